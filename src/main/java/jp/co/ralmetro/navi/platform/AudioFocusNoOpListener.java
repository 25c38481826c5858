package jp.co.ralmetro.navi.platform;

import android.media.AudioManager;

/**
 * Ignores every focus change, so gaining or losing focus triggers no action.
 */
public final class AudioFocusNoOpListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // this OnAudioFocusChangeListener indicate No Operation at its react.
    }
}
