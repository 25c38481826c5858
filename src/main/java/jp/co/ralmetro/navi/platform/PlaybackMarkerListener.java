/*
 * Stops the player's AudioTrack when the marker set by AudioWriteTask is reached, then reports the
 * end of playback to the player. Periodic notifications are ignored.
 */
package jp.co.ralmetro.navi.platform;

import android.media.AudioTrack;

public final class PlaybackMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final NaviPCMPlayer player;

    public PlaybackMarkerListener(NaviPCMPlayer naviPCMPlayer) {
        this.player = naviPCMPlayer;
    }

    @Override // android.media.AudioTrack.OnPlaybackPositionUpdateListener
    public final void onPeriodicNotification(AudioTrack audioTrack) {
    }

    @Override // android.media.AudioTrack.OnPlaybackPositionUpdateListener
    public final void onMarkerReached(AudioTrack audioTrack) {
        // Acts only while the track is playing, so a marker reached after a stop or pause neither
        // flushes nor reports a second time.
        if (AudioTrack.PLAYSTATE_PLAYING == this.player.mAudioTrack.getPlayState()) {
            this.player.mAudioTrack.stop();
            this.player.mAudioTrack.flush();
            NaviPCMPlayer naviPCMPlayer = this.player;
            // Reports with the status flag and user data stored on the player, then drops the
            // player's reference to the finished buffer.
            naviPCMPlayer.playFinished(naviPCMPlayer.mNotifyPCMStatus, this.player.mUserdata);
            this.player.mAudioData = null;
        }
    }
}
