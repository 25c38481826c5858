/*
 * Shows or hides the Android soft keyboard for a view. Showing is deferred by 100 ms on the given
 * Handler; it then focuses the EditText and asks the InputMethodManager to show input. Hiding runs
 * at once through the view's window token. Each failed or skipped case only writes a log line
 * through HmiLog.
 */
package jp.co.ralmetro.hmi.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * キーボードユーティリティクラス。
 */
public abstract class KeyboardUtils {

    /** ログ用タグ */
    public static final String TAG = "jp.co.ralmetro.hmi.util.d";

    /**
     * キーボードを表示します。
     *
     * @param context        コンテキスト
     * @param mHandler        遅延実行用Handler
     * @param editText EditText
     */
    public static void showKeyboard(final Context context, final Handler mHandler,
                                    final EditText editText) {
        if (editText != null) {
            // The handler must be non-null whenever editText is. The runnable keeps context and
            // editText until it runs 100 ms later.
            mHandler.postDelayed(new Runnable() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void run() {
                    // Making the field focusable in touch mode lets requestFocus succeed while the
                    // device is in touch mode.
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }, 100);
        } else {
            HmiLog.logDebug(TAG, "target is null at show");
        }
    }

    /**
     * ViewよりIMEを非表示にします。
     *
     * @param context コンテキスト
     * @param v 非表示にするViewを持つViewインスタンス
     */
    public static void hideKeyboard(Context context, View v) {

        if ((context != null) && (v != null)) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Uses the window token of v, which is null until v is attached to a window; a
                // false result is only logged and changes nothing else.
                boolean result = inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (result) {
                    // IME非表示成功 処理なし
                } else {
                    // IME非表示失敗
                    HmiLog.logDebug(TAG, "hideSoftInputFromWindow failed at hide");
                }
            } else {
                // InputMethodManagerなし
                HmiLog.logInfo(TAG, "ime is null at hide");
            }
        } else {
            // 引数不正
            HmiLog.logDebug(TAG, "invalid parameter at hide c:" + context + " target:" + v);
        }
    }
}
