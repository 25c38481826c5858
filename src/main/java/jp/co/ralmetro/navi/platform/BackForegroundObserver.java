/*
 * Tracks the whole process moving between foreground and background through lifecycle stop and
 * start events. It keeps a 0/1 mode in the shared NaviComponents.mnBackForemode. On stop it
 * switches the location service to background handling, records mode 1, notifies listeners and may
 * pause all sensor listeners. On start it reverses each of these steps. The mode check makes each
 * handler act only on a real transition, so a repeated event of the same kind does nothing.
 */
package jp.co.ralmetro.navi.platform;

import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;

/**
 *  BackForegroundObserver class Observer of ON_START and ON_STOP event.
 */
public final class BackForegroundObserver implements LifecycleObserver {

    public final NaviComponents components;

    // <editor-fold desc="Constructor">
    /**
     * Constructs observer of ON_START and ON_STOP event.
     * @param components - The NaviComponents instance.
     */
    public BackForegroundObserver(final NaviComponents components) {
        this.components = components;
    }
    // </editor-fold>

    // <editor-fold desc="Public method">
    /**
     * ON_STOP event handle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppMoveToBackground() {

        // Without a context neither the task query nor the service switch can run, so the mode is
        // left unchanged.
        if(components.mContext == null) {
            return;
        }

        if(components.mnBackForemode == 0) {

            // Defaults to true so that a SecurityException from the task query still lets the
            // service switch happen.
            boolean changeService = true;
            try {
                ActivityManager activityManager = (ActivityManager) components.mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

                // skip the service change when there is no task or no top activity
                if( (appTasks.size() < 1) || (appTasks.get(0).getTaskInfo().topActivity == null) ) {
                    changeService = false;
                }
            } catch (SecurityException e) {
                e.toString();
            }
            if (changeService) {
                components.changeLocationServiceBackFore(1);
            }

            // Mode 1 is recorded even when the service switch was skipped, so the next start event
            // still runs its reverse steps.
            components.mnBackForemode = 1;
            components.notifyBackForeStatus(1);
            // Sensors are paused only when neither background location nor car operation mode is
            // on, yet the start handler resumes them unconditionally.
            if (!components.getLocationBackgroundEnable() && !components.getCarOperationMode()) {
                NaviSensorManager.getInstance().pauseAllSensorListener();
            }
        }
    }

    /**
     * ON_START event handle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppMoveToForeground() {

        if(components.mContext == null) {
            return;
        }

        if(components.mnBackForemode == 1) {
            components.changeLocationServiceBackFore(0);
            components.mnBackForemode = 0;
            components.notifyBackForeStatus(0);
            NaviSensorManager.getInstance().resumeAllSensorListener();
        }
    }
// </editor-fold>

}
