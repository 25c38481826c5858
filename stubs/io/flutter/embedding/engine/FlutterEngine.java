// Stand-in for the Flutter engine (io.flutter embedding), a host program that is not rebuilt here: no
// Dart code runs, so a method sent over a channel is answered the way Flutter answers a method that no
// Dart handler takes (notImplemented).
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
    }
}
