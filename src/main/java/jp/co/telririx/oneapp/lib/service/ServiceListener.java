package jp.co.telririx.oneapp.lib.service;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/**
 * Callback through which a ServiceManager talks back to whoever started it (the host app or another
 * service through ServiceBridge).
 */
public interface ServiceListener {
    /** Show this fragment. */
    default void onStart(@Nullable Fragment fragment) {
        onStart(fragment, null);
    }

    /** Show this fragment; back presses go to eventListener. */
    void onStart(@Nullable Fragment fragment, @Nullable ScreenEventListener eventListener);

    /** Remove this fragment (may be null) and hand over the results (a Bundle as a rule). */
    void onStop(@Nullable Fragment fragment, @NonNull Object results);

    /** Result of a request(). */
    void onCompleted(@NonNull Object results);

    void onReceived(@NonNull Object data);

    /** Stop the calling service and start the service of category with param. */
    void onReplace(@Nullable Fragment fragment, @NonNull String category, @NonNull Bundle param);
}
