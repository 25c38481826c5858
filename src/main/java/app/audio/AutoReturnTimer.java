package app.audio;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * オートリターンの制御を扱います。
 *
 * <p>
 * 指を放した10秒後にオートリターンします。
 */
public class AutoReturnTimer {
    private static AutoReturnTimer instance = null;

    /**
     * オートリターンを予約するハンドラです。
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * {@link NaviEventManager#onAutoReturn()}へのリクエスト。
     */
    private final Runnable returnTask = () -> {
        NaviEventManager.getInstance().onAutoReturn();
    };

    /**
     * 指を離しているかどうかです。
     */
    private boolean released = true;

    /**
     * オートリターンまでの待ち時間です。
     */
    private long delayMillis = 0;

    /**
     * 唯一のインスタンスを返します。
     * <p>
     * シングルトンです。
     * </p>
     *
     * @return 唯一のインスタンスです。
     */
    public static AutoReturnTimer getInstance() {
        if (instance == null) {
            instance = new AutoReturnTimer();
        }
        return instance;
    }

    /**
     * 全ての待ち要求をキャンセルします。
     */
    private void cancelReturn() {
        handler.removeCallbacks(returnTask);
    }

    /**
     * 自動帰還をスケジューリングします。
     */
    public void scheduleReturn() {
        // 前の予約を薙ぎ払う
        handler.removeCallbacks(returnTask);
        // delayMillis is 0 until the first touch event, so calling this before any touch posts the
        // return at once.
        handler.postDelayed(returnTask, delayMillis);
    }

    /**
     * タッチイベントに伴いタイミング管理をします。
     */
    public void onTouchEvent(MotionEvent e) {
        // ACTION_UP and ACTION_CANCEL end the gesture and schedule the return; every other action,
        // including MOVE, counts as touching and cancels the return.
        released = e.getAction() == MotionEvent.ACTION_UP
                || e.getAction() == MotionEvent.ACTION_CANCEL;
        // 10000 ms is the 10 seconds after the finger is lifted.
        delayMillis = 10000;
        if (released) {
            scheduleReturn();
        } else {
            cancelReturn();
        }
    }

}
