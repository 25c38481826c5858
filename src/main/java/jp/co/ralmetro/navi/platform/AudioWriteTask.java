/*
 * Writes one PCM buffer into the player's AudioTrack on whatever thread runs this task, then sets
 * a playback marker for PlaybackMarkerListener to act on. The marker frame is taken from the
 * player's mAudioData rather than from this buffer, so 48000 bytes there give frame 24000.
 */
package jp.co.ralmetro.navi.platform;

import android.media.AudioTrack;

public final class AudioWriteTask implements Runnable {
    public final byte[] data;
    public final NaviPCMPlayer player;

    public AudioWriteTask(NaviPCMPlayer naviPCMPlayer, byte[] data) {
        this.player = naviPCMPlayer;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final synchronized void run() {
        // Does nothing if the player has no track yet or no buffer was given.
        if (this.player.mAudioTrack != null && this.data != null) {
            try {
                AudioTrack track = this.player.mAudioTrack;
                track.write(this.data, 0, this.data.length);
                // 16-bit PCM: two bytes per frame
                this.player.mAudioTrack.setNotificationMarkerPosition(this.player.mAudioData.length / 2);
            } catch (Exception e) {
                // Any failure from the write or the marker setup is printed and dropped, so the
                // caller is not told.
                e.printStackTrace();
            }
        }
    }
}
