package jp.co.ralmetro.hmi_for_sdl.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import jp.co.ralmetro.hmi_for_sdl.common.parts.BaseEditText;

/**
 * 戻るキーでフォーカスを外すことができるEditText
 */

public class EditTextWithRemoveFocus extends BaseEditText {
	public EditTextWithRemoveFocus(Context context) {
		super(context);
	}

	public EditTextWithRemoveFocus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithRemoveFocus(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Back is caught before the IME sees it, so one press takes focus from the field.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		// Back only makes the field unfocusable, which drops its focus. Back is reported as handled
		// here, so it does not reach the IME; other keys go on to the IME and the field.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setFocusable(false);
			setFocusableInTouchMode(false);
			return true;
		}

		return super.onKeyPreIme(keyCode, event);
	}
}
