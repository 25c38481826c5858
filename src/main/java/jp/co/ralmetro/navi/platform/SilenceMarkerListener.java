/*
 * Keeps the player's silence AudioTrack looping: each time the marker is reached while it is still
 * playing, the track is restarted with the same silence buffer.
 */
package jp.co.ralmetro.navi.platform;

import android.media.AudioTrack;

public final class SilenceMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final NaviPCMPlayer player;

    public SilenceMarkerListener(NaviPCMPlayer player) {
        this.player = player;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {
        // Stop and flush drop queued data. The marker is re-armed at the buffer length before play
        // and write, so the next loop fires again.
        player.mAudioTrackSilence.getPlayState();
        if (AudioTrack.PLAYSTATE_PLAYING == player.mAudioTrackSilence.getPlayState()) {
            player.mAudioTrackSilence.stop();
            player.mAudioTrackSilence.flush();
            player.mAudioTrackSilence.setNotificationMarkerPosition(player.mDataSilence.length);
            player.mAudioTrackSilence.play();
            player.mAudioTrackSilence.write(player.mDataSilence, 0, player.mDataSilence.length);
        }
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
    }
}
