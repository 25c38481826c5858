/*
 * Reports the format and version of a map held by native code. CppProxy keeps a nonzero handle and
 * forwards both getters to native methods with it. It releases the native object once through an
 * atomic flag, on explicit destroy or on finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MapInfoData {

    /**
     * MapFormat declares one constant, B_FORMAT, so a non-null result can only be that value.
     */
    abstract public MapFormat getMapFormat();
    /**
     * An int read straight from native code, with no range check in Java.
     */
    abstract public int getMapVersion();

    public static final class CppProxy extends MapInfoData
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
            // nativeDestroy runs only for the call whose getAndSet returned false.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public MapFormat getMapFormat()
        {
            return native_getMapFormat(this.nativeRef);
        }
        private native MapFormat native_getMapFormat(long _nativeRef);

        @Override
        public int getMapVersion()
        {
            return native_getMapVersion(this.nativeRef);
        }
        private native int native_getMapVersion(long _nativeRef);
    }
}
