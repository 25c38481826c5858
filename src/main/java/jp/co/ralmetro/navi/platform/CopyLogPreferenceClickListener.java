package jp.co.ralmetro.navi.platform;

import androidx.preference.Preference;

/**
 * Starts the lout dump copy of the debug logs.
 */
public final class CopyLogPreferenceClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogDumpDiagFragment.copyDebugLogToStrage();
        return true;
    }
}
