/*
 * An ExpandableListView that measures at the full height of all its items instead of the height
 * its parent offers, and stores that height in its layout params.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class HeightScrollBanListView extends ExpandableListView { // NOPMD - to not be scrolled in expandable view

    public HeightScrollBanListView(Context context) { // NOPMD
        super(context);
    }

    public HeightScrollBanListView(Context context, AttributeSet attrs) { // NOPMD
        super(context, attrs);
    }

    public HeightScrollBanListView(Context context, AttributeSet attrs, int defStyleAttr) { // NOPMD
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec;
        // AT_MOST with Integer.MAX_VALUE >> 2 (536870911) gives a bound the list will not reach,
        // so all items are measured.
        newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        // Needs layout params to be set; writing the measured height there keeps it for later
        // layout passes.
        getLayoutParams().height = getMeasuredHeight();
    }
}
