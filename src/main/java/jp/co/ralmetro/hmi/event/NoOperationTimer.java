/*
 * Detects a period without touch input. Each finished touch schedules
 * EventManager.notifyNoOperation on the main thread after 10 seconds, and any touch still in
 * progress cancels that task. All callers share one lazily created instance.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

// 無操作監視
public class NoOperationTimer
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static NoOperationTimer instance;
    private final Runnable timeoutTask = () -> EventManager.getInstance().notifyNoOperation();
    private boolean released = true;
    /**
     * Stays 0 until the first touch event, so a startTimer call before then posts the task with no
     * delay.
     */
    private long timeoutMillis = 0;

    public static NoOperationTimer getInstance()
    {
        if (instance == null)
        {
            instance = new NoOperationTimer();
        }
        return instance;
    }

    private void cancelTimer()
    {
        handler.removeCallbacks(timeoutTask);
    }

    public void startTimer()
    {
        // Removing the task first keeps at most one pending, so each call restarts the countdown.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    public void onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();

        // ACTION_UP and ACTION_CANCEL end the touch and restart the countdown. Any other action,
        // including MOVE, stops it.
        released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

        timeoutMillis = 10000;

        if (released)
        {
            //タッチ終了
            startTimer();
        }
        else
        {
            //タッチ中
            cancelTimer();
        }
    }
}
