/*
 * Starts an activity as a new task with a launch animation chosen by what the platform offers. It
 * uses a clip-reveal from the given view when the reflected method exists, a scale-up below
 * Lollipop, or a custom enter animation on Lollipop MR1 only. The static block looks up the
 * clip-reveal factory once, and a failed call clears it so later launches skip it. Returns false
 * only when starting the activity throws SecurityException.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.prinovik.festivalvideomaker.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityTransitionHelper {

  // Looked up by reflection; stays null if the platform does not provide it.
  static {
    try {
      clipRevealMethod = ActivityOptions.class.getDeclaredMethod("makeClipRevealAnimation",
          new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
    } catch (Exception e) {
    }
  }

  public static Method clipRevealMethod;

  @SuppressLint("WrongConstant")
  @TargetApi(23)
  public static boolean startClipRevealActivity(View startsFrom, Intent intent) {
    // NEW_TASK lets the launch work even when the view's context is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Context context = startsFrom.getContext();
    Bundle b = null;
    try {
      ActivityOptions activityOptions = null;
      if (clipRevealMethod != null) {
        int measuredWidth = startsFrom.getMeasuredWidth();
        int measuredHeight = startsFrom.getMeasuredHeight();
        try {
          activityOptions = (ActivityOptions) clipRevealMethod.invoke(null,
              new Object[]{startsFrom, Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(measuredWidth),
                  Integer.valueOf(measuredHeight)});
          // The bundle carries the animation into startActivity; a null bundle leaves the default
          // transition.
          b = activityOptions.toBundle();
        } catch (IllegalAccessException | InvocationTargetException e) {
          activityOptions = null;
          clipRevealMethod = null;
        }
      }
      if (activityOptions == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        // Scale-up starts from the view's whole measured rectangle, from (0,0) to its width and
        // height.
        activityOptions = ActivityOptions.makeScaleUpAnimation(startsFrom, 0, 0,
            startsFrom.getMeasuredWidth(), startsFrom.getMeasuredHeight());
        if (activityOptions != null) b = activityOptions.toBundle();
      }

      if (activityOptions == null && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
        b = ActivityOptions.makeCustomAnimation(context, R.anim.task_open_enter, R.anim.no_anim).toBundle();
      }

      context.startActivity(intent, b);
    } catch (SecurityException e) {
      return false;
    }

    return true;
  }
}
