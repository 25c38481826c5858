/*
 * Preference change listener for the log dump switch. It stores the new value through
 * DiagPreferences and enables or disables the dependent interval and keyword preferences to match.
 * The keyword edit field is enabled only when dump is on and the stored keyword switch is also on.
 * It returns true, so the switch keeps the new value, and it shows a short toast.
 */
package jp.co.ralmetro.navi.platform;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import jp.co.ralmetro.navi.R;

/**
 * 診断ログDUMP有効変更リスナ
 */
public final class LogDumpEnableChangeListener implements Preference.OnPreferenceChangeListener
{
    public final LogDumpDiagFragment logDumpFragment;
    public final Preference intervalPreference;
    public final Preference keywordPreference;
    public final EditTextPreference keywordEditPreference;

    public LogDumpEnableChangeListener(LogDumpDiagFragment logDumpFragment, Preference intervalPreference, Preference keywordPreference, EditTextPreference keywordEditPreference)
    {
        this.logDumpFragment = logDumpFragment;
        this.intervalPreference = intervalPreference;
        this.keywordPreference = keywordPreference;
        this.keywordEditPreference = keywordEditPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // プリファレンスを取得する
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(logDumpFragment.getActivity());

        // newValue is cast to boolean, so this listener must only be attached to a boolean
        // preference.
        DiagPreferences.INSTANCE.setLogDumpEnabled(logDumpFragment.getContext(), (boolean)newValue);

        // 区間設定の活性／非活性を切り替える
        intervalPreference.setEnabled((boolean)newValue);

        // キーワード設定の活性／非活性を切り替える
        keywordPreference.setEnabled((boolean)newValue);

        // The keyword flag is read from default shared preferences, defaulting to true, and not
        // from keywordPreference. For example, dump on with the stored keyword flag false leaves
        // the edit field disabled.
        boolean enable = (boolean)newValue && sharedPref.getBoolean("DiagSharedPreference_Keyword", true);
        keywordEditPreference.setEnabled(enable);

        Toast.makeText(logDumpFragment.getActivity(),
                logDumpFragment.getString(R.string.diag_log_message_interval), Toast.LENGTH_SHORT).show();
        return true;
    }
}
