/*
 * Specializes ExpandableCardLayout for a card with an ETA frame and a route info frame.
 * prepareContent has to run before expand, collapse or any drag, because it fills in the inherited
 * scroll view, container, layout params and toggle view that those methods use. Expanding,
 * collapsing and dragging shift the alpha between two handle images: the ETA handle fades as the
 * route info handle appears, and the reverse.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.shadowviews.ShadowScrollView;
import jp.co.ralmetro.hmi.util.HmiLog;

public class MultiModalEtaExpandableView extends ExpandableCardLayout {

    private View etaFrame;

    @Override
    public void prepareContent() {
        // - メンバー変数の確保 -
        this.scrollView = (ShadowScrollView) findViewById(R.id.scrollable_area).getParent();

        this.container = this;
        // Captured once; expand later changes the height on this same object.
        this.containerParams = this.getLayoutParams();

        this.toggleView = findViewById(R.id.multi_modal_eta_handle_image);

        this.collapsedHeight = this.getResources().getDimensionPixelSize(R.dimen.nav_hmi_eta_frame_height_for_sdl);
        etaFrame = findViewById(R.id.multi_modal_eta_frame);

        // - フレームのタッチ操作対応 -
        Context frameContext = this.getContext();
        if (etaFrame != null && frameContext != null) {
            // フレームへドラッグ/クリックのリスナーを登録
            etaFrame.setOnTouchListener(new TouchDragListener(frameContext));
        }

        // - 画面フレームのドラッグ対応 -
        View multiModalRouteInfoFrame = findViewById(R.id.multi_modal_route_info_frame);

        if (etaFrame != null && frameContext != null) {
            // フレームへドラッグのリスナーを登録
            multiModalRouteInfoFrame.setOnTouchListener(new TouchDragListener(frameContext));

            // フレームの高さを画面サイズまで使用するよう上書き
            int windowHeight = this.getScreenHeight();
            // The route info frame is stretched to the visible window height, so it can fill the
            // whole screen once the card is expanded.
            multiModalRouteInfoFrame.getLayoutParams().height = windowHeight;
            multiModalRouteInfoFrame.requestLayout();
        }
    }

    public MultiModalEtaExpandableView(Context context) {
        super(context);
    }

    private int getScreenHeight() {
        Rect r = new Rect();
        container.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window not covered by system decorations.
        return r.height();
    }

    @Override
    protected void expand() {
        this.expanded = true;
        this.containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.requestLayout();

        if (scrollView != null) {
            scrollView.setScrollable(false);
            // Scrolling by the ETA frame's measured height moves that frame out of view, and
            // scrolling stays locked while the card is expanded.
            scrollView.smoothScrollTo(0, this.getTopOffset());
        }

        if (this.listener != null) {
            listener.onExpandChanged(true);
        }

        // アルファを切り替え
        updateEtaAlpha(0.f);
        updateRouteInfoAlpha(1.f);
    }

    /**
     * ルート情報フレームの表示を切り替える
     *
     * @param isHidden UIを隠蔽するかのフラグ true=隠蔽, false=もとに戻す
     */
    public void setRouteInfoHidden(boolean isHidden) {
        View routeInfoFrame = findViewById(R.id.multi_modal_route_info_frame);

        if (routeInfoFrame != null) {
            routeInfoFrame.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }

        updateToggleVisibility(!isHidden);
        // The same flag that hides the frame also hides the toggle and goes to setForceDisabled.
        this.setForceDisabled(isHidden);
    }

    @Override
    protected void collapse() {
        super.collapse();

        // アルファを切り替え
        updateEtaAlpha(1.f);
        updateRouteInfoAlpha(0.f);
    }

    @Override
    protected void onDragged() {
        // Example: Y 300 on a 1200 px visible height gives 0.25, so the ETA handle gets alpha 0.25
        // and the route info handle 0.75; the ratio is not clamped.
        float ratio = container.getY() / this.getScreenHeight();

        // アルファを切り替え
        updateEtaAlpha(ratio);
        updateRouteInfoAlpha(1.f - ratio);
    }

    @Override
    protected int getTopOffset() {
        if (etaFrame != null) {
            // Before the frame is measured this is 0, and expand then scrolls to the top.
            return etaFrame.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    public MultiModalEtaExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiModalEtaExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateRouteInfoAlpha(float alpha) {

        ImageView routeInfoNotch = (ImageView) container.findViewById(R.id.condition_panel_collapse_handle_image_detail);

        if (routeInfoNotch != null) {
            routeInfoNotch.setAlpha(alpha);
        } else {
            HmiLog.logDebug("MultiModalEtaExpandableView", "routeInfoNotch is null at updateNotchRouteInformation");
        }
    }

    private void updateEtaAlpha(float alpha) {

        // Same view that prepareContent stores as toggleView.
        ImageView etaNotch = (ImageView) container.findViewById(R.id.multi_modal_eta_handle_image);

        if (etaNotch != null) {
            etaNotch.setAlpha(alpha);
        } else {
            HmiLog.logDebug("MultiModalEtaExpandableView", "etaNotch is null at updateNotchETA");
        }
    }

    @Override
    public String getName() {
        return null;
    }

}
