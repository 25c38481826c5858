/*
 * Handles a switch preference change on the log dump diagnostics screen. It enables or disables a
 * second switch to match the new value, stores the value as diagnostic flag 5, and shows a short
 * toast with the interval message string.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import jp.co.ralmetro.navi.R;

public final class AppcoreChangeListener implements Preference.OnPreferenceChangeListener {
    public final LogDumpDiagFragment fragment;
    public final SwitchPreferenceCompat switchPreference;

    public AppcoreChangeListener(LogDumpDiagFragment fragment, SwitchPreferenceCompat switchPreference) {
        this.fragment = fragment;
        this.switchPreference = switchPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean, because it is cast here and again below; the dependent
        // switch is enabled exactly when this one is turned on.
        this.switchPreference.setEnabled((Boolean) newValue);
        DiagPreferences.INSTANCE.setFlag(5, (Boolean) newValue);
        var message = this.fragment.getString(R.string.diag_log_message_interval);
        Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        // Returning true tells the preference library to keep the new value.
        return true;
    }
}
