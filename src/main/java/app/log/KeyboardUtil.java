/*
 * Shows and hides the soft keyboard through InputMethodManager, logging instead of failing when a
 * target is missing. Showing is deferred through the given Handler, while hiding runs at once on
 * the calling thread.
 */
package app.log;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * ソフトキーボード補助クラス.
 * 
 */
public abstract class KeyboardUtil {

    public static final String TAG = "w.d";

    public static void showKeyboard(final Context context, Handler handler, final EditText target) {
        if (target != null) {
            // The focus request and showSoftInput run 100 ms later on the handler's thread.
            // handler must be non-null even though only target is checked, and context is kept for
            // that later call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    target.setFocusableInTouchMode(true);
                    target.requestFocus();

                    InputMethodManager ime = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    ime.showSoftInput(target, 0);
                }
            }, 100L);
        } else {
            Logger.debug(TAG, "target is null at show");
        }
    }

    public static void hideKeyboard(Context context, View target) {
        // A null context or view only logs a debug line and returns.
        if ((context == null) || (target == null)) {
            Logger.debug(TAG, "invalid parameter at hide c:" + context + " target:" + target);
            return;
        }

        InputMethodManager ime = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ime != null) {
            // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED; a false result is
            // only logged.
            if (!ime.hideSoftInputFromWindow(target.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)) {
                Logger.debug(TAG, "hideSoftInputFromWindow failed at hide");
            }
        } else {
            Logger.info(TAG, "ime is null at hide");
        }
    }

}
