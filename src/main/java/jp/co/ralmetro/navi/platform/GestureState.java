/*
 * Lists the touch-input states: idle, single, multi and double touches, long presses, scrolling,
 * pinch/tilt/twist, and the states that follow them.
 */
package jp.co.ralmetro.navi.platform;

/**
 * タッチ操作の状態を表す定数。
 */
public enum GestureState {
    // 入力待ち状態。
    IDLE,

    // 単発タッチを実行中。
    SINGLE_DOWN,

    // 複数点タッチを実行中。
    MULTI_DOWN,

    DOUBLE_DOWN,

    WAITING_SINGLE_TAP_JUDGEMENT,

    // 画面スクロール中。
    SCROLL,

    SINGLE_LONG_PRESS,

    DOUBLE_LONG_PRESS,

    PINCH_TILT_TWIST,

    // 長押し後の単発タッチ中。
    SINGLE_DOWN_AFTER_LONG_PRESS,

    // 複数点タッチ後の単発タッチ中。
    SINGLE_DOWN_AFTER_MULTI_DOWN,

    AFTER_PINCH_TILT_TWIST
}
