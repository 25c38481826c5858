/*
 * Detail list variant named "MultiModalDetailListFragmentFromRoutePlan" that differs from its base
 * only by hiding two_left_frame.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.view.View;

import jp.co.ralmetro.hmi.R;

public class RoutePlanDetailListFragment extends MultiModalDetailListFragment {
    @Override
    public String getFragmentName() {
        return "MultiModalDetailListFragmentFromRoutePlan";
    }

    @Override
    protected void initViews(View fragmentView) {
        super.initViews(fragmentView);

        // INVISIBLE rather than GONE, so the frame keeps its space in the layout.
        fragmentView.findViewById(R.id.two_left_frame).setVisibility(View.INVISIBLE);
    }
}
