/*
 * Callback run after a zoom-up click passes the single-click detector. It zooms the map up when
 * zoom operations are enabled, then logs and opens the zoom-up window.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;

class ZoomUpSingleClickListener implements SingleClickDetector.OnSingleClickListener {
    final ZoomUpClickListener clickListener;

    ZoomUpSingleClickListener(ZoomUpClickListener zoomUpClickListener) {
        this.clickListener = zoomUpClickListener;
    }

    @Override
    public void onSingleClicked() {
        if (this.clickListener.fragment.zoomOperationEnabled.get()) {
            ZoomUpClickListener zoomUpClickListener = this.clickListener;
            zoomUpClickListener.fragment.zoomMap(zoomUpClickListener.targetView, false, zoomUpClickListener.fragment.isAutoZoomEnabled(), true);
        }
        // This runs whether or not the zoom flag was set, so the window opens even when the zoom
        // itself was skipped.
        HmiLog.logInfo("RouteGuideFragment", "ZOOM UP WINDOW OPEN");
        ZoomUpClickListener zoomUpClickListener = this.clickListener;
        zoomUpClickListener.fragment.openZoomUpWindow(zoomUpClickListener.targetView);
    }
}
