/*
 * Preference click handler that swaps the diagnostics screen for a log dump screen.
 */
package jp.co.ralmetro.navi.platform;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

/**
 * Opens LogDumpDiagFragment on click,
 * used in {@link ServiceDiagFragment}
 */
public final class LogDumpClickListener implements Preference.OnPreferenceClickListener {
    public final ServiceDiagFragment fragment;

    public LogDumpClickListener(final ServiceDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentTransaction transaction = this.fragment.requireActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever sits in the container holding the current fragment, and the back-stack
        // entry lets Back restore it; returning true marks the click handled.
        transaction.replace(this.fragment.getId(), new LogDumpDiagFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }
}
