/*
 * Audio focus listener whose callback ignores every focus change.
 */
package jp.co.ralmetro.navi.platform;

import android.media.AudioManager;

public final class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
