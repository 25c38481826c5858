package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.shadowviews.ShadowScrollView;

/**
 * An ETA card built on ExpandableCardLayout that supplies its own scroll view, handle and
 * collapsed height, and changes how expansion sizes the card. prepareContent sets the base-class
 * fields and attaches a drag listener to the collapsed area. expand opens the card to changeHeight
 * in landscape and to wrap content otherwise, turns scrolling on and notifies the listener.
 */
public class GuidanceEtaExpandableView extends ExpandableCardLayout {

    public GuidanceEtaExpandableView(Context context) {
        super(context);
    }
    public GuidanceEtaExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GuidanceEtaExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expanded height used in landscape. prepareContent resets it to WRAP_CONTENT, so a fixed
     * value takes effect only if setChangeHeight is called after that.
     */
    private int changeHeight;

    @Override
    protected void expand() {
        expanded = true;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            containerParams.height = changeHeight;
        } else {
            containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        container.requestLayout();
        if (scrollView != null) {
            scrollView.setScrollable(true);
        }
        if (listener != null) {
            listener.onExpandChanged(true);
        }
    }

    public void hideExtraFrames(final boolean nightMode) {
        // Only night mode hides the toggle and the two extra frames; false leaves them as they
        // are.
        if (nightMode) {
            updateToggleVisibility(false);
            View reachEta = findViewById(R.id.eta_ext_frame);
            if (reachEta != null) {
                reachEta.setVisibility(View.GONE);
            }
            View costFrame = findViewById(R.id.cost_model_list_frame);
            if (costFrame != null) {
                costFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void prepareContent() {
        scrollView = (ShadowScrollView) findViewById(R.id.scrollable_area);
        // The card itself is the container that gets resized, through its own current layout
        // params.
        container = this;
        containerParams = container.getLayoutParams();
        toggleView = findViewById(R.id.condition_panel_collapse_handle_image);       // 上部のハンドル

        // 閉じた状態のサイズ
        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.nav_hmi_eta_frame_height_for_sdl);
        changeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        View collapsedArea = findViewById(R.id.guidance_eta_collapsed_area);
        Context context = getContext();
        if (collapsedArea != null && context != null) {
            collapsedArea.setOnTouchListener(new TouchDragListener(context));
        }
    }

    @Override
    public String getName() {
        return "GuidanceEtaExpandableView";
    }

    public void setChangeHeight(int changeHeight) {
        this.changeHeight = changeHeight;
    }
}
