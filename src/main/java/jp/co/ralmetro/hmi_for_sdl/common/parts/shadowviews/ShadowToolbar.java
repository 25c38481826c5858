/*
 * Provides a Toolbar that never handles touches in its own onTouchEvent, so any touch that none of
 * its children takes goes back to its parent; drawing is unchanged.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts.shadowviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toolbar;

public class ShadowToolbar extends Toolbar {

    public ShadowToolbar(Context context) {
        super(context);
    }

    public ShadowToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down also stops the rest of that gesture from reaching the toolbar.
        return false;
    }
}
