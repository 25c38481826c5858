/*
 * Click handler that starts routing to the selected point as destination or via point. It shows
 * progress and builds a RouteStartTask. The task runs now through runWhenResumed when POI info is
 * ready; otherwise it stays in pendingAction for onPoiReceived.
 */
package app.guide;

import jp.co.ralmetro.hmi.common.SingleClickDetector;

import jp.co.ralmetro.hmi.R;

import app.navi.fragment.AbsNaviFragment;

class SelectedPointRouteAction implements SingleClickDetector.OnSingleClickListener {
    final SelectedPointFragment2 fragment;
    final AbsNaviFragment.NavigationTarget target;

    SelectedPointRouteAction(SelectedPointFragment2 fragment, AbsNaviFragment.NavigationTarget target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void onSingleClicked() {
        fragment.showProgress(fragment.getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), null, null, null);
        fragment.pendingAction = new RouteStartTask(this);
        if (fragment.isResumeReady) {
            fragment.runWhenResumed(fragment.pendingAction);
            fragment.pendingAction = null;
        }
    }
}
