package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose left and right d-pad keys never leave the key handling of the field.
 */
public class BaseEditText extends AppCompatEditText {

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     */
    public BaseEditText(final Context context) {
        super(context);
        installMovementMethod();
    }

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     * @param attrs   呼び出し元layoutに指定されている属性
     */
    public BaseEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        installMovementMethod();
    }

    /**
     * コンストラクタ
     *
     * @param context           画面コンテキスト
     * @param attrs             呼び出し元layoutに指定されている属性
     * @param defStyleAttribute スタイル設定
     */
    public BaseEditText(final Context context, final AttributeSet attrs, final int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);
        installMovementMethod();
    }

    /**
     * Called from every constructor. It replaces any movement method set before, including one
     * from XML.
     */
    private void installMovementMethod() {
        setMovementMethod(new HorizontalKeyBlockingMovementMethod());
    }

    /**
     * 十字キー左・右の処理を禁止するMovementMethod
     */
    private static class HorizontalKeyBlockingMovementMethod extends ArrowKeyMovementMethod {
        /**
         * キーが押された際の処理
         * 十字キー左・右の処理は無効にする
         *
         * @param widget    キーが押されたエリアのView
         * @param buffer    When specified, the text to operate on. Otherwise, the widget's text.
         * @param keyCode   キー種別
         * @param movementMetaState メタキー状態
         * @param event     イベント情報
         * @return keyCodeから判定 (十字キー左・右の場合はtrue)
         */
        @Override
        protected boolean handleMovementKey(final TextView widget, final Spannable buffer, final int keyCode, final int movementMetaState, final KeyEvent event) {
            // super runs first, so any cursor movement still happens. Returning true for left and
            // right marks the key as handled even where super returned false, such as with the
            // cursor at either end, so the key is not passed on.
            final boolean ret = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                return true;
            }
            return ret;
        }
    }
}
