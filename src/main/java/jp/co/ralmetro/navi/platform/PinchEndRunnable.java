/*
 * Under the controller's lock, moves the gesture state from AFTER_PINCH_TILT_TWIST to
 * SINGLE_DOWN_AFTER_MULTI_DOWN.
 */
package jp.co.ralmetro.navi.platform;

/**
 * ピンチ/チルト/ツイスト後の状態をシングルダウンに戻す Threadと同様に利用可能
 */
public final class PinchEndRunnable implements Runnable {
    public final TouchControllerForAndroid touchController;

    public PinchEndRunnable(TouchControllerForAndroid touchController) {
        this.touchController = touchController;
    }

    @Override
    public final void run() {
        synchronized (touchController.mLock) {
            // Any other state, such as a new gesture that started before this ran, is left
            // untouched.
            if (touchController.mTouchState == GestureState.AFTER_PINCH_TILT_TWIST) {
                touchController.mTouchState = GestureState.SINGLE_DOWN_AFTER_MULTI_DOWN;
            }
        }
    }
}
