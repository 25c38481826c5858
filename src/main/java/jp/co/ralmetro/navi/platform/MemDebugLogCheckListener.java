/*
 * Copies the switch state into memDebugLog, marks the settings dirty and saves them through the
 * fragment's activity.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class MemDebugLogCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public MemDebugLogCheckListener(InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InternalPlatformDebugDiagFragment.memDebugLog = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(this.fragment.activity);
    }
};
