package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.parts.shadowviews.ShadowScrollView;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * For scrollable expand view
 *
 */
public class ExpandableView extends LinearLayout {  // NOPMD

    /**
     * Card that resizes itself between a fixed collapsed height and its full content height. It
     * resizes on a drag over the ETA frame or on requestStatusChange. Every height change edits
     * the layout params captured in bindViews, so resizing only works after the first layout.
     */
    private static final String TAG = ExpandableView.class.getName();

    private LinearLayout contentView;    // NOPMD
    /**
     * Collapsed height in pixels. It comes from the measured height after the first layout, or
     * from setOriginHeight. Dragging never shrinks the card below it.
     */
    private int originHeight; // NOPMD
    /**
     * Height of the scroll view's first child, used as the upper limit when dragging upward.
     * addScrollOffset changes it without remeasuring.
     */
    private int contentHeight; // NOPMD
    private ShadowScrollView scrollView; // NOPMD
    private boolean handleVisible = false;  // NOPMD
    private ViewGroup.LayoutParams contentLayoutParams; // NOPMD
    private View collapseHandleView; //NOPMD
    private View bottomSpaceView;   //NOPMD
    private View relatedView;// NOPMD
    /**
     * Touch y of the latest drag step, relative to the touched view. A negative value means the
     * finger is above that view's top. It is reset to 0 on every ACTION_UP.
     */
    private float lastTouchY; //NOPMD
    /**
     * Card height before the latest drag step. ACTION_UP compares it with the current height to
     * choose between expanding and collapsing.
     */
    private int savedHeight; //NOPMD

    private boolean forceDisabled; // NOPMD

    private ExpandableStatus expandableStatus = ExpandableStatus.DEFAULT; // NOPMD
    // tasks waiting for the first layout
    private final ConcurrentLinkedQueue pendingTasks = new ConcurrentLinkedQueue();
    /**
     * Guards pendingTasks so that enqueueing and draining in onLayout never interleave.
     */
    private final Object pendingLock = new Object();
    /**
     * True from the first layout with changed bounds until the view is detached.
     */
    private boolean laidOut; // NOPMD

    private int getOnlyTitleCardHeight() {
        return (int)(getContext().getResources().getDimension(R.dimen.nav_hmi_expandable_only_title_card_height));
    }

    /**
     * Drawing effect gray shadow to base background.
     * @param canvas the canvas
     */
    @Override
    public void draw(Canvas canvas) { // NOPMD - you must. Draw shadow effect.
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = getResources().getDimension(R.dimen.nav_hmi_view_card_shadow_radius);
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        int color = CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_card_drop_shadow_color);
        shadowPaint.setColor(color);
        shadowPaint.setMaskFilter(filter);
        // The rectangle is the full card size, and the blur radius spreads the grey shadow past
        // the card's edges.
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        shadowPaint.setMaskFilter(null);
        // The shadow must be painted before super.draw so the card's background and children cover
        // its centre.
        super.draw(canvas);
    }

    /**
     * Constructs ExpandableView(contextから呼ばれるパターン).
     * @param context context
     */
    public ExpandableView(Context context) { // NOPMD - must construtor
        super(context);
        initViews();
    }

    /**
     * Constructs ExpandableView(attrsから呼ばれるパターン).
     * @param context
     * @param attrs
     */
    public ExpandableView(Context context, AttributeSet attrs) { // NOPMD - must construtor
        super(context, attrs);
        initViews();
    }

    /**
     * Constructs ExpandableView(attrs、defStyleAttrから呼ばれるパターン).
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ExpandableView(Context context, AttributeSet attrs, int defStyleAttr) { // NOPMD -must construtor
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * ExpandedCardの現在のステータスを取得します.
     *
     * @return status The ExpandableStatus
     */
    public ExpandableStatus getExpandableStatus() {
        return this.expandableStatus;
    }

    /**
     * 各画面からExpandableStatusの変更を要求します.
     *
     * @param status The ExpandableStatus
     */
    public void requestStatusChange(final ExpandableStatus status) {

        // Every status request uses this key, so while layout is pending only the newest requested
        // status stays queued. Before the first layout the params and heights are unset, so the
        // task waits and onLayout replays it.
        ExpandableRunnable task = new ExpandableRunnable("requestChangeExpandedCardViewStatus") {
            @Override
            @SuppressWarnings("PMD.UnusedPrivateMethod")
            public void run() {
                // The change is posted, so even when the task runs at once, the status switches
                // after this call returns.
                contentView.post(() -> {
                    switch(status) {
                        case MAXIMUM:
                            expandToMaximum();
                            break;
                        case DEFAULT:
                        default:
                            collapseToDefault();
                            break;
                    }
                });
            }
        };

        // Run now if laid out, otherwise run when layout completes
        if(laidOut)
            task.run();
        else
            enqueueTask(task);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes the next layout after reattaching bind the views again and drain
        // the queue.
        laidOut = false;
    }
    /**
     * パラメータの決定とレイアウトの処理が完了したときに呼ばれます.
     *
     * @param changed changedかそうでないか
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the first layout with changed bounds, or the first layout after reattaching, binds
        // views. Later layouts leave the captured params and heights alone.
        if(!laidOut && (changed || contentLayoutParams != null)) {
            // bindViews must run first because updateLayoutHeight needs the scroll view it finds.
            bindViews();
            updateLayoutHeight();
            // Set before draining, so a status request made while the queue runs executes directly
            // instead of being queued.
            laidOut = true;

            // Tasks run in insertion order, and the queue holds at most one task per key.
            synchronized (pendingLock) {
                while(!pendingTasks.isEmpty()) {
                    Runnable task = (Runnable) pendingTasks.poll();
                    if(task != null)
                        task.run();
                }
            }
        }
    }

    /**
     * 各サブクラスからExpandableViewの強制無効化/解除を有効化/解除します.
     *
     * @param forceDisabled the force disabled
     */
    public void setForceDisabled(boolean forceDisabled) {
        this.forceDisabled = forceDisabled;
    }

    /**
     * OriginHeiht(展開前のENDポジション)のResetを行うメソッドです.
     *
     * @param height the origin height
     */
    public void setOriginHeight(int height) {
        originHeight = height;
    }

    /**
     * ExpandableViewと連携する別のViewを指定可能にするメソッドです.
     * @param view The View
     */
    public void setRelatedExternalView(View view) {
        relatedView = view;
    }

    /**
     * WRAP_CONTENT lets the card grow to its full content, and the scroll view becomes scrollable
     * so all of it can be reached.
     */
    private void expandToMaximum() {
        expandableStatus = ExpandableStatus.MAXIMUM;
        contentLayoutParams.height = LayoutParams.WRAP_CONTENT;
        contentView.requestLayout();
        if(scrollView != null) {
            scrollView.setScrollable(true);
            scrollView.setVerticalScrollBar(true);
        }
    }

    private void collapseToDefault() {
        expandableStatus = ExpandableStatus.DEFAULT;

        // savedHeight follows originHeight so the next drag compares against the collapsed height.
        contentLayoutParams.height = originHeight;
        savedHeight = originHeight;
        contentView.requestLayout();
        if (scrollView != null) {
            scrollView.setScrollable(false);
            scrollView.setVerticalScrollBar(false);
            // The scroll reset is posted so it runs after the relayout requested above.
            scrollView.post(new Runnable() {  // NOPMD
                @Override
                public void run() {
                    HmiLog.logDebug(TAG,"changeMinimum::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }

    }

    private void initViews() {
        // A ViewGroup left at willNotDraw skips draw(), and this call keeps the shadow override
        // running.
        setWillNotDraw(false);

        // The card resizes itself, so contentView is only another reference to this view.
        contentView = this; // NOPMD
    }

    /**
     * ExpandableViewのViewの紐付け行います .
     */
    public void bindViews() {
        View targetView = findViewById(R.id.scrollable_area);
        if (targetView != null) {
            // The ShadowScrollView is the parent of scrollable_area, not that view itself.
            scrollView = (ShadowScrollView)targetView.getParent();
        }
        // NOPMD - Intentional : assign dummy listener to absorb tap event.
        contentView.setOnClickListener(new NoOpClickListener());
        contentLayoutParams = contentView.getLayoutParams();

        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the pending layout pass, so it overwrites any originHeight set before
                // then.
                originHeight = contentView.getHeight();
            }
        });
        collapseHandleView = findViewById(R.id.condition_panel_collapse_handle_image);
        View targetTouchView = findViewById(R.id.multi_modal_eta_frame);
        if (targetTouchView != null) {
            // Drag resizing is attached only when the ETA frame exists.
            targetTouchView.setOnTouchListener(new ExpandableTouchListener(getContext()));
        }
        bottomSpaceView = findViewById(R.id.bottom_view_space);
    }

    /**
     * 表示位置をトップに戻します(小ビューへ遷移したなど)
     */
    public void resetView() {
        // Collapses only from MAXIMUM and only after bindViews has captured the params. The scroll
        // reset below runs in every state.
        if(contentLayoutParams != null && contentView != null &&
                ExpandableStatus.MAXIMUM == this.expandableStatus) {
            collapseToDefault();
        }
        //Set scroll position back to 0 if scroll view exists
        if (scrollView != null) {
            scrollView.post(new Runnable() {  // NOPMD
                @Override
                public void run() {
                    HmiLog.logDebug(TAG,"resetView::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * ExpandableViewの横幅による折り返し発生時に、高さ再計算を行い、矢印表示制御を行います.
     */
    public void updateLayoutHeight() {
        if(scrollView != null) {
            // Posted so the heights are read after the current layout has measured the children.
            scrollView.post(new Runnable() {
                @SuppressWarnings("PMD.UnusedPrivateMethod")
                @Override
                public void run() {
                    // Requires multi_modal_eta_frame to exist and the scroll view to hold at least
                    // one child.
                    View v = findViewById(R.id.multi_modal_eta_frame);
                    contentHeight = scrollView.getChildAt(0).getHeight();

                    // Example with originHeight 300 and a title of 60. Content 250 gives 300 <
                    // 294, so the handle is hidden. Content 260 gives 300 < 304, so it is shown.
                    // forceDisabled hides the handle regardless.
                    int titleHeight = v.getHeight();

                    //scrollViewのスクロール位置のリセット
                    scrollView.smoothScrollTo(0, 0);

                    // show the handle only when the content exceeds the origin height by more than 16
                    setHandleShown(originHeight < contentHeight + titleHeight - 16 && !forceDisabled);
                }
            });
        }
    }

    /**
     * スクロールの追加処理 経路変更などによるスクロール領域が変わった時に再計算をするメソッドです.
     *
     * @param offset the offset
     */
    public void addScrollOffset(int offset) {
        // Only the drag limit changes; no layout or handle update follows.
        contentHeight += offset;
    }

    /**
     * アイコン表示制御をします.
     *
     * @param handleShown the handle shown or not
     */
    public void setHandleShown(boolean handleShown) {
        // Showing needs collapseHandleView and bottomSpaceView. Hiding also needs scrollView. If
        // any of these is missing, nothing changes, and that includes handleVisible.
        if (handleShown) {
            if (collapseHandleView != null) {
                View handleFrame =  (View)collapseHandleView.getParent();
                handleFrame.setVisibility(VISIBLE);
                collapseHandleView.setVisibility(VISIBLE);
                handleVisible = true;
                bottomSpaceView.setVisibility(VISIBLE);
            }
        } else {
            if (scrollView != null && collapseHandleView != null) {
                //scrollViewのスクロール位置のリセット
                scrollView.smoothScrollTo(0, 0);

                View handleFrame =  (View)collapseHandleView.getParent();
                // The handle frame stays INVISIBLE and keeps its space, while the handle and the
                // bottom space leave the layout.
                handleFrame.setVisibility(INVISIBLE);
                collapseHandleView.setVisibility(GONE);
                bottomSpaceView.setVisibility(GONE);
                // handleVisible gates every drag in ExpandableTouchListener.
                handleVisible = false;
            }
        }
    }

    private class ExpandableTouchListener implements OnTouchListener {
        private GestureDetector gestureDetector;

        private ExpandableTouchListener(Context context) {
            super();
            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onScroll(
                                MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
                        {
                            // Records the height before this step so ACTION_UP can tell growing
                            // from shrinking.
                            savedHeight = contentLayoutParams.height;
                            float y = e2.getY();
                            lastTouchY = y;
                            // New height follows the finger. With the card 300 high, y -40 gives
                            // 340 and y 20 gives 280.
                            int positionY = (int)(contentView.getHeight() + (- y));
                            // Above the touched view the card grows only up to contentHeight.
                            // Otherwise it stops at originHeight. A step outside these limits
                            // leaves the height unchanged.
                            if(y < 0) {
                                // check scroll view height
                                if (contentHeight >= positionY) {
                                    contentLayoutParams.height = positionY;
                                }
                            } else {
                                // do not shrink below the origin height
                                if (positionY >= originHeight) {
                                    contentLayoutParams.height = positionY;
                                }
                            }
                            contentView.setLayoutParams(contentLayoutParams);
                            contentView.requestLayout();
                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }

                        // This overriding is needed to onScroll is called.
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }
                    });
            // Without this, a slow press would turn into a long press, and the detector would stop
            // reporting scrolls for that gesture.
            gestureDetector.setIsLongpressEnabled(false);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the handle is hidden, touches are not consumed and drag resizing is off.
            if(!handleVisible) {
                return false;
            }

            // スクロール可能状態の場合
            if (ExpandableStatus.MAXIMUM == expandableStatus) {
                // The inner scroll is locked while the card itself is being dragged.
                scrollView.setScrollable(false);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(relatedView != null && relatedView.getVisibility() == GONE) {
                    relatedView.setVisibility(View.VISIBLE);
                }
            }else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled drag restores the state the card had before the gesture.
                if (ExpandableStatus.MAXIMUM == expandableStatus) {
                    expandToMaximum();
                } else {
                    collapseToDefault();
                }
                lastTouchY = 0;
            }else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Reports the tap for accessibility before the new state is chosen.
                v.performClick();

                // Expand unless the view was shrunk or dragged downward
                if (savedHeight <= contentLayoutParams.height
                        && lastTouchY < 0) {
                    // Expands when the last step did not shrink the card and the finger ended
                    // above the view's top. For example, savedHeight 320, height 340 and
                    // lastTouchY -40 expand. A tap with no drag leaves lastTouchY at 0, so it does
                    // not expand. Any other release collapses the card.
                    expandToMaximum();
                } else {
                    collapseToDefault();
                }
                lastTouchY = 0;
                if(relatedView != null) {
                    relatedView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked after layout: a related view left with no height while
                            // maximized is hidden again.
                            if (relatedView.getHeight() <= 0 &&
                                    ExpandableStatus.MAXIMUM == expandableStatus) {
                                relatedView.setVisibility(GONE);
                            }
                        }
                    });
                }
            }

            // Every event reaches the gesture detector. Its onDown returns true, so the rest of
            // the gesture keeps arriving here.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * リスナー無効化処理.
     */
    private static class NoOpClickListener implements OnClickListener { // NOPMD -sub function

        @Override
        @SuppressWarnings("PMD.UnusedFormalParameter")
        public void onClick(View v) {
            // nop implimentation
        }
    }

    /**
     * Expanded state of the card.
     */
    public enum ExpandableStatus {
        DEFAULT,
        MAXIMUM;
    }

    /**
     * Equality uses both the key and the exact runtime class. Tasks built from different anonymous
     * subclasses never replace each other, even with the same key.
     */
    abstract static class ExpandableRunnable implements Runnable {
        // Runnables with the same key are treated as equal, so only the latest one stays queued.
        private final String key; // Task key for compare objects. If equals, executed only latest one

        public ExpandableRunnable(String name) {
            super();
            key = name;
        }

        @Override
        @SuppressWarnings("PMD.PositionLiteralsFirstInComparisons")
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            ExpandableRunnable that = (ExpandableRunnable) o;

            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    /**
     * Queues a task, replacing any queued task with the same key.
     * @param task the ExpandableRunnable
     */
    private void enqueueTask(ExpandableRunnable task) {
        // A null task is ignored.
        if(task == null)
            return;
        synchronized (pendingLock) {
            ArrayList<ExpandableRunnable> deleteTaskList = new ArrayList<>();
            for(ExpandableRunnable t : (ConcurrentLinkedQueue<ExpandableRunnable>)pendingTasks) {
                // Older tasks equal to this one are dropped, so each key appears at most once and
                // the newest sits at the tail.
                if(t.equals(task)) { // remove older task with the same key
                    deleteTaskList.add(t);
                }
            }
            if(!deleteTaskList.isEmpty()){
                pendingTasks.removeAll(deleteTaskList);
            }
            pendingTasks.add(task);
        }
    }

    /**
     * ボタンなしカードの高さを返します.
     * @param isExpanded expandable or not
     */
    private int getExpandableCardHeight(boolean isExpanded) { // for spot detail
        return (int)(getContext().getResources().getDimension(isExpanded ?
                R.dimen.nav_hmi_expandable_is_expandable_card_height : R.dimen.nav_hmi_expandable_card_height));
    }

    /**
     *
     * @return height(1button or portrait)
     */
    private int getOneButtonCardHeight(boolean isExpanded) {
        // In landscape the one-button card uses the two-button heights.
        if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (int) (getContext().getResources().getDimension(isExpanded ?
                    R.dimen.nav_hmi_expandable_one_button_is_expandable_card_height : R.dimen.nav_hmi_expandable_one_button_card_height));
        }
        return getTwoButtonCardHeight(isExpanded);
    }

    /**
     *
     * @return height(2button)
     */
    private int getTwoButtonCardHeight(boolean isExpanded) {
        return (int)(getContext().getResources().getDimension
                (isExpanded? R.dimen.nav_hmi_expandable_two_button_is_expandable_card_height : R.dimen.nav_hmi_expandable_two_button_card_height));
    }

    /**
     * Applies the card height for the spot detail panel.
     * @param parent the spot detail view
     * @param isExpanded expandable or not
     * @param status the requested status
     */
    public void applySpotDetailLayout(View parent, boolean isExpanded, ExpandableStatus status) {
        // Does nothing without a parent or without the dummy view. Parent must contain
        // detail_info_frame, address_text, button_base_frame, the three service buttons and
        // spot_dtl_separator_1.
        if(parent == null)
            return;
        // get dummy view for allocating space with dedicated view size
        View dummyView = parent.findViewById(R.id.nav_hmi_spot_detail_parent_dummy);
        if(dummyView == null)
            return;
        // init height value.
        int height = getOneButtonCardHeight(isExpanded);

        // for only title(poi-name)
        if (parent.findViewById(R.id.detail_info_frame).getVisibility() == GONE &&
                parent.findViewById(R.id.address_text).getVisibility() == GONE) {
            // Checks run in this order: title only, then no button frame, then three buttons. If
            // none applies, the one-button height stands.
            height = getOnlyTitleCardHeight();
        }
        else if(parent.findViewById(R.id.button_base_frame).getVisibility() == GONE) {
            height = getExpandableCardHeight(isExpanded);
        }
        // for 3button
        else if(parent.findViewById(R.id.service_btn_1).getVisibility() == VISIBLE &&
                parent.findViewById(R.id.service_btn_2).getVisibility() == VISIBLE &&
                parent.findViewById(R.id.service_btn_3).getVisibility() == VISIBLE) {
            height = getTwoButtonCardHeight(isExpanded);
        }
        // apply layout params
        setForceDisabled(!isExpanded);
        setHandleShown(isExpanded);
        getLayoutParams().height = height;
        // originHeight is set before resetView, so a maximized card collapses to the new height.
        setOriginHeight(height);
        updateLayoutHeight();
        requestLayout();
        resetView();

        if(status == ExpandableStatus.MAXIMUM && isExpanded) {
            // Only expandable cards are opened fully, and the request waits in the queue until the
            // first layout if needed.
            requestStatusChange(status);
        }

        // Set the same height to the dummy view
        dummyView.getLayoutParams().height = height;
        // The dummy view gets the same height so the space it reserves matches the card.
        dummyView.requestLayout();

        // update separator
        View separator = parent.findViewById(R.id.spot_dtl_separator_1);
        separator.setVisibility(isExpanded? VISIBLE : INVISIBLE);
    }
}
