/*
 * Handles a tap on the zoom-up control by passing a new ZoomUpSingleClickListener to the
 * fragment's singleClickDetector. Zooming happens only once that callback fires.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.view.View;

class ZoomUpClickListener implements View.OnClickListener {
    final RouteGuideFragment fragment;
    final View targetView;

    ZoomUpClickListener(RouteGuideFragment routeGuideFragment, View view) {
        this.fragment = routeGuideFragment;
        this.targetView = view;
    }

    public void onClick(View view) {
        this.fragment.singleClickDetector.detect(new ZoomUpSingleClickListener(this));
    }
}
