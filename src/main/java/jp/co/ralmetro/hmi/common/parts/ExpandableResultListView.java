/*
 * Lets a result list card be dragged between three heights, MINIMUM, DEFAULT and MAXIMUM, and
 * draws a blurred shadow behind it. On its first changed layout, initialize stores the layout
 * params, installs ResultDragTouchListener and fills heightByState through loadHeights. While a
 * finger moves, the card's height follows the drag. On release, the current state and the
 * projected height choose the next state, and applyState sets that state's height and reports the
 * state through OnExpandableResultListViewListener. The inner spot_list is pinned to the visible
 * window height during a drag and goes back to MATCH_PARENT with a scrollbar afterwards.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.CompatUtils;

/**
 * 検索結果リストViewの高さ状態を管理するクラス
 */
public class ExpandableResultListView extends LinearLayout {

    public interface OnExpandableResultListViewListener {
        /**
         * 検索リスト表示の高さの内部状態を通知する
         *
         * @param state 検索リスト表示の高さの状態
         */
        void onExpandableStatusChanged(ExpandState state);

        /**
         * 検索リスト表示エリアのドラッグイベント情報を通知
         *
         * @param event モーションイベント
         */
        void onTouch(MotionEvent event);
    }

    /**
     * レイアウト作成済みフラグ
     */
    private boolean laidOut;
    /**
     * レイアウト
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * 状態変化通知用インターフェース
     */
    private OnExpandableResultListViewListener listener;
    /**
     * リストViewの高さ
     */
    private final Map heightByState = new HashMap();

    /**
     * 最小・デフォルトの高さ
     */
    private int minimumHeight;
    /**
     * In portrait this is a pixel size from resources; in landscape it is MATCH_PARENT (-1), and
     * the settle methods compare it with heights only after ruling out landscape.
     */
    private int defaultHeight;

    /**
     * 検索リスト表示の高さ表示状態
     */
    public enum ExpandState {
        MINIMUM,
        DEFAULT,
        MAXIMUM,
    }

    /**
     * 本クラス内で使用されている状態を保持する 状態初期値は、デフォルト
     */
    private ExpandState state = ExpandState.DEFAULT;

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     */
    public ExpandableResultListView(final Context context) {
        super(context);
        initView();
    }

    /**
     * ステータスバーを除いた画面の高さを返す
     *
     * @return ウィンドウの高さ
     */
    private int getScreenHeight() {
        // Height of the window's visible display frame, which leaves out areas such as the status
        // bar.
        final Rect windowRect = new Rect();
        getWindowVisibleDisplayFrame(windowRect);
        return windowRect.height();
    }

    @Override
    public void draw(final Canvas canvas) {
        // A blurred rectangle the full size of the card is painted before super.draw and rebuilt
        // on each frame; draw is called because initView clears willNotDraw.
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
     * 初期化処理
     *
     * @param l      left座標
     * @param t      top座標
     * @param r      right座標
     * @param b      bottom座標
     * @param changed Changed flag
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // laidOut is never cleared, so initialize runs only on the first changed layout of this
        // instance.
        if (!laidOut && changed) {
            initialize();
            laidOut = true;
        }
    }

    /**
     * 状態変化リスナーを設定する
     *
     * @param listener 通知用リスナー
     */
    public void setListener(final OnExpandableResultListViewListener listener) {
        this.listener = listener;
    }

    /**
     * 画面の向きに応じて各状態の高さを設定する
     * 画面向きが縦の場合のみDEFAULTの高さをリソースから取得し、横の場合は親に合わせる
     */
    private void loadHeights() {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        final Configuration orientationMode = getResources().getConfiguration();
        // In portrait, DEFAULT and MINIMUM both come from dimension resources; in landscape,
        // DEFAULT becomes MATCH_PARENT, the same as MAXIMUM.
        defaultHeight = (Configuration.ORIENTATION_PORTRAIT == orientationMode.orientation) ? context.getResources().getDimensionPixelSize(R.dimen.nav_hmi_fragment_search_result_spot_list_height) : ViewGroup.LayoutParams.MATCH_PARENT;
        minimumHeight = context.getResources().getDimensionPixelSize(R.dimen.nav_hmi_fragment_search_result_spot_list_minimum_height);
        heightByState.put(ExpandState.DEFAULT, defaultHeight);
        heightByState.put(ExpandState.MINIMUM, minimumHeight);
        heightByState.put(ExpandState.MAXIMUM, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 設定解像度に応じた高さ(px)を決定し、ドラッグのイベントリスナを設定する
     */
    public void initialize() {
        // Drags and applyState write into this params object directly, so it must be captured
        // first; with a null context, the touch listener and heights are not set up.
        layoutParams = getLayoutParams();
        final Context context = getContext();
        if (context == null) {
            return;
        }
        setOnTouchListener(new ResultDragTouchListener(context));

        // Sets the list to fill the card with its scrollbar on before the heights are loaded.
        setListHeight(ViewGroup.LayoutParams.MATCH_PARENT, true);
        loadHeights();
    }

    /**
     * UI表示の初期化処理
     */
    private void initView() {
        setWillNotDraw(false);
    }

    /**
     * 現在の高さ状態に応じて、展開リストの高さ表示を変更する
     *
     * @param currentState 変更する展開状態
     */
    public void collapseToMinimum(final ExpandState currentState) {
        // Only a MINIMUM argument has any effect; DEFAULT or MAXIMUM is ignored.
        if (ExpandState.MINIMUM != currentState) {
            return;
        }
        applyState(currentState);
    }

    /**
     * 展開リストのLayoutを設定する
     *
     * @param height 高さ
     * @param scroll スクロールバー表示有無
     */
    private void setListHeight(final int height, final boolean scroll) {
        // Returns quietly when there is no spot_list child; the height goes into the list's
        // existing params before requestLayout.
        final ListView view = (ListView) findViewById(R.id.spot_list);
        if (view == null) {
            return;
        }
        view.getLayoutParams().height = height;
        view.requestLayout();
        view.setVerticalScrollBarEnabled(scroll);
    }

    /**
     * コンストラクタ
     *
     * @param context 画面コンテキスト
     * @param attrs   呼び出し元layoutに指定されている属性
     */
    public ExpandableResultListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 現在の高さ状態を変更する
     *
     * @param object 展開状態
     */
    private void applyState(final ExpandState object) {
        // A state with no stored height, as before initialize has run, leaves the size, the state
        // and the listener untouched.
        if (!heightByState.containsKey(object)) {
            return;
        }

        final Integer result = (Integer) heightByState.get(object);
        if (result == null) {
            return;
        }

        // The state is changed and the listener called only after the height is applied; the
        // listener receives the state, not the pixel height.
        layoutParams.height = result;
        requestLayout();
        state = object;
        if (listener == null) {
            return;
        }
        listener.onExpandableStatusChanged(object);
    }

    /**
     * 現在の高さ状態を最小から展開状態に遷移させる
     *
     * @param height 結果SpotListView の High
     */
    private void settleFromMinimum(final int height) {
        // A projected height below minimumHeight leaves the state at MINIMUM without calling
        // applyState. In landscape the result is always DEFAULT; in portrait with DEFAULT at 600,
        // a height of 450 gives DEFAULT and 700 gives MAXIMUM.
        if (minimumHeight > height) {
            return;
        }
        // 横画面の場合
        final Configuration orientationMode = getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == orientationMode.orientation) {
            applyState(ExpandState.DEFAULT);
            return;
        }

        if (defaultHeight >= height) {
            applyState(ExpandState.DEFAULT);
        } else {
            applyState(ExpandState.MAXIMUM);
        }
    }

    /**
     * コンストラクタ
     *
     * @param context            画面コンテキスト
     * @param attrs              呼び出し元layoutに指定されている属性
     * @param defStyleAttributes スタイル設定
     */
    public ExpandableResultListView(final Context context, final AttributeSet attrs, final int defStyleAttributes) {
        super(context, attrs, defStyleAttributes);
        initView();
    }

    /**
     * 現在の高さ状態をデフォルトから展開状態に遷移させる
     *
     * @param height 結果リストHeight
     */
    private void settleFromDefault(final int height) {
        // 横画面の場合
        final Configuration orientationMode = getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == orientationMode.orientation) {
            // In landscape, a release from DEFAULT always goes to MINIMUM, whatever the height.
            applyState(ExpandState.MINIMUM);
            return;
        }

        // Any release away from the default height moves one step: with DEFAULT at 600, 610 gives
        // MAXIMUM and 590 gives MINIMUM. Exactly 600 calls no applyState, so the height stays
        // where the drag left it and no listener call is made.
        if (defaultHeight < height) {
            applyState(ExpandState.MAXIMUM);
        } else if (defaultHeight > height) {
            applyState(ExpandState.MINIMUM);
        }
    }

    /**
     * 現在の高さ状態を最大から展開状態に遷移させる
     *
     * @param height 結果リストHeight
     */
    private void settleFromMaximum(final int height) {
        // 横画面の場合
        final Configuration orientationMode = getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == orientationMode.orientation) {
            // In landscape, a release from MAXIMUM always goes to MINIMUM.
            applyState(ExpandState.MINIMUM);
            return;
        }

        // With DEFAULT at 600, a release at 800 gives DEFAULT and one at 500 gives MINIMUM.
        if (defaultHeight <= height) {
            applyState(ExpandState.DEFAULT);
        } else {
            applyState(ExpandState.MINIMUM);
        }
    }

    /**
     * 本クラス内部クラス
     * ドラッグ時のタッチイベント処理
     */
    protected class ResultDragTouchListener implements View.OnTouchListener {
        /**
         * ジェスチャ検出用インスタンス
         */
        private final GestureDetector gestureDetector;

        /**
         * 初回のタッチイベント座標記憶用変数のデフォルト値
         */
        private float lastY = -1;
        /**
         * タッチイベントのドラッグ量を保持する変数
         */
        private float dragDelta;

        /**
         * コンストラクタ
         * @param context 画面コンテキスト
         */
        protected ResultDragTouchListener(final Context context) {
            // onDown returns true, so ACTION_DOWN counts as handled and the rest of the gesture
            // reaches this listener; long press detection is turned off below.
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
            // performClick runs for every event, and the listener sees each event before any
            // resizing.
            v.performClick();
            if (null != listener) {
                listener.onTouch(event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // During a drag, the inner list is fixed at the visible window height with its
                    // scrollbar hidden, and the delta left from the previous gesture is cleared.
                    setListHeight(getScreenHeight(), false);
                    dragDelta = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (0 > lastY) {
                        lastY = event.getY();
                        break;
                    }
                    // The delta is positive when the finger moves up. It is measured from the
                    // previous MOVE position and kept in a field, so the release uses the delta of
                    // the last MOVE.
                    dragDelta = lastY - event.getY();
                    lastY = event.getY();
                    if (0 == dragDelta) {
                        break;
                    }

                    final int moved = getHeight() + (int) dragDelta;

                    // Heights below minimumHeight are skipped, not clamped, and there is no upper
                    // limit while dragging, so the card keeps its last accepted height.
                    if (minimumHeight > moved) {
                        break;
                    }

                    layoutParams.height = moved;
                    // The same params object is passed back through setLayoutParams so the new
                    // height is laid out.
                    setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    lastY = -1;
                    setListHeight(ViewGroup.LayoutParams.MATCH_PARENT, true);

                    final int currentHeight = getHeight();
                    // The last MOVE's delta is added once more to the current height to project
                    // where the card is heading. Example: a height of 580 and a last delta of 15
                    // give 595.
                    final int movedHeight = currentHeight + (int) dragDelta;
                    // The state before the drag chooses which rule settles it; CANCEL settles the
                    // same way as a release.
                    if (ExpandState.MINIMUM == state) {
                        settleFromMinimum(movedHeight);
                    } else if (ExpandState.MAXIMUM == state) {
                        settleFromMaximum(movedHeight);
                    } else if (ExpandState.DEFAULT == state) {
                        settleFromDefault(movedHeight);
                    }
                    break;
                default:
                    break;
            }
            return gestureDetector.onTouchEvent(event);
        }
    }
}
