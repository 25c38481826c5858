/*
 * A FrameLayout that consumes clicks on itself unless the enableTouchEventPassThrough attribute is
 * true, so touches on empty toolbar space do not reach views underneath. The flag is read once at
 * construction, and the blocking listener is installed on every layout pass.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.ralmetro.hmi.R;

/**
 * ツールバーのベースビュー
 * 属性 "enableTouchEventPassThrough" が無効の場合はタッチを下のビューへ通さない
 */
public class ToolBarBaseView extends FrameLayout {

    /** タッチイベント貫通有効フラグ(true: 有効 / false: 無効) */
    private boolean passTouchThrough;

    public ToolBarBaseView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * レイアウト時にタッチイベント貫通の有効無効を反映する
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.installClickBlocker();
    }

    /**
     * 属性XMLからの要素取り出し
     */
    private void readAttributes(Context context, AttributeSet attrs){
        // Without attributes, as in the one-argument constructor, the flag keeps its default
        // false, so clicks are blocked.
        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToolBarBaseView);
            passTouchThrough = ta.getBoolean(R.styleable.ToolBarBaseView_enableTouchEventPassThrough, false);
            ta.recycle();
        }
    }

    public ToolBarBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ToolBarBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void installClickBlocker() {
        // 空のクリックリスナーでタッチを消費し、下のビューへの貫通を防ぐ
        if (!passTouchThrough){
            // Setting a click listener also makes the view clickable, and that is what consumes
            // the touch; later layout passes replace it with another empty listener.
            this.setOnClickListener((e) -> {});
        }
    }

}
