/*
 * On a throttled single click, animates the view if clicks are enabled, then logs the event and
 * calls zoomUp on the fragment.
 */
package app.guide;

import app.log.Logger;
import jp.co.ralmetro.hmi.common.SingleClickDetector;

class ZoomUpSingleClickListener implements SingleClickDetector.OnSingleClickListener {
    final ZoomUpClickListener parent;

    ZoomUpSingleClickListener(ZoomUpClickListener parentListener) {
        this.parent = parentListener;
    }

    @Override
    public void onSingleClicked() {

        if (parent.fragment.clickEnabled.get()) {
            parent.fragment.animateView(parent.view, false, parent.fragment.currentAnimationMode(), false);
        }
        // Unlike the animation, the log and zoomUp run even when clickEnabled is false.
        Logger.info("RouteGuideFragment", "ZOOM UP WINDOW OPEN");
        parent.fragment.zoomUp(parent.view);
    }
}
