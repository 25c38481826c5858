package jp.co.ralmetro.navi.platform;

/**
 * JNIを通して、MMの診断状態を取得・設定するクラス。
 */
/* package */ class MMDiagController {

    /**
     * 診断状態が無効。
     */
    public static final int SPAL_IF_OFF = 0;

    /**
     * 診断状態が有効。
     */
    public static final int SPAL_IF_ON = 1;

    private static final String TAG = MMDiagController.class.getSimpleName();

    /**
     * コンストラクタ。
     */
    public MMDiagController() {
    }


    /**
     * Returns the raw native value. Compare it against SPAL_IF_ON rather than assuming only two
     * values.
     */
    public int getMMDiagState() {
        return nativeGetMMDiagState();
    }

    /**
     * @param enabled 有効にするなら真。
     * @return if the effect of this operation is successful, then true.
     */
    public boolean setMMDiagState(final boolean enabled) {
        // Passes on the native result unchanged.
        return nativeSetMMDiagState(enabled);
    }

    private static native int nativeGetMMDiagState();

    private static native boolean nativeSetMMDiagState(boolean enabled);
}
