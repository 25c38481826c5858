/*
 * Multimodal detail list variant reported as "MultiModalDetailListFragmentFromEta". It turns
 * automatic rerouting off on first creation and back on in handleBackPressed. It hides the
 * flick-down control and disables the header frame. Its back button cancels any outstanding route
 * request before going back, and a change of the active route shows a toast and leaves the screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;

public class EtaDetailListFragment extends MultiModalDetailListFragment {
    @Override
    public String getFragmentName() {
        return "MultiModalDetailListFragmentFromEta";
    }

    @Override
    public void onActiveRouteWillChange() {
        showToast(getString(R.string.nav_hmi_gpu002_ons_xx3));
        goBack();
    }

    @Override
    protected void initViews(View fragmentView) {
        super.initViews(fragmentView);

        // Only on first creation, so a view rebuilt later does not switch auto-reroute off a
        // second time.
        if (isFirstCreate()) {
            EventManager.getInstance().requestSetAutoRerouteEnable(false);
        }

        fragmentView.findViewById(R.id.flick_down_btn).setVisibility(View.GONE);
        View header_frame = fragmentView.findViewById(R.id.header_frame);
        if (null != header_frame) {
            header_frame.setEnabled(false);
        }

        fragmentView.findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackButtonClicked();
            }
        });
    }

    @Override
    protected void onBackButtonClicked() {
        // The cancel goes out only while a request is outstanding, using the route of
        // selectedResult. The flag is cleared in both cases before leaving.
        if (awaitingRouteProcess) {
            EventManager.getInstance().requestCancelGetRouteProcess(selectedResult.getRouteInfo());
        }

        awaitingRouteProcess = false;
        goBack();
    }

    @Override
    public boolean handleBackPressed() {
        // Re-enables the auto-reroute switched off in initViews. Returning false does not consume
        // the press.
        EventManager.getInstance().requestSetAutoRerouteEnable(true);
        return false;
    }
}
