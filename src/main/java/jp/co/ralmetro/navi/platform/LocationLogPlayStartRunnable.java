/*
 * Runnable, run on the UI thread, that resets the stored playback start time to -1 and refreshes
 * the debug menu's enabled state. It then restarts location log play if the given state is
 * anything other than NOPLAY.
 */
package jp.co.ralmetro.navi.platform;

import jp.co.ralmetro.navi.R;

/**
 * ロケーションログ再生開始に必要な処理を行うランナブル
 */
public final class LocationLogPlayStartRunnable implements Runnable
{
    public final PlaybackState playState;
    public final LogPlayFileConfirmedListener fileConfirmedFragment;

    public LocationLogPlayStartRunnable(LogPlayFileConfirmedListener fileConfirmedFragment, PlaybackState playState)
    {
        this.fileConfirmedFragment = fileConfirmedFragment;
        this.playState = playState;
    }

    @Override
    public void run()
    {
        // ロケーションログ再生開始時間を初期化
        PlatformDebugDiagFragment.setDebugSettingLongValue(fileConfirmedFragment.platformDebugFragment.getActivity(), R.string.key_debugsetting_location_play_start_time, -1);
        // メニューの有効無効を更新
        fileConfirmedFragment.platformDebugFragment.updateMenuEnableState(fileConfirmedFragment.platformDebugFragment.getView());
        // A NOPLAY state means playback was idle, so playback is left stopped.
        if (playState != PlaybackState.NOPLAY) {
            NaviComponents.getInstance().startLocationLogPlay();
        }
    }
}
