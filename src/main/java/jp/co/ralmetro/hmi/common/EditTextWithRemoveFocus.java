package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import jp.co.ralmetro.hmi.common.parts.BaseEditText;

public class EditTextWithRemoveFocus extends BaseEditText {

  public EditTextWithRemoveFocus(Context context) {
    super(context);
  }

  public EditTextWithRemoveFocus(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public EditTextWithRemoveFocus(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  /**
   * Back makes the field non-focusable, which drops focus. Returning true consumes back here, so it
   * does not reach the input method; other keys go on to the input method and the field.
   */
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {

    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      setFocusable(false);
      setFocusableInTouchMode(false);
      return true;
    }

    return super.onKeyPreIme(keyCode, event);
  }
}
