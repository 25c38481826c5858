/*
 * Abstract base for alternate-route search settings whose state lives in a native object addressed
 * by a long handle; the nested CppProxy only owns that handle and releases it.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/** 代替ルート探索設定クラスの基底クラスです。 */
public abstract class SearchAlternateRouteCondition {
    public static final class CppProxy extends SearchAlternateRouteCondition
    {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet lets only the first caller through, so an explicit destroy followed by
            // finalize frees the native object once.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);
    }
}
