package jp.co.ralmetro.navi.platform;

import android.view.View;

/**
 * Opens the file picker to register a location log (csv) for playback.
 */
public final class RegistPlayLogClickListener implements View.OnClickListener {
    /** Same value as PlatformDebugDiagFragment's play-log registration mode. */
    private static final int CLICK_PREF_PLAYLOG_REGIST = 11;
    public final PlatformDebugDiagFragment fragment;

    public RegistPlayLogClickListener(PlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.checkStoragePermission() == 0) {
            PlatformDebugDiagFragment.mPrefClick = CLICK_PREF_PLAYLOG_REGIST;
            fragment.showFileSelectDialogFragment(fragment.requireActivity());
        }
    }
}
