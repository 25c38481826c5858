/*
 * On click, puts a new PlayStartPointFragment in place of what fills the activity's content view,
 * using the fragment's parent fragment manager.
 */
package jp.co.ralmetro.navi.platform;

import android.view.View;

/**
 * Opens the screen that sets the playback start time.
 */
public final class PlayStartTimeClickListener implements View.OnClickListener {
    public final PlatformDebugDiagFragment fragment;

    public PlayStartTimeClickListener(PlatformDebugDiagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // addToBackStack lets Back return to the previous screen. commit schedules the transaction
        // and does not run it at once.
        fragment.getParentFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PlayStartPointFragment())
                .addToBackStack(null)
                .commit();
    }
}
