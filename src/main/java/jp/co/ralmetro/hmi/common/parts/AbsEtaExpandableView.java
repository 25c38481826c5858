/*
 * Shows a card whose container a drag resizes and a release toggles between collapsed and
 * expanded, and draws a blurred shadow rectangle behind its children. On the first changed layout
 * after it is attached, onLayout runs the subclass's initLayout and then measureAndScroll.
 * measureAndScroll reads the scroll view's content height and shows the footer only when that
 * content is taller than collapsedHeight. The footerShown flag set there gates DragTouchListener,
 * so with no footer, touches only reach the listener. A release calls either animateToState(true)
 * or collapse(true), and collapse reports the new state through OnEtaExpandableViewListener.
 */
package jp.co.ralmetro.hmi.common.parts;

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
import jp.co.ralmetro.hmi.common.parts.shadowviews.ShadowScrollView;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * ETAインフォメーション表示（展開・収縮をドラッグで切替可能）
 */
public abstract class AbsEtaExpandableView extends LinearLayout {
    /**
     * Resizes container while a finger moves and toggles the expanded state on release; lastY and
     * savedElevation carry over from one event to the next within a gesture.
     */
    protected class DragTouchListener implements OnTouchListener {
        private final GestureDetector gestureDetector;
        /**
         * 初回のタッチイベント座標記憶用変数のデフォルト値
         */
        private float lastY = -1;

        /**
         * 展開・収縮領域表示用のドロップシャドウ設定保持用変数
         */
        private float savedElevation;

        /**
         * コンストラクタ
         *
         * @param context 画面コンテキスト
         */
        protected DragTouchListener(final Context context) {
            // onDown returns true, so the detector reports ACTION_DOWN as handled and onTouch
            // returns true for it, which keeps the rest of the gesture coming to this listener;
            // long press detection is turned off below.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(final MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(final MotionEvent ev) {
                    return true;
                }
            });
            gestureDetector.setIsLongpressEnabled(false);
        }

        /**
         * タッチ処理実装
         *
         * @param v     View
         * @param event Motion event
         */
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // The listener sees every event before the footer check, so it is still told of
            // touches while dragging is off.
            if (listener != null) {
                listener.onTouch(event);
            }
            // Returning false leaves the event unconsumed, so no drag happens while the footer is
            // hidden or before measureAndScroll has shown it.
            if (!footerShown) {
                return false;
            }
            v.performClick();
            final boolean ret = gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Kept so the elevation raised during the drag can be put back on release.
                    savedElevation = container.getElevation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // -1 means no reference point yet. The first MOVE only records its Y, and
                    // lastY then follows the finger on each later MOVE.
                    if (0 > lastY) {
                        lastY = event.getY();
                        break;
                    }
                    // Positive when the finger moves up. For example, lastY 500 and a new Y of 480
                    // give 20, so the container grows by 20 px from its current height.
                    final float dragDelta = lastY - event.getY();
                    lastY = event.getY();
                    if (0 != dragDelta) {
                        final int moved = container.getHeight() + (int) dragDelta;

                        if (dragDelta > 0) {
                            // Growth is applied only while the new height stays within
                            // contentHeight, and a step that would pass it is dropped whole rather
                            // than clamped: height 340, content 350 and delta 20 give 360, so
                            // nothing changes.
                            if (contentHeight >= moved) {
                                containerParams.height = moved;
                                container.setLayoutParams(containerParams);
                            }
                        } else if (dragDelta < 0) {
                            // Shrinking stops at collapsedHeight by the same rule: a step below it
                            // is skipped, not clamped.
                            if (collapsedHeight <= moved) {
                                containerParams.height = moved;
                                container.setLayoutParams(containerParams);
                            }
                        }
                        container.setElevation(getResources().getDimensionPixelSize(R.dimen.nav_hmi_fragment_route_guide_expandable_eta_elevation_active));
                    }
                    // Subclass hook, called on each MOVE after the first, including moves with no
                    // vertical change.
                    onDragMoved();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release toggles the state whatever the distance or direction moved: a
                    // collapsed view goes to animateToState(true), an expanded one collapses.
                    // CANCEL is handled the same way.
                    if (!expanded) {
                        animateToState(true);
                    } else {
                        collapse(true);
                    }
                    // Resetting to -1 makes the first MOVE of the next gesture a fresh reference
                    // point instead of measuring from this gesture's last Y.
                    lastY = -1;
                    container.setElevation(savedElevation);
                    break;
            }
            return ret;
        }
    }

    /**
     * ETAインフォメーション表示の状態変化通知用インターフェース
     */
    public interface OnEtaExpandableViewListener {
        /**
         * ETAインフォメーション表示の展開状態変化を通知
         *
         * @param expanded 展開状態
         * @param animated ステートが遷移途中かどうか
         */
        void onExpandingStateChanged(boolean expanded, boolean animated);

        /**
         * ETAインフォメーション表示のタッチ通知
         *
         * @param event モーションイベント
         */
        void onTouch(MotionEvent event);
    }

    /**
     * 展開状態フラグ
     */
    public boolean expanded = false;
    /**
     * ETAインフォメーション表示のコンテナViewの処理用Layout
     */
    protected ViewGroup.LayoutParams containerParams;
    /**
     * 状態変化通知用インターフェース
     */
    protected OnEtaExpandableViewListener listener;

    /**
     * レイアウト作成済みフラグ
     */
    private boolean laidOut;
    /**
     * NSV.childの高さ（コンテンツ分）
     */
    private int contentHeight;
    /**
     * 展開部が表示されているフラグ
     */
    private boolean footerShown = false;
    /**
     * ドラッグ強制禁止フラグ
     */
    private boolean forceDisabled;
    /**
     * ETAインフォメーション表示のコンテナView
     */
    protected LinearLayout container;
    /**
     * ETAインフォメーション表示
     * expanded時の閉じる部分のタッチ処理用
     */
    protected View footerView;
    /**
     * ETAインフォメーション表示の各内容表示用ScrollView
     */
    protected ShadowScrollView scrollView;
    /**
     * ETAインフォメーション表示の高さ（初期値）
     */
    protected int collapsedHeight;

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     */
    public AbsEtaExpandableView(final Context context) {
        super(context);
        initView();
    }

    /**
     * UI表示の初期化処理
     */
    public void reset() {
        // Collapse is posted only when the view is expanded; the scroll reset below is posted in
        // either case.
        if (container != null) {
            if (expanded) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        collapse(false);
                    }
                });
            }
        }

        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(getName(), "resetView::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    /**
     * エリアのドロップシャドウを描画する
     *
     * @param canvas 描画を行うキャンバス
     */
    @Override
    public void draw(final Canvas canvas) {
        // Paints a blurred rectangle the full size of the view in the shadow color before
        // super.draw, so background and children are drawn over it; the Paint and filter are
        // rebuilt on every draw call.
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final BlurMaskFilter filter = new BlurMaskFilter(
                getResources().getDimension(R.dimen.nav_hmi_view_card_shadow_radius),
                BlurMaskFilter.Blur.NORMAL);
        paint.setColor(CompatUtils.getColorCompat(getContext(), R.color.nav_hmi_card_drop_shadow_color));
        paint.setMaskFilter(filter);

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setMaskFilter(null);
        super.draw(canvas);
    }

    /**
     * 展開表示UI部分の表示処理
     */
    public void restore() {
        // Acts only when the view is not expanded, posting animateToState(false) to the
        // container's queue.
        if (container != null && !expanded) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    animateToState(false);
                }
            });
        }
    }

    /**
     * ScrollViewのコンテンツの高さを取得し、展開部の表示有無を決定する
     */
    public void measureAndScroll() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the UI thread, after the current onLayout returns, and needs
                    // scrollView to have a child. Example: collapsedHeight 200 with content 350
                    // shows the footer; content 180, or forceDisabled true, hides it.
                    contentHeight = scrollView.getChildAt(0).getHeight();
                    scrollView.smoothScrollTo(0, 0);
                    setFooterVisible(collapsedHeight < contentHeight && !forceDisabled);
                }
            });
        }
    }

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     * @param attrs   呼び出し元layoutに指定されている属性
     */
    public AbsEtaExpandableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * コンストラクタ
     *
     * @param context            画面コンテキスト
     * @param attrs              呼び出し元layoutに指定されている属性
     * @param defStyleAttributes スタイル設定
     */
    public AbsEtaExpandableView(final Context context, final AttributeSet attrs,
                                final int defStyleAttributes) {
        super(context, attrs, defStyleAttributes);
        initView();
    }

    /**
     * レイアウト破棄に伴って初期化状態フラグをクリアする
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes the next changed layout after reattachment run initLayout and
        // measureAndScroll again.
        laidOut = false;
    }

    /**
     * 初期化処理
     * レイアウト作成にて縮小・展開部の表示状態を初期化する
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
                            final int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once per attachment and only on a layout whose bounds changed; initLayout runs
        // before measureAndScroll, which reads scrollView and collapsedHeight.
        if (!laidOut && changed) {
            initLayout();
            measureAndScroll();
            laidOut = true;
        }
    }

    /**
     * 縮小表示・展開表示切替を無効にする設定
     *
     * @param disabled 展開切替無効化フラグ (true.無効)
     */
    public void setForceDisabled(final boolean disabled) {
        // Read only by measureAndScroll, so a change takes effect at the next measurement and
        // leaves the footer's current state alone.
        forceDisabled = disabled;
    }

    /**
     * 状態変化リスナーを設定する
     *
     * @param listener 通知用リスナー
     */
    public void setListener(final OnEtaExpandableViewListener listener) {
        this.listener = listener;
    }

    /**
     * コンテナの高さを縮小表示のデフォルトの高さに戻す
     *
     * @param animated ステートが変わる際にアニメーションが必要ならtrue
     */
    protected void collapse(final boolean animated) {
        // Needs container and containerParams to be set. The height is written into the existing
        // params object and requestLayout applies it; the listener then gets expanded false and
        // the caller's animated flag.
        expanded = false;

        containerParams.height = collapsedHeight;
        container.requestLayout();
        if (null != scrollView) {
            // The collapsed card stops scrolling and is returned to the top of its content.
            scrollView.setScrollable(false);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    HmiLog.logDebug(getName(), "changeMinimum::run");
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
        if (listener != null) {
            listener.onExpandingStateChanged(expanded, animated);
        }
    }

    /**
     * UI表示の初期化処理
     */
    private void initView() {
        // ViewGroups skip their own drawing by default; clearing this flag lets the shadow in draw
        // be painted.
        setWillNotDraw(false);
    }

    /**
     * 展開部分の閉じるためのUI要素表示切替
     *
     * @param visible 表示のかどうか (true.表示)
     */
    protected void setFooterVisible(final boolean visible) {
        // The visible branch needs only footerView and shows both the footer and its parent; the
        // hidden branch also needs scrollView, scrolls to the top and hides only the parent. When
        // a needed view is null, footerShown keeps its old value.
        if (visible) {
            if (null != footerView) {
                ((View) footerView.getParent()).setVisibility(View.VISIBLE);
                footerView.setVisibility(View.VISIBLE);
                footerShown = true;
            }
        } else {
            if (null != scrollView && null != footerView) {
                scrollView.smoothScrollTo(0, 0);
                ((View) footerView.getParent()).setVisibility(View.GONE);
                footerShown = false;
            }
        }
    }

    /**
     * 以下のUI表示を初期化
     * ・ページのコンテナView
     * ・縮小表示時の高さ
     */
    public abstract void initLayout();

    /**
     * 縮小または展開状態に遷移させる
     *
     * @param toExpand true = 展開, false = 縮小
     */
    protected abstract void animateToState(boolean toExpand);

    /**
     * 本ViewのIDを返す
     *
     * @return this View ID
     */
    public abstract String getName();

    /**
     * ドラッグ処理から呼び出されるご、UIを更新する
     */
    protected void onDragMoved() {
    }

    /**
     * @return オフセット
     */
    protected int getTopOffset() {
        return 0;
    }
}
