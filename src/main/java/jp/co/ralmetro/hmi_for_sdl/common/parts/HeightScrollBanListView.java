/*
 * An ExpandableListView that measures itself at the full height of its rows and writes that height
 * into its layout params, so every row is laid out instead of scrolling inside the list.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * スクロール禁止なExpandableListView
 *
 */

public class HeightScrollBanListView extends ExpandableListView {

    public HeightScrollBanListView(Context context) {
        super(context);
    }

    public HeightScrollBanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightScrollBanListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 全項目の高さで測定する
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A very large AT_MOST size lets every row be measured. It is shifted right by two because
        // a measure spec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = getMeasuredHeight();
    }

}
