package jp.co.ralmetro.hmi.fragment.multimodal2;

import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.common.SingleClickDetector;

/**
 * Restores the map data first and then navigates back. An aborted click does nothing.
 */
class RefreshClickListener implements SingleClickDetector.OnSingleClickWithAbortListener {

    @NonNull
    final MultiModalFragment.UIBase banner;

    RefreshClickListener(@NonNull MultiModalFragment.UIBase banner) {
        this.banner = banner;
    }

    @Override
    public void onSingleClicked() {
        banner.owner.restorePendingMapData();
        banner.owner.goBack();
    }

    @Override
    public void onClickAborted() {

    }
}
