/*
 * A singleton that the diagnostics screen asks for experimental-function names and notifies of
 * switch states, with ids running from 1 to 10. Results use 0 for success and -1 for failure. Its
 * static block calls the native activateClass after sInstance is built, because static
 * initializers run in textual order.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 実験的機能をまとめたクラス
 */

class ExperimentalFunctionManager {
    /// SPAL_IF_ResultCode_Success
    private static final int SPAL_IF_RESULT_SUCCESS = 0;
    /// SPAL_IF_ResultCode_Failure
    private static final int SPAL_IF_RESULT_FAILURE = -1;

    private static final int EXPERIMENTAL_FUNCTION_ID_MIN = 1;
    private static final int EXPERIMENTAL_FUNCTION_ID_MAX = 10;

    private static final int SPAL_IF_OFF = 0;

    // SharedPreferencesオブジェクト
    private SharedPreferences data;

    // インスタンス
    private static final ExperimentalFunctionManager sInstance = new ExperimentalFunctionManager();

    static {
        activateClass();
    }

    private ExperimentalFunctionManager() {
    }

    public static ExperimentalFunctionManager getInstance() {
        return sInstance;
    }

    /**
     * A native method taking the same (id, status) parameter pair as
     * sendExperimentalFunctionState.
     */
    public native void setExperimentalFunctionState(int id, int status);

    /**
     * 実験的機能の名称登録（常に失敗を返す）
     */
    public int setExperimentalFunctionName(int id, String name) {
        return SPAL_IF_RESULT_FAILURE;
    }

    /**
     * 実験的機能の名称取得（常に空文字を返す）
     */
    public String getExperimentalFunctionName(int id) {
        return "";
    }

    /**
     * 実験的機能の状態変更送信（何もしない）
     */
    public void sendExperimentalFunctionState(int id, int status) {
    }

    public void setBackUpState(Context context){
    }

    private static native void activateClass();
    private native void activateObject();
}
