/*
 * Gives access to current-position state kept in native code: getInstance asks native code for the
 * controller, and each CppProxy method passes nativeRef with its arguments to a native method.
 * getCurrentPosition and getDayOrNightState return their values directly, while setDirectionMode
 * and setTunnelNightState take an ApplicationInfo and return an int from native code. Listeners
 * are registered with the native side through addListener and removeListener.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for the current position.
 */
public abstract class PositionController {
    public abstract void addListener(PositionEventListener listener);

    public abstract void removeListener(PositionEventListener listener);

    public abstract CurrentPositionInfo getCurrentPosition();

    public abstract DayNightMode getDayOrNightState();

    public abstract int setDirectionMode(ApplicationInfo applicationInfo, DirectionMode directionMode);

    public abstract int setTunnelNightState(ApplicationInfo applicationInfo, boolean enable);

    /**
     * Whether each call yields the same controller is decided by the native factory.
     */
    public static PositionController getInstance() {
        return CppProxy.getInstance();
    }

    public static final class CppProxy extends PositionController
    {
        /**
         * Native handle passed first to every call; zero makes the constructor throw.
         */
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
            // getAndSet ensures the native peer is destroyed once, whichever of explicit destroy
            // or finalize comes first.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(PositionEventListener listener)
        {
            // Registration is not tracked on the Java side.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, PositionEventListener listener);

        @Override
        public void removeListener(PositionEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, PositionEventListener listener);

        @Override
        public CurrentPositionInfo getCurrentPosition()
        {
            // Each call asks native code afresh; the proxy caches no position.
            return native_getCurrentPosition(this.nativeRef);
        }
        private native CurrentPositionInfo native_getCurrentPosition(long _nativeRef);

        @Override
        public DayNightMode getDayOrNightState()
        {
            return native_getDayOrNightState(this.nativeRef);
        }
        private native DayNightMode native_getDayOrNightState(long _nativeRef);

        @Override
        public int setDirectionMode(ApplicationInfo applicationInfo, DirectionMode directionMode)
        {
            return native_setDirectionMode(this.nativeRef, applicationInfo, directionMode);
        }
        private native int native_setDirectionMode(long _nativeRef, ApplicationInfo applicationInfo, DirectionMode directionMode);

        @Override
        public int setTunnelNightState(ApplicationInfo applicationInfo, boolean enable)
        {
            // enable is forwarded as is; the returned int comes straight from native code, with no
            // mapping to a result enum here.
            return native_setTunnelNightState(this.nativeRef, applicationInfo, enable);
        }
        private native int native_setTunnelNightState(long _nativeRef, ApplicationInfo applicationInfo, boolean enable);

        public static native PositionController getInstance();
    }
}
