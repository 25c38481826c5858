/*
 * Preference change listener that applies the new MM diag switch value through a newly created
 * MMDiagController and keeps the change only if that call succeeds.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.Toast;

import androidx.preference.Preference;

import jp.co.ralmetro.navi.R;

/**
 * MM診断設定変更リスナ
 */
public final class MmDiagStateChangeListener implements Preference.OnPreferenceChangeListener
{
    public final LogDumpDiagFragment logDumpFragment;

    public MmDiagStateChangeListener(LogDumpDiagFragment logDumpFragment)
    {
        this.logDumpFragment = logDumpFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (!new MMDiagController().setMMDiagState((boolean)newValue))
        {
            // Returning false rejects the change, so the switch stays at its old value and no
            // toast appears.
            return false;
        }
        Toast.makeText(logDumpFragment.getActivity(), logDumpFragment.getString(R.string.diag_log_message_immediately), Toast.LENGTH_SHORT).show();
        return true;
    }
}
