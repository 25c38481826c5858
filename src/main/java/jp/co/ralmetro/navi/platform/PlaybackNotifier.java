/*
 * Run as a task, it clears the player's delayed flag and wakes every thread waiting on mPlayback,
 * holding that lock as notifyAll requires.
 */
package jp.co.ralmetro.navi.platform;

/**
 * NaviPCMPlayer の遅延状態を解除し、待機中のスレッドに通知する。
 */
public final class PlaybackNotifier implements Runnable {

    public final NaviPCMPlayer player;

    /**
     * コンストラクタ
     */
    public PlaybackNotifier(final NaviPCMPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        synchronized (player.mPlayback) {
            player.mDelayed = false;
            player.mPlayback.notifyAll();
        }
    }
}
