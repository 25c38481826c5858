/*
 * Ties the touch controller's lifecycle to navigation SDK events. When initialization finishes,
 * the SDK is marked active; when the SDK ends, the controller is destroyed and the static instance
 * is cleared. Both handlers ignore processId and resultCode, so the same action runs for any
 * result code.
 */
package jp.co.ralmetro.navi.platform;

import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;

public final class TouchControllerNaviListener extends ApplicationEventListener {

    public final TouchControllerForAndroid touchController;

    public TouchControllerNaviListener(TouchControllerForAndroid touchController) {
        this.touchController = touchController;
    }

    @Override
    public synchronized void onInitNaviFinished(final int processId, final int resultCode,
            final ApplicationInfo applicationInfo) {
        TouchControllerForAndroid.setIsNaviSdkActive(Boolean.TRUE);
    }

    @Override
    public synchronized void onEndNaviFinished(final int processId, final int resultCode) {
        touchController.destroyTouchControllerForAndroid();
        TouchControllerForAndroid.sInstance = null;
    }
}
