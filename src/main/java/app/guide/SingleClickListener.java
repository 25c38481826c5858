/*
 * Runs when the fragment's click throttle reports a single click: if clicks are enabled, animates
 * the clicked view with the fragment's current animation mode.
 */
package app.guide;

import jp.co.ralmetro.hmi.common.SingleClickDetector;

class SingleClickListener implements SingleClickDetector.OnSingleClickListener {
    final ClickListener parent;

    SingleClickListener(ClickListener parentListener) {
        this.parent = parentListener;
    }

    @Override
    public void onSingleClicked() {

        if (parent.fragment.clickEnabled.get()) {
            parent.fragment.animateView(parent.view, false, parent.fragment.currentAnimationMode(), false);
        }
    }
}
