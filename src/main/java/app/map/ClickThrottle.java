/*
 * Drops clicks that come within 500 ms of the last accepted one and passes the rest to a listener.
 * Each instance keeps its own timestamp.
 */
package app.map;

import android.os.SystemClock;

/**
 * ボタンのクリック間隔チェック
 */
public class ClickThrottle {
    private long lastClickTime;

    /**
     * クリックを検知する
     * @param listener リスナー
     */
    public void dispatchSingleClick(OnSingleClickListener listener) {
        long thisClickTime = SystemClock.uptimeMillis();
        // For example, after a click accepted at 1000, a tap at 1300 gives 300 < 500 and is
        // dropped, while a tap at 1500 passes. Only accepted clicks move the timestamp, so dropped
        // taps do not extend the window.
        if (500L > (thisClickTime - lastClickTime)) {
            // クリックの間隔が短すぎる場合、連打とみなして何もしない
            return;
        }
        lastClickTime = thisClickTime;
        if (null != listener) {
            listener.onSingleClicked();
        }
    }
    
    /**
     * クリックリスナーインタフェース
     */
    public interface OnSingleClickListener {
        /**
         * クリックイベント
         */
        void onSingleClicked();
    }
}
