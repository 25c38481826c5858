/*
 * Copies the debug-log display check box state into the static debugLogDisp flag and saves the
 * settings through the fragment's activity.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.CompoundButton;

public final class DebugLogDispCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Kept only to reach the activity that saveSettings needs.
     */
    public final InternalPlatformDebugDiagFragment fragment;

    public DebugLogDispCheckListener(final InternalPlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Marks settings changed and persists them immediately, so every toggle is saved by
        // itself.
        InternalPlatformDebugDiagFragment.debugLogDisp = isChecked;
        InternalPlatformDebugDiagFragment.settingsChanged = true;
        InternalPlatformDebugDiagFragment.saveSettings(fragment.activity);
    }
}
