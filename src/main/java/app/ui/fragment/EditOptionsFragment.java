/*
 * Fragment inside PreviewActivity with two buttons. One opens SelectMusicActivity for a result.
 * The other pauses playback and opens ImageArrageActivity for a result. onAttach stores the host
 * as a PreviewActivity, and onClick relies on that. Results come back to the host activity under
 * request codes 101 and 103, because the host, not the fragment, starts both activities.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.ImageArrageActivity;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;
import com.prinovik.festivalvideomaker.activity.SelectMusicActivity;

public class EditOptionsFragment extends BaseFragment implements View.OnClickListener {

    public PreviewActivity hostActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editimage_editmusic, container, false);
    }

    @Override
    public void setupViews() {
        findViewById(R.id.iv_edit_photo).setOnClickListener(this);
        findViewById(R.id.iv_edit_music).setOnClickListener(this);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedContext = activity;
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        hostActivity = (PreviewActivity) activity;
    }

    @Override
    public void onClick(View view) {
        PreviewActivity previewActivity;
        switch (view.getId()) {
            // Request code 101 identifies the music pick when the result reaches the host
            // activity.
            case R.id.iv_edit_music:

                Intent intent = new Intent(hostActivity, SelectMusicActivity.class);
                hostActivity.startActivityForResult(intent, 101);

                return;
            case R.id.iv_edit_photo:
                previewActivity = hostActivity;
                // Pauses the host's playback before switching screens, and sets the shared
                // isFromPreview flag before the launch.
                previewActivity.playbackLoop.pause();
                MyApplication.isFromPreview = true;
                previewActivity.startActivityForResult(new Intent(previewActivity, ImageArrageActivity.class).putExtra(Intent.ACTION_SEND, true), 103);

                break;
        }

    }
}
