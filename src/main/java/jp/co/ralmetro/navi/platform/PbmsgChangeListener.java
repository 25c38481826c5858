/*
 * Turns each change of the pbmsg preference into a setFlag call on DiagPreferences.INSTANCE.
 */
package jp.co.ralmetro.navi.platform;

import androidx.preference.Preference;

/**
 * Stores the pbmsg log switch as diagnostic flag 1.
 */
public final class PbmsgChangeListener implements Preference.OnPreferenceChangeListener {
    public final LogDumpDiagFragment fragment;

    public PbmsgChangeListener(LogDumpDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        DiagPreferences.INSTANCE.setFlag(1, (Boolean) newValue);
        // Returning true lets the preference keep the new value, in step with the flag just set.
        return true;
    }
}
