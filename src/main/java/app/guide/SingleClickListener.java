package app.guide;

import app.map.ClickThrottle;

class SingleClickListener implements ClickThrottle.OnSingleClickListener {
    final ClickListener parent;

    SingleClickListener(ClickListener parentListener) {
        this.parent = parentListener;
    }

    @Override
    public void onSingleClicked() {

        // When clickEnabled is false the click does nothing; unlike the zoom variant, no other
        // action follows.
        if (parent.fragment.clickEnabled.get()) {
            parent.fragment.animateView(parent.view, false, parent.fragment.currentAnimationMode(), false);
        }
    }
}
