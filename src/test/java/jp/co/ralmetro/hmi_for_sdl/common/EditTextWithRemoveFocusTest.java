package jp.co.ralmetro.hmi_for_sdl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The text field that back takes focus from, on the head unit's screens and the phone's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextWithRemoveFocusTest {

    /** A hardware key as the window hands it on: to the focused view before the input method, then, unless taken there, to the view. */
    private static void press(View root, int keyCode) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            if (!root.dispatchKeyEventPreIme(event)) {
                root.dispatchKeyEvent(event);
            }
        }
    }

    @Test
    public void aHardwareKeyTypesIntoTheFieldAndBackTakesItsFocus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (EditText field : new EditText[] {new EditTextWithRemoveFocus(activity),
                new jp.co.ralmetro.hmi.common.EditTextWithRemoveFocus(activity)}) {
            activity.setContentView(field);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(field.requestFocus());
            press(field.getRootView(), KeyEvent.KEYCODE_A);
            assertEquals("a", field.getText().toString());
            press(field.getRootView(), KeyEvent.KEYCODE_BACK);
            assertFalse(field.hasFocus());
        }
    }
}
