/*
 * Lets callers register and unregister MapMatchedPositionEventListener objects on a native
 * controller reached through getInstance, a static native method. The nested CppProxy holds the
 * native handle, passes it along with each listener to a private native method, and frees the
 * native side once through _djinni_private_destroy or finalize.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for the map-matched position.
 */
public abstract class MapMatchedPositionController {
    public abstract void addListener(MapMatchedPositionEventListener listener);

    public abstract void removeListener(MapMatchedPositionEventListener listener);

    public static MapMatchedPositionController getInstance() {
        return CppProxy.getInstance();
    }

    public static final class CppProxy extends MapMatchedPositionController
    {
        /**
         * Native handle, fixed once and nonzero, used for both listener calls.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws here, so the listener methods never pass zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The first caller flips the flag and frees the native object; any later call,
            // including finalize, does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Covers proxies that are never destroyed explicitly by releasing them when the garbage
         * collector finalizes them.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(MapMatchedPositionEventListener listener)
        {
            // Java keeps no listener list, so any duplicate or unknown-listener handling happens
            // on the native side.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, MapMatchedPositionEventListener listener);

        @Override
        public void removeListener(MapMatchedPositionEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, MapMatchedPositionEventListener listener);

        /**
         * Static native method that returns the controller proxy.
         */
        public static native MapMatchedPositionController getInstance();
    }
}
