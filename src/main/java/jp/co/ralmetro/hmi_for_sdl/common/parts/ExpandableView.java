/*
 * A card that draws a blurred shadow behind its children and can be dragged taller or shorter. On
 * the first changed layout after each attach, it finds its scroll view, handle and drag frame. It
 * then posts a measurement that shows the handle only when the content overflows the collapsed
 * height and the card is not force-disabled. While the frame is dragged, a GestureDetector resizes
 * the card. On release it snaps either to expanded (wrap content, scrolling on) or to collapsed
 * (original height, scrolling off, scrolled to top).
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

/**
 * スライド動作で展開・縮小可能なビュー
 *
 */
public class ExpandableView extends LinearLayout {
    private static final String TAG = ExpandableView.class.getName();
    private View collapseHandle;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Set by expand and cleared by collapse. A cancelled touch and resetView read it to restore or
     * undo the state.
     */
    private boolean expanded = false;
    /**
     * Cleared on detach, so the first changed layout after reattaching repeats the lookup and the
     * measurement.
     */
    private boolean initialized;
    private LinearLayout contentLayout;

    private ShadowScrollView scrollView;
    private View relatedExternalView;

    /**
     * Finger Y from the last scroll step, relative to the drag frame. A negative value means above
     * the frame's top. It is reset to 0 after each gesture.
     */
    private float lastTouchY;
    /**
     * Height before the latest scroll step. ACTION_UP compares it with the current height to tell
     * whether the card was still growing.
     */
    private int savedHeight;
    private int contentHeight;
    /**
     * Collapsed height, and the floor when dragging down. The posted read in initViews replaces
     * any value passed to setOriginHeight earlier.
     */
    private int originHeight;
    private boolean handleShown = false;
    private boolean forceDisabled;

    public ExpandableView(Context context) {
        super(context);
        disableWillNotDraw();
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableWillNotDraw();
    }

    public ExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableWillNotDraw();
    }

    @Override
    public void draw(final Canvas canvas) {
        // A new paint and blur filter are made on every draw. The blurred rectangle covers the
        // whole view and is painted before super.draw, so the children appear on top of it.
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // anti aliasing
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(getResources().getDimension(R.dimen.nav_hmi_view_card_shadow_radius_for_sdl), BlurMaskFilter.Blur.NORMAL);
        shadowPaint.setColor(CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_card_drop_shadow_color_for_sdl));
        shadowPaint.setMaskFilter(blurMaskFilter);

        canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        shadowPaint.setMaskFilter(null);
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        initialized = false;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialized && changed) {
            initViews();
            measureContent();
            initialized = true;
        }
    }

    public void setForceDisabled(final boolean forceDisabled) {
        this.forceDisabled = forceDisabled;
    }

    public void setOriginHeight(final int originHeight) {
        this.originHeight = originHeight;
    }

    public void setRelatedExternalView(final View relatedExternalView) {
        this.relatedExternalView = relatedExternalView;
    }

    private void disableWillNotDraw() {
        setWillNotDraw(false);
    }

    public void initViews() {
        View scrollableArea = findViewById(R.id.scrollable_area);
        if (scrollableArea != null) {
            scrollView = (ShadowScrollView) scrollableArea.getParent();
        }
        contentLayout = this;

        // とりあえず空リスナで潰す
        setOnClickListener(new NoOpClickListener());

        layoutParams = contentLayout.getLayoutParams();
        // Posted so the height is read on a later turn of the message queue, once the current
        // layout has been applied.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                originHeight = contentLayout.getHeight();
            }
        });

        collapseHandle = findViewById(R.id.condition_panel_collapse_handle_image);

        View multiModalEtaFrame = findViewById(R.id.multi_modal_eta_frame);
        if (multiModalEtaFrame != null) {
            multiModalEtaFrame.setOnTouchListener(new ExpandableTouchListener(getContext()));
        }
    }

    public void resetView() {
        if (layoutParams != null && contentLayout != null && expanded) {
            collapse();
        }

        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(TAG, "resetView::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * 拡張可能かを判定し、スライドバーの表示・非表示を変更する
     */
    public void measureContent() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    View multiModalEtaFrame = findViewById(R.id.multi_modal_eta_frame);
                    contentHeight = scrollView.getChildAt(0).getHeight();

                    int multiModalEtaHeight = multiModalEtaFrame.getHeight();
                    scrollView.smoothScrollTo(0, 0); // スクロール位置初期化

                    // For example, originHeight 200, content 180 and frame 40 give 200 < 220, so
                    // the handle shows unless forceDisabled is set.
                    setHandleVisible((originHeight < contentHeight + multiModalEtaHeight) && (!forceDisabled));
                }
            });
        }
    }

    private class ExpandableTouchListener implements OnTouchListener {
        private GestureDetector gestureDetector;

        private ExpandableTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {
                    savedHeight = layoutParams.height;
                    float y = e2.getY();
                    lastTouchY = y;
                    // y軸は上下逆転(上が0)
                    int height = (int) (contentLayout.getHeight() + -y);
                    // y is relative to the drag frame. With height 300 and y -50, the new height
                    // is 350, applied only up to contentHeight. A positive y shrinks the card,
                    // applied only down to originHeight.
                    if (y < 0) {
                        if (contentHeight >= height) {
                            layoutParams.height = height;
                        }
                    } else {
                        if (height >= originHeight) {
                            layoutParams.height = height;
                        }
                    }
                    contentLayout.setLayoutParams(layoutParams);
                    contentLayout.requestLayout();
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }
            });

            // With long-press off, holding still before moving does not end the scroll callbacks
            // that drive the resize.
            gestureDetector.setIsLongpressEnabled(false);
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Without a visible handle, the touch is neither consumed nor used for resizing.
            if (!handleShown) {
                return false;
            }
            if (expanded) {
                scrollView.setScrollable(false);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (relatedExternalView != null && relatedExternalView.getVisibility() == GONE) {
                    relatedExternalView.setVisibility(View.VISIBLE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled drag restores the state the card had before the gesture.
                if (expanded) {
                    expand();
                } else {
                    collapse();
                }
                lastTouchY = 0;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                // Expands when the last step did not shrink the card and the finger ended
                // above the frame's top. Otherwise it snaps back.
                if (savedHeight <= layoutParams.height && lastTouchY < 0.0f) {
                    expand();
                } else {
                    collapse();
                }

                lastTouchY = 0;
                if (relatedExternalView != null) {
                    relatedExternalView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on a later turn so the height reflects the new layout. The
                            // view is hidden only if it has no height and the card ended expanded.
                            if (relatedExternalView.getHeight() <= 0 && expanded) {
                                relatedExternalView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            // Every action, including down, cancel and up, also reaches the detector, and its
            // result decides whether the touch is consumed.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Installed by initViews so the card is clickable but clicks do nothing.
     */
    private static class NoOpClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            // 空
        }
    }

    private void expand() {
        expanded = true;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentLayout.requestLayout();
        if (scrollView != null) {
            scrollView.setScrollable(true);
        }
    }

    private void collapse() {
        expanded = false;
        // savedHeight is matched to the collapsed height so the next drag compares against it.
        layoutParams.height = originHeight;
        savedHeight = layoutParams.height;
        contentLayout.requestLayout();
        if (scrollView != null) {
            scrollView.setScrollable(false);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(TAG, "changeMinimum::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    public void setHandleVisible(final boolean visible) {
        // Showing needs only the handle. Hiding also needs the scroll view; if either is null, the
        // handle state stays unchanged.
        if (visible) {
            if (collapseHandle != null) {
                ((View)collapseHandle.getParent()).setVisibility(View.VISIBLE);
                collapseHandle.setVisibility(View.VISIBLE);
                handleShown = true;
            }
        } else {
            if (scrollView != null && collapseHandle != null) {
                scrollView.smoothScrollTo(0, 0);
                ((View)collapseHandle.getParent()).setVisibility(INVISIBLE);
                collapseHandle.setVisibility(INVISIBLE);
                handleShown = false;
            }
        }
    }



}
