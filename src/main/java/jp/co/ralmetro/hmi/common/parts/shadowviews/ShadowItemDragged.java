/*
 * A RelativeLayout with the three standard view constructors, so it can be inflated from XML or
 * created in code; it adds no behaviour of its own.
 */
package jp.co.ralmetro.hmi.common.parts.shadowviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShadowItemDragged extends RelativeLayout {
  public ShadowItemDragged(Context context) {
    super(context);
  }

  public ShadowItemDragged(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShadowItemDragged(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
