/*
 * Copies the switch state into motionHistoryMode, marks the settings dirty so that saveSettings
 * writes, and saves immediately through the fragment's activity.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

// スイッチのイベントリスナクラス
public final class MotionHistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public MotionHistoryCheckListener(InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        InternalPlatformDebugDiagFragment.motionHistoryMode = checked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(this.fragment.activity);
    }
}
