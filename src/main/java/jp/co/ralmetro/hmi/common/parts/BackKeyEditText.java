package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;

/**
 * 本クラスは EditTextのサブクラスです。
 */
public class BackKeyEditText extends BaseEditText {

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     */
    public BackKeyEditText(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     * @param attrs   呼び出し元layoutに指定されている属性
     */
    public BackKeyEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context           画面コンテキスト
     * @param attrs             呼び出し元layoutに指定されている属性
     * @param defStyleAttribute スタイル設定
     */
    public BackKeyEditText(final Context context, final AttributeSet attrs, final int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);
    }

    /**
     * 戻るキーが押された際の処理
     * 検索文字列入力EditTextからフォーカスを外す
     *
     * @param keyCode 押されたキーイベントの種類を示すキーコード
     * @param event   押されたキーイベントに応じたキーイベントインスタンス
     * @return 親クラスの処理結果
     */
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // onKeyPreIme sees the back key before the keyboard handles it. Focus moves to the sibling
        // unit_text, so this field loses focus. If no such sibling exists, nothing changes. super
        // still runs, so the default back handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final TextView dummy = ((View) getParent()).findViewById(R.id.unit_text);
            if (dummy != null) {
                dummy.requestFocus();
                dummy.requestFocusFromTouch();
                clearFocus();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
