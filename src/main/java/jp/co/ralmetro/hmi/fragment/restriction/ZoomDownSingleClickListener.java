/*
 * Callback that zooms the map down once a click passes the single-click detector. It uses the
 * fragment and view kept by the ZoomDownClickListener that created it.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import jp.co.ralmetro.hmi.common.SingleClickDetector;

class ZoomDownSingleClickListener implements SingleClickDetector.OnSingleClickListener {
    final ZoomDownClickListener clickListener;

    ZoomDownSingleClickListener(ZoomDownClickListener zoomDownClickListener) {
        this.clickListener = zoomDownClickListener;
    }

    @Override
    public void onSingleClicked() {
        if (this.clickListener.fragment.zoomOperationEnabled.get()) {
            ZoomDownClickListener zoomDownClickListener = this.clickListener;
            // The final false is the only argument that differs from the zoom-up call, which
            // passes true.
            zoomDownClickListener.fragment.zoomMap(zoomDownClickListener.targetView, false, zoomDownClickListener.fragment.isAutoZoomEnabled(), false);
        }
    }
}
