/*
 * Broadcast receiver that, on any intent it gets, tells the CreateVideoService it holds to clean
 * up and stop.
 */
package app.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinovik.festivalvideomaker.CreateVideoService;

/** On "cancel_video", stops the running CreateVideoService and removes its partial output. */
public class CancelReceiver extends BroadcastReceiver {

    public final CreateVideoService service;

    public CancelReceiver(CreateVideoService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked here; the filter this receiver is registered with decides what
        // arrives.
        service.cleanupAndStop();
    }
}
