/*
 * Builds a vertical stack of single-line text rows from a string array, one TextView per string.
 * Each row is ellipsized at the end and drawn at size 17 in one fixed color.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;

import jp.co.ralmetro.hmi.util.CompatUtils;

/**
 * テキストビュー組み込み型カスタマイズクラス
 */
public class TextViewCustomize extends LinearLayout {

    /**
     * コンストラクタ
     */
    public TextViewCustomize(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * テキストビューをセットする
     * @param txt 表示するテキスト
     */
    public void setTextView(String[] txt){
        // テキスト作成
        TextView text[] = new TextView[txt.length];
        // Each call appends rows after any children already present, so two calls show both arrays
        // in turn; an empty array adds nothing.
        for (int i = 0; i < txt.length; i++) {
            text[i] = new TextView(getContext());
            text[i].setSingleLine();
            text[i].setHorizontallyScrolling(true);
            text[i].setEllipsize(TextUtils.TruncateAt.END);
            text[i].setText(txt[i]);
            // The one-argument setTextSize interprets 17 in sp units.
            text[i].setTextSize(17);
            text[i].setTextColor(CompatUtils.getColorCompat(
                    getContext(), R.color.nav_hmi_develop_not_visible_parts_color_for_sdl));
            addView(text[i]);
        }
    }
}
