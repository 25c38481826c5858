package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DebugDiagCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public DebugDiagCheckListener(InternalPlatformDebugDiagFragment internalPlatformDebugDiagFragment) {
        this.fragment = internalPlatformDebugDiagFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        InternalPlatformDebugDiagFragment.displayInfoBattery = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(this.fragment.activity);
    }
}
