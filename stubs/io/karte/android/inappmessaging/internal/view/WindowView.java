// Stand-in for the KARTE in-app messaging SDK (io.karte.android:inappmessaging, not served): the
// window view that holds a message. It is a plain FrameLayout, so the View members that callers use
// (getWindowInsetsController ...) behave as on any view; no message is shown.
package io.karte.android.inappmessaging.internal.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WindowView extends FrameLayout {
    public WindowView(Context context) {
        super(context);
    }
}
