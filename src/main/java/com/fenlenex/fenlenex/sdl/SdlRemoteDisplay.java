/*
 * Base for SDL remote displays that redraw on a timer. onCreate builds a runnable that calls the
 * subclass's onUpdateDisplay and reposts itself. onStart starts that loop on a Handler of the
 * calling thread, and stop cancels it. The delay between redraws is the value of getFps, read once
 * in onCreate and used directly as milliseconds.
 */
package com.fenlenex.fenlenex.sdl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;

import java.util.List;

public abstract class SdlRemoteDisplay extends com.smartdevicelink.streaming.video.SdlRemoteDisplay {

    private static final String TAG = SdlRemoteDisplay.class.getSimpleName();

    private Runnable mRunnableInvalidate;
    private Handler mInvalidateHandler;
    private long mRefresh_rate_ms;

    public SdlRemoteDisplay(Context context, Display display) {
        super(context, display);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRefresh_rate_ms = getFps();
        mRunnableInvalidate = new Runnable() {
            @Override
            public void run() {
                onUpdateDisplay();
                // Reposting from inside run keeps the loop going until removeCallbacks in stop;
                // for example, getFps returning 33 gives a redraw about every 33 ms.
                mInvalidateHandler.postDelayed(this, mRefresh_rate_ms);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");

        // Only on API levels above O, that is 27 and up, is the app's first task brought to the
        // front when the display starts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.v(TAG, "Bringing app task to front");
            final ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null && !appTasks.isEmpty()) {
                final ActivityManager.AppTask appTask = appTasks.get(0);
                appTask.moveToFront();
            }
        }

        if (mInvalidateHandler == null) {
            mInvalidateHandler = new Handler();
        }

        mInvalidateHandler.postDelayed(mRunnableInvalidate, mRefresh_rate_ms);
    }

    public abstract void onUpdateDisplay();
    public abstract long getFps();

    @Override
    public void stop() {
        super.stop();

        mInvalidateHandler.removeCallbacks(mRunnableInvalidate);
    }

    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss");
        super.dismiss();
    }

}
