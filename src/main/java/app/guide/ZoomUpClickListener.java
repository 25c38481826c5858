/*
 * Routes a click on the stored view through the fragment's click throttle, wrapped in
 * ZoomUpSingleClickListener, which animates the view and opens the zoom-up window.
 */
package app.guide;

import android.view.View;

class ZoomUpClickListener implements View.OnClickListener {
    final View view;
    final RouteGuideFragment2 fragment;

    ZoomUpClickListener(final RouteGuideFragment2 fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        fragment.clickThrottle.dispatchSingleClick(new ZoomUpSingleClickListener(this));
    }
}
