/*
 * Saves the chosen playback start time and reports on the fragment. When playback is not running,
 * the message says the time applies at the next app start; otherwise it applies now. A pending
 * reset stores -1, which updatePickersFromSettings treats as unset. Otherwise the start time from
 * computePlayStartMillis, in epoch milliseconds, is stored, and running playback is stopped and
 * started again.
 */
package jp.co.ralmetro.navi.platform;

import android.view.View;

import jp.co.ralmetro.navi.R;

public final class SetButtonClickListener implements View.OnClickListener {

    public final PlayStartPointFragment fragment;

    public SetButtonClickListener(PlayStartPointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 開始時刻保存
        if (NaviComponents.getInstance().getLocationLogState() == PlaybackState.NOPLAY) {
            fragment.showMessage(false, "次回アプリ起動時に再生します");
        } else {
            fragment.showMessage(false, "指定時刻からロケログ再生します");
        }

        if (fragment.startTimeReset) {
            // リセット
            PlatformDebugDiagFragment.setDebugSettingLongValue(fragment.getActivity(), R.string.key_debugsetting_location_play_start_time, -1L);
        } else {
            long seconds = PlayStartPointFragment.computePlayStartMillis(fragment);
            PlatformDebugDiagFragment.setDebugSettingLongValue(fragment.getActivity(), R.string.key_debugsetting_location_play_start_time, seconds);
            // 再生中だったら再生再開
            if (NaviComponents.getInstance().getLocationLogState() != PlaybackState.NOPLAY) {
                NaviComponents.getInstance().stopLocationLogPlay();
                NaviComponents.getInstance().startLocationLogPlay();
            }
        }
    }
}
