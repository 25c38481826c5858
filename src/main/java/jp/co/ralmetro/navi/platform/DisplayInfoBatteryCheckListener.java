/*
 * Copies the battery-info check box state into the static displayInfoBattery flag of the platform
 * debug screen. It then marks the settings changed and saves them at once through the fragment's
 * activity, so every toggle is persisted by itself.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DisplayInfoBatteryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public DisplayInfoBatteryCheckListener(InternalPlatformDebugDiagFragment internalPlatformDebugDiagFragment) {
        this.fragment = internalPlatformDebugDiagFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InternalPlatformDebugDiagFragment.displayInfoBattery = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(this.fragment.activity);
    }
}
