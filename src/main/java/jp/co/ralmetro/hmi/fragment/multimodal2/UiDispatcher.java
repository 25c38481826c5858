package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Handler;
import android.os.Looper;

import jp.co.ralmetro.hmi.common.SingleClickDetector;

/**
 * Runs the screens' click actions through one shared SingleClickDetector, so a second tap within
 * its interval is dropped. dispatch runs at once; post runs on the main thread's next turn.
 */
public final class UiDispatcher {
    private static final SingleClickDetector DETECTOR = new SingleClickDetector();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiDispatcher() {
    }

    public static void dispatch(SingleClickDetector.OnSingleClickListener listener) {
        DETECTOR.click(listener);
    }

    public static void post(SingleClickDetector.OnSingleClickListener listener) {
        MAIN.post(() -> DETECTOR.click(listener));
    }
}
