/*
 * Holds a single instance created when the class initializes and returned by getInstance. Its
 * getNaviFrameworkVersion returns the string produced by native code.
 */
package jp.co.ralmetro.navi.platform;

/**
 * JNIを通して、ナビフレームワークのバージョン情報を取得する。
 */

class NaviFrameworkVersionInfo {

    /**
     * クラス識別用のタグ。
     */
    private static final String TAG = NaviFrameworkVersionInfo.class.getSimpleName();

    /**
     * 自クラスの単一のインスタンス。
     */
    private static final NaviFrameworkVersionInfo mNaviFrameworkVersionInfo
            = new NaviFrameworkVersionInfo();

    /**
     * コンストラクタ。
     */
    private NaviFrameworkVersionInfo() {
    }

    /**
     * 自クラスの単一のインスタンスを返す。
     *
     * @return 自クラスの単一のインスタンス
     */
    public static NaviFrameworkVersionInfo getInstance() {
        // Every caller gets the same object, so no state can differ between callers.
        return mNaviFrameworkVersionInfo;
    }

    /**
     * ナビフレームワークのバージョン情報の取得を行う。
     *
     * @return ナビフレームワークのバージョン情報
     */
    public String getNaviFrameworkVersion() {
        // Nothing is cached here; each call asks native code again and returns its string as
        // given.
        return nativeGetNaviFrameworkVersion();
    }

    private static native String nativeGetNaviFrameworkVersion();
}
