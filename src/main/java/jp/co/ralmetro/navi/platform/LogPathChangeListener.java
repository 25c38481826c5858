/*
 * Preference change listener that stores the entered text in DiagPreferences, rewrites the
 * settings file ini.txt under the debug log directory, and shows the text as the preference
 * summary.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.io.File;

/**
 * 診断ログ保存先設定変更リスナ
 */
public final class LogPathChangeListener implements Preference.OnPreferenceChangeListener
{
    public final LogDumpDiagFragment logDumpFragment;
    public final EditTextPreference pathPreference;

    public LogPathChangeListener(LogDumpDiagFragment logDumpFragment, EditTextPreference pathPreference)
    {
        this.logDumpFragment = logDumpFragment;
        this.pathPreference = pathPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        Context context = logDumpFragment.getContext();
        // The text is stored before writeSettingFile is called.
        DiagPreferences.INSTANCE.keyword = newValue.toString();
        String debugLogPath = StorageManager.getInstance().getDebugLogPath();
        // 設定内容をini.txtに書き出す
        DiagPreferences.INSTANCE.writeSettingFile(context,
                debugLogPath + File.separator + DiagPreferences.sLogDirName + File.separator + "ini.txt");
        pathPreference.setSummary(newValue.toString());
        // Returning true lets the preference persist newValue.
        return true;
    }
}
