/*
 * Casts newValue to Boolean, so a non-Boolean value throws ClassCastException; returning true lets
 * the preference keep the new value.
 */
package jp.co.ralmetro.navi.platform;

import androidx.preference.Preference;

/**
 * Stores the cisi log switch as diagnostic flag 2.
 */
public final class CisiChangeListener implements Preference.OnPreferenceChangeListener {
    public final LogDumpDiagFragment fragment;

    public CisiChangeListener(LogDumpDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        DiagPreferences.INSTANCE.setFlag(2, (Boolean) newValue);
        return true;
    }
}
