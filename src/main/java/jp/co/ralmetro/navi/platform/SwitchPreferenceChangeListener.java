/*
 * Preference change listener that enables or disables another switch preference to match the new
 * value of the one it watches, then shows a short toast.
 */
package jp.co.ralmetro.navi.platform;

import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import jp.co.ralmetro.navi.R;

/**
 * 対象スイッチプリファレンス選択肢リスナ
 * 選択による有効／無効の切替えを行う。
 */
public final class SwitchPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    public final LogDumpDiagFragment logDumpFragment;
    public final SwitchPreferenceCompat switchPreference;

    public SwitchPreferenceChangeListener(LogDumpDiagFragment logDumpFragment, SwitchPreferenceCompat switchPreference)
    {
        this.logDumpFragment = logDumpFragment;
        this.switchPreference = switchPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // The dependent switch's own stored value is untouched; only its enabled state follows
        // newValue.
        switchPreference.setEnabled((boolean)newValue);
        Toast.makeText(logDumpFragment.getActivity(),
                logDumpFragment.getString(R.string.diag_log_message_interval), Toast.LENGTH_SHORT).show();
        // Returns true so the watched preference keeps the new value.
        return true;
    }
}
