/*
 * Passes the map-info display flag to native code: switchMapInfoViewState forwards its boolean
 * unchanged and returns nothing, so callers get no success signal.
 */
package jp.co.ralmetro.navi.platform;

/**
 * JNIを通して、地図情報表示の有効フラグを設定する。
 */
/* package */ class MapInfoViewSwitcher {

    private static final String TAG = MapInfoViewSwitcher.class.getSimpleName();

    /**
     * コンストラクタ。
     */
    public MapInfoViewSwitcher() {
    }

    /**
     * 地図情報表示の有効フラグを設定する。
     *
     * @param enabled 有効フラグ。有効にするなら真。
     */
    public void switchMapInfoViewState(final boolean enabled) {
        nativeSwitchMapInfoViewState(enabled);
    }

    private static native void nativeSwitchMapInfoViewState(boolean enabled);
}
