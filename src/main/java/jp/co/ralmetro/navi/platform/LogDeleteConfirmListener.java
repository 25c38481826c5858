/*
 * When the confirm dialog is clicked, writes true under the log-delete key into the default shared
 * preferences. Which dialog and button were pressed are ignored.
 */
package jp.co.ralmetro.navi.platform;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import jp.co.ralmetro.navi.R;

/**
 * Marks the debug log folder for deletion; NaviComponents.startup deletes it and clears the mark.
 */
public final class LogDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DevelopmentDiagFragment fragment;

    public LogDeleteConfirmListener(DevelopmentDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // requireContext throws if the fragment is not attached. apply() saves in the background,
        // so the flag may reach disk after onClick returns.
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).edit()
                .putBoolean(fragment.getString(R.string.diag_menu_log_delete_key), true).apply();
    }
}
