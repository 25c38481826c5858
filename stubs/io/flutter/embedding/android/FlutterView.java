// Stand-in for the Flutter engine (io.flutter embedding), a host program that is not rebuilt here: no
// Dart code runs, so a method sent over a channel is answered the way Flutter answers a method that no
// Dart handler takes (notImplemented).
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
