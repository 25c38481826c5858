/*
 * Passes a confirmed single tap on the BEV banner to the owning MultiModalFragment, which runs the
 * BEV search. The call is wrapped in trace-in and trace-out log entries.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;

class BannerClickListener implements SingleClickDetector.OnSingleClickWithAbortListener {

    @NonNull
    final MultiModalFragment owner;

    BannerClickListener(@NonNull MultiModalFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onSingleClicked() {
        HmiLog.traceIn("MultiModalFragment", "BEV::bannerBtn::onClick");
        owner.executeBEVSearch();

        HmiLog.traceOut("MultiModalFragment", "BEV::bannerBtn::onClick");
    }

    /**
     * An aborted tap does nothing, so no BEV search starts.
     */
    @Override
    public void onClickAborted() {

    }
}
