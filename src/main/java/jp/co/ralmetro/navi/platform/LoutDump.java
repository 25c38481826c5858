/*
 * Forwards notifyLoutDump directly to nativeNotifyLoutDump, with no arguments and no result.
 */
package jp.co.ralmetro.navi.platform;

/**
 * JNIを通してLOUTダンプを通知する。
 */
class LoutDump {

    private static final String TAG = LoutDump.class.getSimpleName();

    public LoutDump() {
    }

    public void notifyLoutDump() {
        nativeNotifyLoutDump();
    }

    private static native void nativeNotifyLoutDump();
}
