/*
 * Extends ScrollView so that scrolling can be switched on and off by a flag, which starts off.
 * While it is off, the view neither intercepts its children's touches nor claims a down event, so
 * children and parents get the gesture. ExpandableCardLayout.collapse turns it off.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts.shadowviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ShadowScrollView extends ScrollView {

    private boolean scrollable = false;

    public ShadowScrollView(Context context) {
        super(context);
    }

    public ShadowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While off, children keep every event of the gesture.
        if (!scrollable) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down means the rest of this gesture is not delivered to this
                // view.
                if (!scrollable) return false;
                if (!super.onTouchEvent(ev)) return false;
                return true;
            case MotionEvent.ACTION_UP:
                // Reports the click for accessibility, then falls through so super still handles
                // the up event.
                performClick();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
