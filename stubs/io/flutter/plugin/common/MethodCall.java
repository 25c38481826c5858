// Stand-in for the Flutter engine (io.flutter embedding), a host program that is not rebuilt here: no
// Dart code runs, so a method sent over a channel is answered the way Flutter answers a method that no
// Dart handler takes (notImplemented).
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
