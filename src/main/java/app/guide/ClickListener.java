/*
 * Forwards a click on the stored view to the fragment's click throttle, wrapped in a
 * SingleClickListener that does the real handling.
 */
package app.guide;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final View view;
    final RouteGuideFragment2 fragment;

    ClickListener(RouteGuideFragment2 fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        fragment.clickThrottle.dispatchSingleClick(new SingleClickListener(this));
    }
}
