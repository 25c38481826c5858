/*
 * Frame layout that reports a long press only after the finger stays down for three seconds, and
 * otherwise turns the release into an ordinary click. Setting a long-click listener installs a
 * touch listener. That listener posts a delayed Runnable on touch down and removes it on release
 * or cancel. The Runnable sets the longPressed flag, which the release handler reads to skip the
 * click.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class LongClickFrameLayout extends FrameLayout {
    private boolean longPressed;
    /** 長押しに使用するHandler. */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** 長押し時間.(msec) */
    private static final int LONG_CLICK_SPAN = 3000;
    /** リスナ */
    private OnLongClickListener longClickListener;

    public LongClickFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
        installTouchListener();
    }

    private void installTouchListener() {
        // Returns true for every event, so this listener consumes the whole gesture, and the click
        // is raised here through performClick.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (MotionEvent.ACTION_DOWN == action) {
                    // Timerを開始
                    handler.postDelayed(longPressRunnable, LONG_CLICK_SPAN); // 長押し監視を登録

                } else if (MotionEvent.ACTION_UP == action) {
                    // Example: if the finger is released after 1200 ms, the callback is still
                    // pending, so it is removed and a click fires. If it is held past 3000 ms, the
                    // Runnable has already run, so the release only resets the flag.
                    if (!longPressed) { // 長押し判定後でなければ
                        handler.removeCallbacks(longPressRunnable); // 長押し監視を解除
                        performClick(); // 通常のClickイベント発行
                    }
                    // 判定フラグを初期化
                    longPressed = false;
                } else if (MotionEvent.ACTION_CANCEL == action) {
                    handler.removeCallbacks(longPressRunnable); // 長押し監視を解除
                    // 判定フラグを初期化
                    longPressed = false;
                }
                return true;
            }
        });
    }

    /**
     * 長押しを通知するRunnable
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true; // 長押し判定
            if (null != longClickListener) {
                longClickListener.onLongClick(LongClickFrameLayout.this); // 長押しイベント発行
            }
        }
    };

    public LongClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
