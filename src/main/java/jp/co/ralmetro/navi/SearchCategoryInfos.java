/*
 * Abstract base whose nested CppProxy wraps a native handle but exposes no accessors. The proxy
 * holds only release logic: a nonzero check in the constructor and a single release guarded by an
 * atomic flag, triggered explicitly or from finalize.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SearchCategoryParkingInfos extends this type; nothing in the base declares a factory or any data
 * accessors.
 */
public abstract class SearchCategoryInfos {

    public static final class CppProxy extends SearchCategoryInfos
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
    }
}
