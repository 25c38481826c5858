/*
 * Debounces clicks by uptime: a click is passed on only if at least threshold milliseconds have
 * passed since the last accepted click.
 */
package jp.co.ralmetro.hmi.common;

import android.os.SystemClock;

public class SingleClickDetector {

    private final long threshold;
    private long lastClickTime;

    public void click(OnSingleClickListener onSingleClickListener) {
        long clickTime = SystemClock.uptimeMillis();
        // With 500 ms, an accepted click at 1000 causes a click at 1400 to be rejected and one at
        // 1500 to be accepted. Rejected clicks leave lastClickTime alone, so a burst is timed from
        // its first accepted click.
        if (threshold > (clickTime - lastClickTime)) {
            if (onSingleClickListener instanceof OnSingleClickWithAbortListener) {
                ((OnSingleClickWithAbortListener) onSingleClickListener).onClickAborted();
            }
            return;
        }
        lastClickTime = clickTime;
        // A null listener still counts as an accepted click for timing.
        if (null != onSingleClickListener) {
            onSingleClickListener.onSingleClicked();
        }
    }

    /** The callers' other names for click(). */
    public void handleClick(OnSingleClickListener listener) { click(listener); }
    public void execute(Runnable action) {
        // A Runnable that is already a listener keeps its abort callback; a plain one is wrapped,
        // and a null one throws NullPointerException.
        click(action instanceof OnSingleClickListener ? (OnSingleClickListener) action : action::run);
    }
    public void detect(OnSingleClickListener listener) { click(listener); }
    public void onClick(OnSingleClickListener listener) { click(listener); }
    public void perform(OnSingleClickListener listener) { click(listener); }

    public interface OnSingleClickListener extends Runnable {
        void onSingleClicked();

        @Override
        default void run() {
            onSingleClicked();
        }
    }

    public interface OnSingleClickWithAbortListener extends OnSingleClickListener {
        void onClickAborted();
    }

    public SingleClickDetector(long threshold) {
        this.threshold = threshold;
    }

    public SingleClickDetector() {
        this.threshold = 500;
    }
}
