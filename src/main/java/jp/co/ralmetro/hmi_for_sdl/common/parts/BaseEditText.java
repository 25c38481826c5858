/*
 * An AppCompatEditText whose every constructor installs a movement method that reports left and
 * right D-pad keys as consumed, while other movement keys keep ArrowKeyMovementMethod's handling.
 * The superclass constructor runs first, so this movement method replaces whatever the superclass
 * set.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 基底のEditText
 * オーバーライドすることで方向キーによる移動の挙動を定義
 */
public class BaseEditText extends AppCompatEditText {
    public BaseEditText(Context context) {
        super(context);
        initMovementMethod();
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMovementMethod();
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMovementMethod();
    }

    // ArrowKeyMovementMethodを上書きし、横方向への移動イベントを取得
    private void initMovementMethod() {
        MovementMethod movementMethod = new NoHorizontalArrowMovementMethod();
        setMovementMethod(movementMethod);
    }

    private static class NoHorizontalArrowMovementMethod extends ArrowKeyMovementMethod {

        // キーイベント処理
        @Override
        protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
            // The superclass handles every key first. For left and right only, its return value is
            // then replaced by true, so the key counts as consumed and goes no further.
            boolean result = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 左/右の場合はキーイベント消費済みを返す（カーソルが移動しない）
                    result = true;
                    break;
                default:
                    break;
            }

            return result;
        }
    }
}
