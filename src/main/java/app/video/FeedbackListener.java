/*
 * Dialog button handler that closes the dialog and opens a mail app to write feedback, or shows a
 * toast when no mail app exists.
 */
package app.video;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.StartActivity;

/** Opens an e-mail to write feedback about the app. */
public class FeedbackListener implements DialogInterface.OnClickListener {

    public final StartActivity activity;

    public FeedbackListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // ACTION_SENDTO with a bare mailto: URI lets only mail apps answer, and no recipient is
        // filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // The subject is the app's name followed by " feedback".
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "unable to find mail app", Toast.LENGTH_LONG).show();
        }
    }
}
