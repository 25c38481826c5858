/*
 * Identifies a map through a native handle, and native code answers both equality and hash code.
 * CppProxy holds the handle, rejects zero, and frees it at most once through an atomic flag, on
 * explicit destroy or on finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MapInfo {
    abstract public boolean equals(MapInfo other);

    @Override
    abstract public int hashCode();

    public static final class CppProxy extends MapInfo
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
            // Frees the object only once: the first getAndSet sees false and frees it, and every
            // later call sees true and skips.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean equals(MapInfo other)
        {
            // Passes the other MapInfo as given, with no null check in Java. Native code makes the
            // comparison.
            return native_equals(this.nativeRef, other);
        }
        private native boolean native_equals(long _nativeRef, MapInfo other);

        @Override
        public int hashCode()
        {
            // Computed natively from the handle on every call, with nothing cached in Java.
            return native_hashCode(this.nativeRef);
        }
        private native int native_hashCode(long _nativeRef);
    }
}
