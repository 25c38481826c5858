/*
 * Starts a destination or via-point route for the fragment's point. It shows progress and queues
 * the work as pendingAction, and runs it at once only when readyForAction is already true.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.fragment.AbsFragment;

class RouteStartClickListener implements SingleClickDetector.OnSingleClickListener {
    final SelectedPointFragment fragment;
    final AbsFragment.PointRole pointRole;

    /**
     * コンストラクタ
     */
    RouteStartClickListener(SelectedPointFragment f, AbsFragment.PointRole r) {
        fragment = f;
        pointRole = r;
    }

    @Override
    public void onSingleClicked() {
        fragment.showProgressDialog(fragment.getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);
        fragment.pendingAction = new RouteStartRunnable(this);
        // Otherwise onGetFacilityInfoFinished runs the queued work later; clearing it here stops a
        // second run.
        if (fragment.readyForAction) {
            fragment.runOnUiThreadSafe(fragment.pendingAction);
            fragment.pendingAction = null;
        }
    }
}
