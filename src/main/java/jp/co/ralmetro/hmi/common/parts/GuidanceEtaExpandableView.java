package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.parts.shadowviews.ShadowScrollView;

/**
 * ETAビュー(ガイダンス中)
 *
 */
public class GuidanceEtaExpandableView extends AbsEtaExpandableView {
    /**
     * 横画面で展開時の高さ
     */
    private int landscapeHeight; // NOPMD

    /**
     * Constructor for programmatic usage.
     *
     * @param context the context
     */
    public GuidanceEtaExpandableView(Context context) { // NOPMD
        super(context);
    }

    /**
     * Constructor for XML layout inflation.
     *
     * @param context the context
     * @param attrs the attribute set
     */
    public GuidanceEtaExpandableView(Context context, AttributeSet attrs) { // NOPMD
        super(context, attrs);
    }

    /**
     * Constructor for XML layout inflation with style.
     *
     * @param context the context
     * @param attrs the attribute set
     * @param defStyleAttr the style
     */
    public GuidanceEtaExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the footer and the extra ETA frames when the flag is set.
     * @param isLandscape 横がtrue、縦がfalse
     */
    public void hideEtaExtras(boolean isLandscape) {
        // Only landscape hides anything. In portrait these views keep whatever visibility they
        // already have.
        if(isLandscape) {
            // footer
            setFooterVisible(false);

            View etaExtFrame = findViewById(R.id.eta_ext_frame);
            if(etaExtFrame != null) {
                etaExtFrame.setVisibility(View.GONE);
            }
            View costModelListFrame = findViewById(R.id.cost_model_list_frame);
            if(costModelListFrame != null) {
                costModelListFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * インスタンス名を返却します.
     *
     * @return インスタンス名
     */
    @Override
    public String getName() {
        return "GuidanceEtaExpandableView";
    }

    /**
     * 横画面で展開時の高さを設定します.
     *
     * @param landscapeHeight
     */
    public void setChangeHeight(int landscapeHeight) {
        // Takes effect on the next expand. initLayout resets the value to WRAP_CONTENT, so call
        // this after initLayout.
        this.landscapeHeight = landscapeHeight;
    }

    /**
     * レイアウト初期化処理.
     */
    @Override
    public void initLayout() {
        scrollView = (ShadowScrollView)findViewById(R.id.scrollable_area);
        container = this;
        containerParams = getLayoutParams();
        footerView = findViewById(R.id.condition_panel_collapse_handle_image);
        // Collapsed height in whole pixels from the dimension resource.
        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.nav_hmi_eta_frame_height);
        landscapeHeight = LayoutParams.WRAP_CONTENT;
        View touchView = findViewById(R.id.guidance_eta_collapsed_area);
        Context cxt = getContext();
        if (touchView != null && cxt != null) {
            // Drag handling is attached only when the collapsed area exists.
            touchView.setOnTouchListener(new DragTouchListener(cxt));
        }
    }

    /**
     * expand mode
     *
     * @param animate フラグ
     */
    @Override
    protected void animateToState(boolean animate) {
        // The listener is told before the height changes. animate is only forwarded, and the
        // height is set immediately either way.
        if(listener != null) {
            listener.onExpandingStateChanged(true, animate);
        }
        expanded = true;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the height from setChangeHeight applies, and it defaults to
            // WRAP_CONTENT.
            containerParams.height = landscapeHeight;
        } else {
            containerParams.height = LayoutParams.WRAP_CONTENT;
        }
        container.requestLayout();
        if (scrollView != null) {
            scrollView.setScrollable(true);
            scrollView.setVerticalScrollBar(true);
        }
    }
}
