/*
 * Toggle listener that maps the switch state onto playback: checked pauses location log play, and
 * unchecked resumes it.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

/**
 * ロケーションログ再生一時停止トグルスイッチ押下時に呼び出されるリスナー
 */
public final class LocationLogPlayToggleListener implements CompoundButton.OnCheckedChangeListener
{
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Fires on every state change, including programmatic setChecked calls.
        if (isChecked) {
            // 再生を一時停止
            NaviComponents.getInstance().pauseLocationLogPlay();
        }
        else {
            // 一時停止を解除
            NaviComponents.getInstance().resumeLocationLogPlay();
        }
    }
}
