/*
 * Shows a route's sub-routes as mode and distance views spread over two rows that must fit the
 * view's width, and ends with an overflow icon when they do not all fit. setResource clears both
 * rows and posts a Runnable that walks the sub-routes in order. tryAddSection measures each view
 * and places it on the current row, moving at most once to the second row. currentRow and
 * useFirstRow are fields of this view that the Runnable shares, and both are reset at the start of
 * each run.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RouteProcess;

/**
 * 交通種別画像リスト表示部
 */
public class ListTransportationItem extends LinearLayout {

    private LinearLayout currentRow;
    private boolean useFirstRow = true;

    public ListTransportationItem(Context context) {
        super(context);
        init(context);

    }

    /**
     * Both rows are cleared right away, and again when the posted filling runs, so two calls
     * before the first filling leave only the last route. Filling is posted so it runs after
     * layout, when getWidth() returns the final width. usedWidth belongs to the posted Runnable, so
     * each call starts counting from 0.
     */
    public void setResource(final RouteInfo routeInfo) {
        final LinearLayout row1 = (LinearLayout) findViewById(R.id.list_transportation_item_row_1);
        final LinearLayout row2 = (LinearLayout) findViewById(R.id.list_transportation_item_row_2);

        // 全areaのクリア
        row1.removeAllViews();
        row2.removeAllViews();

        // 幅が確定してから配置する
        final ListTransportationItem container = this;
        this.post(new Runnable() {
            private int usedWidth = 0;

            @Override
            public void run() {
                row1.removeAllViews();
                row2.removeAllViews();
                // Reset here because an earlier route may have left the flag pointing at the
                // second row.
                useFirstRow = true;
                ArrayList<RouteProcess> subRouteList = new ArrayList<RouteProcess>();
                RouteProcess rootRouteProcess = routeInfo.getRouteProcess();
                // Without a root process the list stays empty and both rows stay blank.
                if (rootRouteProcess != null) {
                    subRouteList = rootRouteProcess.getSubRouteProcesses();
                }

                for (int i = 0; i < subRouteList.size(); i++) {
                    RouteProcess rp = subRouteList.get(i);
                    currentRow = useFirstRow ? row1 : row2;
                    // Only the distance view of the last sub-route gets true as its last argument.
                    boolean bLastImage = i == subRouteList.size() - 1;
                    TransportationItemView modeImage = new TransportationItemView(getContext());
                    modeImage.bindRoute(rp, true, false);
                    // Each sub-route adds two views in order. The first view that does not fit
                    // ends the whole layout, because tryAddSection has already placed the overflow
                    // icon by then.
                    if (!tryAddSection(modeImage)) break;
                    TransportationItemView distImage = new TransportationItemView(getContext());
                    distImage.bindRoute(rp, false, bLastImage);
                    if (!tryAddSection(distImage)) break;
                }
            }

            private boolean tryAddSection(TransportationItemView v) {
                int area = container.getWidth();
                // Measured with no limits, so iconWidth is the view's natural width, whatever room
                // the row has left.
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int iconWidth = v.getMeasuredWidth();
                if (usedWidth + iconWidth <= area) {
                    currentRow.addView(v);
                    usedWidth += iconWidth;
                    return true;
                } else {
                    // 1行目に入らなければ2行目へ移る
                    if (useFirstRow) {
                        useFirstRow = false;
                        currentRow = row2;
                        usedWidth = 0;
                        // This retry happens at most once: useFirstRow is now false, so a second
                        // failure goes to the overflow branch. Example: with width 300, 250 used
                        // and a next view of 80, the view starts row two with usedWidth 0.
                        return tryAddSection(v);
                    } else {
                        ImageView otherIcon = new ImageView(getContext());
                        otherIcon.setImageResource(R.drawable.nav_hmi_multi_modal_other_icon_for_sdl);
                        otherIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // If even the overflow icon does not fit, the row's last view is removed
                        // to make room, and the freed width is not checked again. When getWidth()
                        // is 0 nothing fits, so row one stays empty and row two shows only the
                        // overflow icon.
                        if (usedWidth + otherIcon.getMeasuredWidth() > area) {
                            // 最後の項目を削除
                            if (currentRow.getChildCount() > 0) {
                                currentRow.removeViewAt(currentRow.getChildCount() - 1);
                            }
                        }
                        // 入りきらないことを示すアイコンを追加
                        currentRow.addView(otherIcon);
                        return false;
                    }
                }
            }
        });
    }


    protected void init(Context baseContext) {
        // Inflates the two rows that setResource finds by ID; every constructor calls this method.
        inflate(baseContext, R.layout.nav_hmi_transportation_item_list_for_sdl, this);
    }

    public ListTransportationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListTransportationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
