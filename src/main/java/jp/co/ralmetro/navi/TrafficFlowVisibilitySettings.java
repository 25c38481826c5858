/*
 * Holds four on/off switches for traffic flow overlays (traffic jams, heavy traffic, light traffic
 * and traffic regulation) in a native object. create() hands back the proxy that the native
 * factory builds. Each getter and setter passes the nativeRef handle and the value straight to its
 * own native method, so each flag is read and written separately and no Java-side state is kept.
 * The native object is released at most once, by _djinni_private_destroy or by the finalizer.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TrafficFlowVisibilitySettings {
    public abstract boolean getTrafficJamVisibility();

    public abstract void setTrafficJamVisibility(boolean val);

    public abstract boolean getHeavyTrafficVisibility();

    public abstract void setHeavyTrafficVisibility(boolean val);

    public abstract boolean getLightTrafficVisibility();

    public abstract void setLightTrafficVisibility(boolean val);

    public abstract boolean getTrafficRegulationVisibility();

    public abstract void setTrafficRegulationVisibility(boolean val);

    public static TrafficFlowVisibilitySettings create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends TrafficFlowVisibilitySettings
    {
        /**
         * Non-zero handle of the native settings object, fixed for the life of the proxy.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // No Java code here calls this constructor; a zero handle throws, so nativeRef cannot
            // be zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic getAndSet lets exactly one caller see false, so nativeDestroy runs at
            // most once even when the finalizer follows an explicit destroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Finalization goes through the same guard, so it does nothing further after an
            // explicit destroy.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean getTrafficJamVisibility()
        {
            return native_getTrafficJamVisibility(this.nativeRef);
        }
        private native boolean native_getTrafficJamVisibility(long _nativeRef);

        @Override
        public void setTrafficJamVisibility(boolean val)
        {
            // Each setter sends exactly one flag; to change several, call the setters one by one.
            native_setTrafficJamVisibility(this.nativeRef, val);
        }
        private native void native_setTrafficJamVisibility(long _nativeRef, boolean val);

        @Override
        public boolean getHeavyTrafficVisibility()
        {
            return native_getHeavyTrafficVisibility(this.nativeRef);
        }
        private native boolean native_getHeavyTrafficVisibility(long _nativeRef);

        @Override
        public void setHeavyTrafficVisibility(boolean val)
        {
            native_setHeavyTrafficVisibility(this.nativeRef, val);
        }
        private native void native_setHeavyTrafficVisibility(long _nativeRef, boolean val);

        @Override
        public boolean getLightTrafficVisibility()
        {
            return native_getLightTrafficVisibility(this.nativeRef);
        }
        private native boolean native_getLightTrafficVisibility(long _nativeRef);

        @Override
        public void setLightTrafficVisibility(boolean val)
        {
            native_setLightTrafficVisibility(this.nativeRef, val);
        }
        private native void native_setLightTrafficVisibility(long _nativeRef, boolean val);

        @Override
        public boolean getTrafficRegulationVisibility()
        {
            return native_getTrafficRegulationVisibility(this.nativeRef);
        }
        private native boolean native_getTrafficRegulationVisibility(long _nativeRef);

        @Override
        public void setTrafficRegulationVisibility(boolean val)
        {
            native_setTrafficRegulationVisibility(this.nativeRef, val);
        }
        private native void native_setTrafficRegulationVisibility(long _nativeRef, boolean val);

        public static native TrafficFlowVisibilitySettings create();
    }
}
