/*
 * Provides a card whose inner container can be dragged or tapped between a collapsed height and
 * the full height of its scrolling content, while a blurred shadow is drawn behind it. On the
 * first changed layout after each attach, subclasses fill the content in prepareContent, and then
 * measureContent reads the content height on a later frame and shows the toggle only when that
 * height exceeds collapsedHeight. TouchDragListener resizes the container on each move and, on
 * release, hands off to the subclass's expand or to collapse, which notify ExpandListener.
 * Subclasses must set container, containerParams and collapsedHeight before any touch or collapse,
 * because those paths use them without null checks.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.shadowviews.ShadowScrollView;

import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

public abstract class ExpandableCardLayout extends LinearLayout {

    /**
     * Decides whether a release expands or collapses. Only collapse clears it here, so setting it
     * after expanding is left to the subclass's expand.
     */
    public boolean expanded;
    protected ExpandListener listener;

    protected ShadowScrollView scrollView;
    protected LinearLayout container;
    protected View toggleView;
    protected ViewGroup.LayoutParams containerParams;
    /**
     * Lower bound for drag shrinking, the height collapse restores, and the threshold that content
     * must exceed for the toggle to show.
     */
    protected int collapsedHeight;

    /**
     * Height of the scroll view's first child, used as the upper bound for drag growth. It stays
     * zero until measured, so before that no growth step passes the check.
     */
    private int contentHeight;
    /**
     * Gates TouchDragListener: while false, touches are only forwarded to the listener and are not
     * handled.
     */
    private boolean toggleVisible;
    private boolean forceDisabled;
    /**
     * Makes prepareContent and measureContent run once per attachment; onDetachedFromWindow clears
     * it so a reattached card is rebuilt.
     */
    private boolean laidOut;

    /**
     * Turns toggle touches into live resizing of container and a state flip on release.
     */
    protected class TouchDragListener implements View.OnTouchListener {

        /**
         * Sentinel meaning no start position for the gesture; any negative lastY counts as unset.
         */
        private static final float TIMEOUT = -1;

        private final GestureDetector gestureDetector;
        private float lastY;
        private float savedElevation;

        protected TouchDragListener(Context context) {
            lastY = TIMEOUT;
            // onDown returns true, so the detector reports the down event as handled. Its result
            // is what onTouch returns, which keeps the rest of the gesture coming to this view.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return true;
                }
            });
            // With long press off, a finger held still during a drag is not taken as a long press.
            gestureDetector.setIsLongpressEnabled(false);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The listener sees every event, even while the toggle is hidden.
            if (listener != null) {
                listener.onTouch(event);
            }

            if (!toggleVisible) {
                return false;
            }
            v.performClick();
            boolean ret = gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Saved so that the raised elevation applied while moving can be undone on
                    // release.
                    savedElevation = container.getElevation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Any release or cancel flips the state, however far the finger moved, so the
                    // final height is always set by expand or collapse.
                    if (!expanded) {
                        expand();
                    } else {
                        collapse();
                    }
                    lastY = TIMEOUT;
                    container.setElevation(savedElevation);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // No start position recorded yet
                    if (0 > lastY) {
                        lastY = event.getY();
                        break;
                    }
                    // lastY follows the finger, so distance is the travel since the last move.
                    // Example: last move at 100, now at 80, gives 20, added to the current
                    // height.
                    float distance = lastY - event.getY();
                    lastY = event.getY();
                    if (0 != distance) {
                        // Steps that would pass a bound are dropped, not clamped. Example:
                        // collapsedHeight 200, contentHeight 600, container 590, a move up of 20
                        // gives 610, which is over 600, so the height stays 590.
                        int height = container.getHeight() + (int) distance;
                        if (distance > 0) {
                            if (contentHeight >= height) {
                                containerParams.height = height;
                                container.setLayoutParams(containerParams);
                            }
                        } else if (distance < 0) {
                            if (collapsedHeight <= height) {
                                containerParams.height = height;
                                container.setLayoutParams(containerParams);
                            }
                        }
                        // Raises the card only while it is actually being resized; the ACTION_UP
                        // branch restores the saved value.
                        container.setElevation(getResources().getDimensionPixelSize(R.dimen.nav_hmi_fragment_route_guide_expandable_eta_elevation_active_for_sdl));
                    }
                    // Runs on every move after the first, including moves with zero distance.
                    onDragged();
                    break;
            }
            return ret;
        }
    }

    /**
     * Empty hook that subclasses may override to react after each drag step.
     */
    protected void onDragged() {
    }

    /**
     * Receives the expand state on each collapse and every raw event that reaches
     * TouchDragListener.
     */
    public interface ExpandListener {
        void onExpandChanged(boolean expand);
        void onTouch(MotionEvent event);
    }

    public ExpandableCardLayout(Context context) {
        super(context);
        expanded = false;
        toggleVisible = false;
        init();
    }

    public ExpandableCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = false;
        toggleVisible = false;
        init();
    }

    public ExpandableCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expanded = false;
        toggleVisible = false;
        init();
    }

    private void init() {
        // A LinearLayout is normally marked as not drawing itself, which would skip the shadow in
        // draw.
        setWillNotDraw(false);
    }

    // Draws a blurred drop shadow behind the card
    @Override
    public void draw(Canvas canvas) {
        // The shadow rectangle covers the full view bounds and the blur spreads past it, and
        // super.draw paints the card's own content over it.
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(getResources()
                .getDimension(R.dimen.nav_hmi_view_card_shadow_radius_for_sdl), BlurMaskFilter.Blur.NORMAL);
        rectPaint.setColor(CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_card_drop_shadow_color_for_sdl));
        rectPaint.setMaskFilter(blurMaskFilter);
        canvas.drawRect(0, 0, getWidth(), getHeight(), rectPaint);
        rectPaint.setMaskFilter(null);
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        laidOut = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Content is built once, on the first layout that changed size or position after attach.
        if (!laidOut && changed) {
            prepareContent();
            measureContent();
            laidOut = true;
        }
    }

    public void resetView() {
        if (null != container && expanded) {
            // Posted so that the collapse and scroll happen after any pending layout pass on the
            // UI thread.
            container.post(new Runnable() {
                @Override
                public void run() {
                    collapse();
                }
            });
        }
        if (null != scrollView) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(getName(), "resetView::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    public void expandView() {
        if (null != container && !expanded) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    expand();
                }
            });
        }
    }

    public void measureContent() {
        if (null != scrollView) {
            // Posted so that the child's height is read after layout; the scroll view is assumed
            // to have at least one child.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    contentHeight = scrollView.getChildAt(0).getHeight();
                    scrollView.smoothScrollTo(0, 0);
                    // Example: with collapsedHeight 200, content of 150 hides the toggle, while
                    // content of 300 shows it unless setForceDisabled(true) was called.
                    updateToggleVisibility(collapsedHeight < contentHeight && !forceDisabled);
                }
            });
        }
    }

    protected int getTopOffset() {
        return 0;
    }

    /**
     * Takes effect only on the next measureContent.
     */
    public void setForceDisabled(boolean forceDisabled) {
        this.forceDisabled = forceDisabled;
    }

    /**
     * Showing needs toggleView, and hiding needs both scrollView and toggleView; if they are
     * missing, toggleVisible keeps its old value. Hiding hides only the toggle's parent, and
     * showing makes both visible again.
     */
    protected void updateToggleVisibility(boolean enable) {
        if (enable) {
            if (null != toggleView) {
                ((View) toggleView.getParent()).setVisibility(View.VISIBLE);
                toggleView.setVisibility(View.VISIBLE);
                toggleVisible = true;
            }
        } else {
            if (null != scrollView && null != toggleView) {
                scrollView.smoothScrollTo(0, 0);
                ((View) toggleView.getParent()).setVisibility(View.GONE);
                toggleVisible = false;
            }
        }
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public abstract void prepareContent();

    protected abstract void expand();

    /**
     * The height is written into the shared containerParams and then applied by requestLayout.
     * Scrolling is turned off so the collapsed scroll view stops taking touches, and the scroll
     * back to the top is posted so it runs after that layout.
     */
    protected void collapse() {
        expanded = false;
        containerParams.height = collapsedHeight;
        container.requestLayout();
        if (null != scrollView) {
            scrollView.setScrollable(false);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(getName(), "changeMinimum::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
        if (null != listener) {
            listener.onExpandChanged(false);
        }
    }

    /**
     * Used as the log tag in the posted runnables.
     */
    public abstract String getName();
}
