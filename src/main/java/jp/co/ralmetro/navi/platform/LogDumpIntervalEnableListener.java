/*
 * Preference change listener that stores the interval switch's new value through DiagPreferences
 * and shows a short toast.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.Toast;

import androidx.preference.Preference;

import jp.co.ralmetro.navi.R;

/**
 * 診断ログDUMP区間設定変更リスナ
 */
public final class LogDumpIntervalEnableListener implements Preference.OnPreferenceChangeListener
{
    public final LogDumpDiagFragment logDumpFragment;

    public LogDumpIntervalEnableListener(LogDumpDiagFragment logDumpFragment)
    {
        this.logDumpFragment = logDumpFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        DiagPreferences.setIntervalEnabled((boolean)newValue);
        Toast.makeText(logDumpFragment.getActivity(),
               logDumpFragment.getString(R.string.diag_log_message_interval), Toast.LENGTH_SHORT).show();
        // Returning true lets the preference persist the new value as well.
        return true;
    }
}
