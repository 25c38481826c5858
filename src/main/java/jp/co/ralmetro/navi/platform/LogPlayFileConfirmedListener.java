/*
 * Confirmed listener that records the chosen log file's name in a static field and in the debug
 * settings. It then runs a LocationLogPlayStartRunnable on the UI thread with the playback state
 * it was given.
 */
package jp.co.ralmetro.navi.platform;

import android.app.Activity;

import java.io.File;

import jp.co.ralmetro.navi.R;

/**
 * 再生処理ファイル選択完了時に呼び出されるリスナ
 */
public final class LogPlayFileConfirmedListener implements PlatformDebugDiagFragment.ConfirmedListener
{
    public final PlatformDebugDiagFragment platformDebugFragment;
    public final File logFile;

    public LogPlayFileConfirmedListener(PlatformDebugDiagFragment platformDebugFragment, File logFile)
    {
        this.platformDebugFragment = platformDebugFragment;
        this.logFile = logFile;
    }

    @Override
    public void confirmedNotify(PlaybackState playState)
    {
        // mContext is cast to Activity, so the fragment's context must be an Activity.
        Activity activity = (Activity)platformDebugFragment.mContext;
        // 実行ファイル名を設定
        PlatformDebugDiagFragment.sLogPlayFileName = logFile.getName();
        PlatformDebugDiagFragment.setDebugSettingStringValue(activity, R.string.key_debugsetting_location_play_file_name, PlatformDebugDiagFragment.sLogPlayFileName);

        // runOnUiThread runs the runnable at once when called on the UI thread and otherwise posts
        // it there; the runnable updates the menu views.
        activity.runOnUiThread(new LocationLogPlayStartRunnable(this, playState));
    }
}
