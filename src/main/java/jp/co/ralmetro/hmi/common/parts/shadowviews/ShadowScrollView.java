/*
 * A ScrollView whose constructors all disable the vertical scrollbar and whose touch scrolling
 * depends on mScrollable. The flag is false until setScrollable(true) is called.
 */
package jp.co.ralmetro.hmi.common.parts.shadowviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ShadowScrollView extends ScrollView {

    public ShadowScrollView(Context context) {
        super(context);
        hideScrollBar();
    }

    public ShadowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideScrollBar();
    }

    public ShadowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideScrollBar();
    }

    private boolean mScrollable = false;

    private void hideScrollBar(){
        setVerticalScrollBar(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not scrollable it never intercepts, so child views keep the whole gesture.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                // Returning false for ACTION_DOWN while not scrollable means this view gets no
                // further events from that gesture.
                return mScrollable && super.onTouchEvent(ev);
            case (MotionEvent.ACTION_UP):
                // ACTION_UP falls through to the default case after the click, so the normal
                // scroll handling still runs.
                performClick();
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    public void setVerticalScrollBar(boolean enabled){
        setVerticalScrollBarEnabled(enabled);
    }
}
