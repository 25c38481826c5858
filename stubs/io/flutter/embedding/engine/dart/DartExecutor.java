// Stand-in for the Flutter engine (io.flutter embedding), a host program that is not rebuilt here: no
// Dart code runs, so a method sent over a channel is answered the way Flutter answers a method that no
// Dart handler takes (notImplemented).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;

public class DartExecutor implements BinaryMessenger {
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // No Dart isolate listens: the reply is empty, as for a channel with no handler.
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.reply(null));
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String functionName) {
            dartEntrypointFunctionName = functionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
