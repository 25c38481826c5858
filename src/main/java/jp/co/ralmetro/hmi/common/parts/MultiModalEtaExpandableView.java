/*
 * Expandable panel for the multi-modal ETA screen. Its collapsed height is a sum of several
 * dimension resources, chosen by orientation and by the saved route search type. initLayout wires
 * the base class fields (container, its layout params, scroll view and footer), sizes the layout
 * for the first time and attaches drag listeners. updateEtaOriginHeight later recomputes the
 * collapsed height and applies either that height or wrap-content, depending on the expanded flag.
 * initLayout must run before updateEtaOriginHeight can take effect, since the latter returns early
 * while container is null.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.parts.shadowviews.ShadowScrollView;
import jp.co.ralmetro.hmi.util.HmiLog;

public class MultiModalEtaExpandableView extends AbsEtaExpandableView {
    private final int verticalMinHeight = getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_handle_height)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_destination_height)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_info_min_height)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_btn_frame_height_vertical)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_cost_model_recycler_view_divider);
    private final int horizontalMinHeight = getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_handle_height)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_destination_height)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_info_min_height)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_btn_frame_height_horizontal)
            + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_cost_model_recycler_view_divider);
    /**
     * Each maximum is its minimum plus one more dimension, so maximum minus minimum equals that
     * dimension in both orientations.
     */
    private final int verticalMaxHeight = verticalMinHeight + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_cost_model_recycler_view_height);
    private final int horizontalMaxHeight = horizontalMinHeight + getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_cost_model_recycler_view_height);

    private View etaFrame;

    public MultiModalEtaExpandableView(Context context) {
        super(context);
    }

    private int getScreenHeight() {
        Rect rect = new Rect();
        container.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    protected void animateToState(boolean state) {
        // Expands whatever state is passed; state is only forwarded to the listener. The scroll
        // view is locked and scrolled to the top offset.
        expanded = true;
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.requestLayout();

        if (scrollView != null) {
            scrollView.setScrollable(false);
            scrollView.smoothScrollTo(0, getTopOffset());
        }

        if (listener != null) {
            listener.onExpandingStateChanged(true, state);
        }
    }

    @Override
    public void initLayout() {
        // The scroll view is taken as the parent of the scrollable area, so that parent must be a
        // ShadowScrollView or the cast fails.
        scrollView = (ShadowScrollView) findViewById(R.id.scrollable_area).getParent();

        container = this;
        containerParams = getLayoutParams();

        footerView = findViewById(R.id.multi_modal_eta_handle_image);
        // Called with true so the first sizing ignores the current expanded flag: landscape starts
        // expanded and portrait starts collapsed.
        updateEtaOriginHeight(true);

        etaFrame = findViewById(R.id.multi_modal_eta_frame);
        Context context = getContext();

        if (etaFrame != null && context != null) {
            etaFrame.setOnTouchListener(new DragTouchListener(context));
        }

        View routeInfoView = findViewById(R.id.multi_modal_route_info_frame);

        if (etaFrame != null && context != null) {
            routeInfoView.setOnTouchListener(new DragTouchListener(context));
            // The route info frame is given the full height of the visible window frame.
            int height = getScreenHeight();
            routeInfoView.getLayoutParams().height = height;
            routeInfoView.requestLayout();
        }
    }

    /**
     * etaOriginのheightを決めるreqeustLayoutをまとめたメソッド
     */
    public void updateEtaOriginHeight(boolean ignoreAnimation) {
        HmiLog.traceIn();
        if (container == null) {
            HmiLog.logError("MultiModalEtaExpandableView", "mExpandable is null at updateEtaOriginHeight");
            HmiLog.traceOut();
            return;
        }
        Context context = getContext();
        if (context == null) {
            HmiLog.logError("MultiModalEtaExpandableView", "context is null at updateEtaOriginHeight");
            HmiLog.traceOut();
            return;
        }
        RouteSearchSettings2 currentSetting = RouteSearchSettings2.create(context);
        int orientation = getResources().getConfiguration().orientation;

        // Search type 2 collapses to the minimum height; every other type uses the maximum.
        if (currentSetting.searchType != 2) {
            collapsedHeight = (orientation == Configuration.ORIENTATION_PORTRAIT) ? verticalMaxHeight : horizontalMaxHeight;
        } else {
            collapsedHeight = (orientation == Configuration.ORIENTATION_PORTRAIT) ? verticalMinHeight : horizontalMinHeight;
        }

        if (ignoreAnimation) {
            // 2 is the value of Configuration.ORIENTATION_LANDSCAPE.
            if (2 == orientation) { // 横向きの場合
                containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expanded = true;
            } else {
                containerParams.height = collapsedHeight;
                expanded = false;
            }
        } else {
            // Without ignoreAnimation the current expanded flag is kept and only the height is
            // refreshed, for example after a rotation changes collapsedHeight.
            containerParams.height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : collapsedHeight;
        }
        container.requestLayout();
        HmiLog.traceOut();
    }

    public void setRouteInfoHidden(boolean hide) {
        View routeInfo = findViewById(R.id.multi_modal_route_info_frame);

        if (routeInfo != null) {
            routeInfo.setVisibility(hide ? View.GONE : View.VISIBLE);
        }

        // Hiding also hides the footer and sets the force-disabled flag; showing reverses both.
        setFooterVisible(!hide);
        setForceDisabled(hide);
    }

    /**
     * Visible window height minus the collapsed height, never below zero. A 1000 px window with a
     * 400 px collapsed height gives 600, while a collapsed height of 1200 gives 0.
     */
    public int getDifferenceHeightBetweenMinimumAndMaximum() {
        int screenHeight = getScreenHeight();
        int difference = 0;

        if (screenHeight > collapsedHeight) {
            difference = screenHeight - collapsedHeight;
        }
        return difference;
    }

    public MultiModalEtaExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiModalEtaExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
