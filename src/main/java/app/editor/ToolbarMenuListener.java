package app.editor;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.StudioActivity;

/**
 * Holds the studio activity and an item position for the row menu: its Delete item asks in the
 * activity's delete dialog before deleting.
 */
public class ToolbarMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final StudioActivity activity;
    public final int position;

    public ToolbarMenuListener(StudioActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_delete, null);
        activity.deleteDialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.btn_yes).setOnClickListener(new DeleteImageListener(activity, position));
        view.findViewById(R.id.btn_no).setOnClickListener(new DismissDialogListener(activity));
        activity.deleteDialog.show();
        return true;
    }
}
