/*
 * A Toolbar whose onTouchEvent always returns false, so touches its children do not handle are
 * passed on to the views beneath it.
 */
package jp.co.ralmetro.hmi.common.parts.shadowviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toolbar;

public class ShadowToolbar extends Toolbar {
    public ShadowToolbar(Context context) {
        super(context);
    }

    public ShadowToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //Never consumes touch events
        return false;
    }
}
