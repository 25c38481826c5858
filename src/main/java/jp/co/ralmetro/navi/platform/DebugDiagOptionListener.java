package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DebugDiagOptionListener implements CompoundButton.OnCheckedChangeListener {

    public final InternalPlatformDebugDiagFragment fragment;

    public DebugDiagOptionListener(final InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Flags the change and saves right away, so each toggle is persisted on its own.
        InternalPlatformDebugDiagFragment.analyticsEventSuppress = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(fragment.activity);
    }
}
