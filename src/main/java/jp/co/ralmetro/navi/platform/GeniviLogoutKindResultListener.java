/*
 * Runs when the kind dialog posts its result. The checked array is matched to DiagLogItem
 * constants by position and written in one editor batch, and then the fragment's kind preference
 * summary is rebuilt from getSummary(2).
 */
package jp.co.ralmetro.navi.platform;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import jp.co.ralmetro.navi.R;

/**
 * Stores the log kinds checked in the Genivi log-out kind dialog, one flag per DiagLogItem, and
 * refreshes the summary.
 */
public final class GeniviLogoutKindResultListener implements FragmentResultListener {
    public final LogDumpDiagFragment fragment;

    public GeniviLogoutKindResultListener(LogDumpDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        boolean[] checked = result.getBooleanArray(GeniviLogoutKindDialogFragment.RESULT_KEY);
        // A result without the array changes nothing, not even the summary.
        if (checked == null) {
            return;
        }
        DiagLogItem[] items = DiagLogItem.values();
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit();
        // Stops at the shorter length. With three booleans only ERROR, TRACE and RESPONSE are
        // written, and KEYWORD keeps its stored value.
        for (int i = 0; i < checked.length && i < items.length; i++) {
            editor.putBoolean(items[i].prefKey, checked[i]);
        }
        editor.apply();
        Preference kind = fragment.findPreference(fragment.getString(R.string.diag_log_genivi_kind_key));
        // findPreference gives null when the key is not on the screen, and then the summary update
        // is skipped.
        if (kind != null) {
            kind.setSummary(fragment.getSummary(2));
        }
    }
}
