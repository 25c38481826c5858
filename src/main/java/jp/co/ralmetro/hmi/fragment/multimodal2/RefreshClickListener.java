/*
 * On a confirmed tap, the owning fragment restores its pending map data first and then goes back.
 * An aborted tap does nothing.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.common.SingleClickDetector;

class RefreshClickListener implements SingleClickDetector.OnSingleClickWithAbortListener {

    @NonNull
    final MultiModalFragment.UIBase ui;

    RefreshClickListener(@NonNull MultiModalFragment.UIBase ui) {
        this.ui = ui;
    }

    @Override
    public void onSingleClicked() {
        ui.owner.restorePendingMapData();
        ui.owner.goBack();
    }

    @Override
    public void onClickAborted() {

    }
}
