/*
 * Opaque handle for application information with no operations of its own; it is handed to
 * ApplicationController calls such as endNavi and returned through onInitNaviFinished, and only
 * its native lifetime is managed here.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application Info
 * <p>
 *     アプリケーション情報
 * </p>
 *
 */
public abstract class ApplicationInfo {

    public static final class CppProxy extends ApplicationInfo
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at construction.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic flag lets the first release call through and turns any later one into a
            // no-op.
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
