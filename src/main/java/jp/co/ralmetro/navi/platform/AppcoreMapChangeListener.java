/*
 * Stores a preference's new Boolean value as diagnostic flag 6 and shows a short toast with the
 * interval message; unlike the flag-5 listener, it enables no other preference.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.Toast;

import androidx.preference.Preference;

import jp.co.ralmetro.navi.R;

public final class AppcoreMapChangeListener implements Preference.OnPreferenceChangeListener {
    public final LogDumpDiagFragment fragment;

    public AppcoreMapChangeListener(LogDumpDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        DiagPreferences.INSTANCE.setFlag(6, (Boolean) newValue);
        var message = this.fragment.getString(R.string.diag_log_message_interval);
        Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        // Returning true accepts the change, so the preference keeps its new value.
        return true;
    }
}
