/*
 * Responds to a preference change only by showing a short toast with the interval message. It
 * stores nothing itself and returns true, so the preference library keeps the new value.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.Toast;

import androidx.preference.Preference;

import jp.co.ralmetro.navi.R;

public final class LogDumpNoticeListener implements Preference.OnPreferenceChangeListener {
    public final LogDumpDiagFragment fragment;

    public LogDumpNoticeListener(LogDumpDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        var message = this.fragment.getString(R.string.diag_log_message_interval);
        Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        return true;
    }
}
