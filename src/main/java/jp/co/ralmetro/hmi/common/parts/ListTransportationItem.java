/*
 * Fills a two-row strip with transportation item views for the sub-processes of a route, wrapping
 * to the second row when the first is full and ending with an overflow icon when both are full.
 * setResource clears both rows at once, then posts a Runnable that rebuilds them. The Runnable
 * tracks the width used in the current row, while the outer useFirstRow and currentRow fields
 * record which row is being filled. Each sub-process adds two views, and filling stops at the
 * first view that cannot be placed.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RouteProcess;

public class ListTransportationItem extends LinearLayout {
    /**
     * True while row 1 is being filled; it is reset at the start of every fill and cleared once
     * row 2 is reached.
     */
    private boolean useFirstRow = true;
    /**
     * Row that addItemIfFits appends to; the fill loop sets it, and it switches to row 2 on
     * overflow.
     */
    private LinearLayout currentRow;

    public ListTransportationItem(Context context) {
        super(context);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.nav_hmi_transportation_item_list, this);
    }

    public ListTransportationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ListTransportationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public void setResource(final RouteInfo info) {
        final LinearLayout row1 = (LinearLayout) findViewById(R.id.list_transportation_item_row_1);
        final LinearLayout row2 = (LinearLayout) findViewById(R.id.list_transportation_item_row_2);
        row1.removeAllViews();
        row2.removeAllViews();
        final ListTransportationItem container = this;
        // The fill is posted so that the container width is read later on the UI thread, not
        // during this call, when the view may not have been laid out yet.
        post(new Runnable() {
            private int usedWidth = 0;

            @Override
            public void run() {
                // Cleared again here, so two calls before the first filling leave only the last
                // route.
                row1.removeAllViews();
                row2.removeAllViews();
                useFirstRow = true;
                ArrayList<RouteProcess> subProcess = new ArrayList<>();
                RouteProcess process = info.getRouteProcess();
                if (process != null) {
                    subProcess = process.getSubRouteProcesses();
                }
                // A route with no process gives an empty list, so both rows stay blank.
                for (int i = 0; i < subProcess.size(); i++) {
                    RouteProcess infoSubProcess = subProcess.get(i);
                    currentRow = useFirstRow ? row1 : row2;
                    boolean isLastProcess = i == subProcess.size() - 1;
                    View itemMain = new TransportationItemView(getContext());
                    ((TransportationItemView) itemMain).bindRoute(infoSubProcess, true, false);
                    if (!addItemIfFits(itemMain)) {
                        break;
                    }
                    View itemSub = new TransportationItemView(getContext());
                    ((TransportationItemView) itemSub).bindRoute(infoSubProcess, false, isLastProcess);
                    if (!addItemIfFits(itemSub)) {
                        break;
                    }
                }
            }

            // Measures the item at its natural width and adds it if it fits in the rest of the
            // current row. Example with a 300 px container and 120 px items: two items use 240,
            // and the third would need 360, so it moves to row 2 with the count reset to 0. When
            // row 2 overflows too, the overflow icon goes in instead. If the icon would not fit,
            // it replaces the last item. Returning false then stops the loop.
            private boolean addItemIfFits(View item) {
                int containerWidth = container.getWidth();
                item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int itemWidth = item.getMeasuredWidth();
                if ((usedWidth + itemWidth) <= containerWidth) {
                    currentRow.addView(item);
                    usedWidth += itemWidth;
                    return true;
                }
                if (useFirstRow) {
                    useFirstRow = false;
                    currentRow = row2;
                    usedWidth = 0;
                    return addItemIfFits(item);
                }
                ImageView more = new ImageView(getContext());
                more.setImageResource(R.drawable.nav_hmi_multi_modal_other_icon);
                more.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if ((usedWidth + more.getMeasuredWidth()) > containerWidth) {
                    if (currentRow.getChildCount() > 0) {
                        currentRow.removeViewAt(currentRow.getChildCount() - 1); // remove last item
                    }
                }
                currentRow.addView(more);
                return false;
            }
        });
    }
}
