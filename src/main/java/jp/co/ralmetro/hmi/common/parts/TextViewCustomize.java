/*
 * Vertical list of single-line text rows, one per string, each cut with an ellipsis at the end and
 * drawn at 17 sp in one fixed color. setTextView appends rows without removing existing children,
 * so each call adds to what is already shown.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.CompatUtils;

public class TextViewCustomize extends LinearLayout {
    /**
     * The vertical orientation is set here, in the only constructor.
     */
    public TextViewCustomize(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setTextView(String[] textList) {
        TextView[] textView = new TextView[textList.length];

        for (int i = 0; i < textList.length; i++) {
            textView[i] = new TextView(getContext());
            textView[i].setSingleLine(true);
            textView[i].setHorizontallyScrolling(true);
            textView[i].setEllipsize(TextUtils.TruncateAt.END);
            textView[i].setText(textList[i]);
            // The float overload of setTextSize uses sp units.
            textView[i].setTextSize(17.0f);
            textView[i].setTextColor(CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_develop_not_visible_parts_color));
            addView(textView[i]);
        }
    }
}
