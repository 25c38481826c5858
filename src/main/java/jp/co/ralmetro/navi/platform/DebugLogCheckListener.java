/*
 * Copies the switch state into the static debugLog flag, marks the settings dirty and persists
 * them at once.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DebugLogCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public DebugLogCheckListener(InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InternalPlatformDebugDiagFragment.debugLog = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        // The dirty flag must be set first because saveSettings writes nothing while it is false.
        // saveSettings dereferences fragment.activity, which onCreate sets.
        InternalPlatformDebugDiagFragment.saveSettings(this.fragment.activity);
    }
}
