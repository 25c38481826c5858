/*
 * Three playback states, with ordinals 0, 1, 2 in declared order.
 */
package jp.co.ralmetro.navi.platform;

public enum PlaybackState {
    NOPLAY,
    PLAYING,
    PAUSED
}
