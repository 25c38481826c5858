/*
 * Forwards speech done, error and stop events to native notifiers, keyed by the utterance ID
 * parsed as an int, and releases audio focus after each one; start is ignored. IDs must be decimal
 * integers, because otherwise Integer.parseInt throws NumberFormatException before focus is
 * released.
 */
package jp.co.ralmetro.navi.platform;

import android.speech.tts.UtteranceProgressListener;

public final class TtsUtteranceListener extends UtteranceProgressListener {

    public final TTSController ttsController;

    public TtsUtteranceListener(final TTSController ttsController) {
        this.ttsController = ttsController;
    }

    @Override
    public void onDone(final String utteranceId) {
        ttsController.nativeNotifyTTSSpeakDone(Integer.parseInt(utteranceId));
        ttsController.releaseAudioFocus();
    }

    @Override
    public void onError(final String utteranceId) {
        ttsController.nativeNotifyTTSSpeakError(Integer.parseInt(utteranceId));
        ttsController.releaseAudioFocus();
    }

    @Override
    public void onStart(final String utteranceId) {
    }

    @Override
    public void onStop(final String utteranceId, boolean interrupted) {
        ttsController.nativeNotifyTTSSpeakStop(Integer.parseInt(utteranceId));
        ttsController.releaseAudioFocus();
    }
}
