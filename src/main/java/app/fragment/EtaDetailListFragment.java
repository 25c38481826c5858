/*
 * Detail list screen opened from an ETA flow, built on the multimodal detail list. It toggles
 * guidance in two places. initViews turns guidance off while it is active. Each isMapInteractive
 * query turns it back on and reports the map as not interactive. The back button closes the
 * screen, and if a route process is still pending it first hands the selected result's point to
 * NaviEventManager.
 */
package app.fragment;

import android.view.View;

import jp.co.ralmetro.hmi.R;

import app.audio.NaviEventManager;

/**
 * 詳細リスト画面 (ETA)
 */
public class EtaDetailListFragment extends MultiModalDetailListFragment2 {

    @Override
    public boolean isMapInteractive() {
        // Side effect on every call: guidance is re-enabled whenever the framework asks whether
        // the map is interactive.
        NaviEventManager.getInstance().setGuidanceEnabled(true);
        return false;
    }

    @Override
    public String getLogTag() {
        return "MultiModalDetailListFragmentFromEta";
    }

    /** SDLモードのメッセージを表示して画面を閉じる。 */
    @Override
    public void showSdlWarning() {
        showMessage(getString(R.string.nav_hmi_gpu002_ons_xx3_for_sdl));
        closeScreen();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (isGuidanceActive()) {
            NaviEventManager.getInstance().setGuidanceEnabled(false);
        }
        // flick_down_btn and back_btn must exist in the layout, because unlike header_frame they
        // are used without a null check.
        final View gpuVisibleButton = view.findViewById(R.id.flick_down_btn);
        gpuVisibleButton.setVisibility(View.GONE);
        final View menuButton = view.findViewById(R.id.header_frame);
        if (menuButton != null)
            menuButton.setEnabled(false);
        final View arrow = view.findViewById(R.id.back_btn);
        arrow.setVisibility(View.VISIBLE);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override
    protected void onBackClicked() {
        // awaitingRouteProcess and selectedResult come from the parent list; selectedResult must
        // be set whenever the flag is true.
        if (awaitingRouteProcess) {
            //経路処理の途中であれば経路を表示
            NaviEventManager.getInstance().setSelectedPoint(selectedResult.getPoint());
        }
        // The flag is always cleared before closing, so a repeated back press cannot push the
        // point twice.
        awaitingRouteProcess = false;

        closeScreen();
    }
}
