/*
 * Handles a check box toggle by copying its new state into the static location-display flag of
 * InternalPlatformDebugDiagFragment, marking the settings as changed, and saving them at once
 * through the fragment's activity.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DisplayInfoLocationCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public DisplayInfoLocationCheckListener(final InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        InternalPlatformDebugDiagFragment.displayInfoLocation = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(fragment.activity);
    }
}
