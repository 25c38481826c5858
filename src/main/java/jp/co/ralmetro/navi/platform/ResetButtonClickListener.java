/*
 * Reloads the picker values from the saved setting, re-checks the set button, and flags the
 * fragment so the next set click stores -1 instead of a time.
 */
package jp.co.ralmetro.navi.platform;

import android.view.View;

public final class ResetButtonClickListener implements View.OnClickListener {

    public final PlayStartPointFragment fragment;

    public ResetButtonClickListener(PlayStartPointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 各設定値リセット
        fragment.updatePickersFromSettings();
        fragment.updateSetButtonState();
        fragment.startTimeReset = true;
    }
}
