/*
 * Turns a long-click listener into a hold timer. Setting the listener installs a touch listener
 * that posts a callback on the main looper 3000 ms after ACTION_DOWN. If the finger lifts before
 * the callback runs, the callback is cancelled and performClick is called; if it lifts afterwards,
 * only longPressTriggered is reset.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

//3秒長押しでonLongClickを発生させ、それ以外はクリックとして扱う
public final class LongClickFrameLayout extends FrameLayout {

    private OnLongClickListener longClickListener;
    private boolean longPressTriggered;
    // 遅延処理用
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressTriggered = true;
            if (longClickListener != null) {
                longClickListener.onLongClick(LongClickFrameLayout.this);
            }
        }
    };

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
        registerTouchListener();
    }

    private void registerTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(longPressRunnable, 3000);
                } else if (MotionEvent.ACTION_UP == action) {
                    if (!longPressTriggered) {
                        handler.removeCallbacks(longPressRunnable);
                        performClick();
                    }
                    longPressTriggered = false;
                } else if (MotionEvent.ACTION_CANCEL == action) {
                    handler.removeCallbacks(longPressRunnable);
                    longPressTriggered = false;
                }
                // Every event is consumed and ACTION_MOVE is ignored, so sliding the finger away
                // does not stop the timer.
                return true;
            }
        });
    }

    public LongClickFrameLayout(Context context) {
        super(context);
    }

    public LongClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
