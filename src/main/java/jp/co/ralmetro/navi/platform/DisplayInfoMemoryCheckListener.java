/*
 * Handles a check box toggle by copying its new state into the static memory-display flag of
 * InternalPlatformDebugDiagFragment, marking the settings as changed, and saving them at once
 * through the fragment's activity.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DisplayInfoMemoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InternalPlatformDebugDiagFragment fragment;

    public DisplayInfoMemoryCheckListener(final InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        InternalPlatformDebugDiagFragment.displayInfoMemory = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(fragment.activity);
    }
}
