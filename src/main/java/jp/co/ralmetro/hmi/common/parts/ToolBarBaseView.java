/*
 * Toolbar container whose touch listener decides whether a touch on it is consumed or left
 * unconsumed so it can reach what lies behind. The pass-through flag is read once from XML
 * attributes at construction, and the listener is installed on each layout pass. Visibility and a
 * fully transparent color background are checked on every touch, before the flag.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.R;

public class ToolBarBaseView extends FrameLayout {

    /**
     * Set only from the layout attribute; it stays false when the view is built from code, so
     * touches are consumed by default.
     */
    private boolean enableTouchEventPassThrough;

    public ToolBarBaseView(@NonNull Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public ToolBarBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ToolBarBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Replaces the listener on every layout pass. The listener reads visibility, background
        // and the flag when a touch arrives, so re-registering it does not change its behavior.
        setupTouchListener();
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null){
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ToolBarBaseView);
        enableTouchEventPassThrough = typedArray.getBoolean(R.styleable.ToolBarBaseView_enableTouchEventPassThrough, false);
        typedArray.recycle();
    }

    private void setupTouchListener() {
        setOnTouchListener((view, motionEvent) -> {
            // 非表示状態のときはタッチイベントを消費しない、背後のツールバーがタッチ可能とする
            if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
                return false;
            }

            // 背景色が透明の場合はタッチイベントを消費しない
            Drawable background = getBackground();
            // Only a ColorDrawable whose color is exactly transparent qualifies; any other
            // drawable or a partly transparent color falls through to the flag.
            if (background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.TRANSPARENT) {
                return false;
            }

            // enableTouchEventPassThrough = false : タッチイベントを消費
            // enableTouchEventPassThrough = true : タッチイベントを透過させる
            return !enableTouchEventPassThrough;
        });
    }
}
