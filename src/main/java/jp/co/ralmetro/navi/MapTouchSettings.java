/*
 * Wraps one native-held boolean setting for flick gestures, read and written through a get/set
 * pair. The nested CppProxy forwards that pair, together with its handle, to private native
 * methods, and instances come from the static native create.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MapTouchSettings {
    public abstract boolean getFlickGesturesEnabled();

    public abstract void setFlickGesturesEnabled(boolean val);

    public static MapTouchSettings create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends MapTouchSettings
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here keeps every native accessor from receiving a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the release happen once, whether it is triggered explicitly, by
            // finalize, or by both.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean getFlickGesturesEnabled()
        {
            // Each read goes to native; no Java field caches the flag.
            return native_getFlickGesturesEnabled(this.nativeRef);
        }
        private native boolean native_getFlickGesturesEnabled(long _nativeRef);

        @Override
        public void setFlickGesturesEnabled(boolean val)
        {
            native_setFlickGesturesEnabled(this.nativeRef, val);
        }
        private native void native_setFlickGesturesEnabled(long _nativeRef, boolean val);

        /**
         * Static native factory that returns a new proxy through the private constructor path.
         */
        public static native MapTouchSettings create();
    }
}
