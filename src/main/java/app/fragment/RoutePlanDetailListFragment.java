/*
 * Destination candidate detail list from route planning; it reuses the parent list's views, hides
 * two_left_frame (which must exist) while keeping its space, and logs under its own tag.
 */
package app.fragment;

import android.view.View;

import jp.co.ralmetro.hmi.R;

/**
 * 目的地詳細候補一覧画面
 */
public class RoutePlanDetailListFragment extends MultiModalDetailListFragment2 {

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        final View menuButton = view.findViewById(R.id.two_left_frame);
        menuButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getLogTag() {
        return "MultiModalDetailListFragmentFromRoutePlan";
    }

}
