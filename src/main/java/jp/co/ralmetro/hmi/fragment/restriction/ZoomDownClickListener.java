/*
 * Handles a tap on the zoom-down control by passing a new ZoomDownSingleClickListener to the
 * fragment's singleClickDetector. Zooming happens only when that callback fires.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.view.View;

class ZoomDownClickListener implements View.OnClickListener {
    final RouteGuideFragment fragment;
    final View targetView;

    ZoomDownClickListener(RouteGuideFragment routeGuideFragment, View view) {
        this.fragment = routeGuideFragment;
        this.targetView = view;
    }

    public void onClick(View view) {
        this.fragment.singleClickDetector.detect(new ZoomDownSingleClickListener(this));
    }
}
