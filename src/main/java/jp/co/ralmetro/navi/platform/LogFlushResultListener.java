/*
 * Receives a fragment result that carries a FlushType under "BUNDLE_KEY_FLUSHTYPE" and asks
 * DiagPreferences to flush with it. It then refreshes the summary of the log type preference from
 * getSummary(1).
 */
package jp.co.ralmetro.navi.platform;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import jp.co.ralmetro.navi.R;

public final class LogFlushResultListener implements FragmentResultListener {
    public final LogDumpDiagFragment fragment;

    public LogFlushResultListener(LogDumpDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // getSerializable returns null when the key is absent, and in that case flush receives
        // null.
        FlushType flushType = (FlushType) result.getSerializable("BUNDLE_KEY_FLUSHTYPE");
        DiagPreferences.INSTANCE.flush(this.fragment.getContext(), flushType);
        this.fragment.findPreference(this.fragment.getString(R.string.diag_log_genivi_type_key))
                .setSummary(this.fragment.getSummary(1));
    }
}
