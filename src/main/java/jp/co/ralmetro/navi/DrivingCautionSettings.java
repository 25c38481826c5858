/*
 * Native-backed set of five on/off driving cautions: merging traffic ahead, lanes, stop signs,
 * railway crossings and accident black spots. create asks native code for a CppProxy, and each
 * getter and setter then forwards to a native method with the proxy's stored handle, so the flags
 * live on the native side rather than in Java fields. A settings object built this way is what
 * DrivingAdviceController.setAvailableDrivingCaution takes. The native object is freed once, by
 * _djinni_private_destroy or by finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DrivingCautionSettings {
    public abstract boolean getMergingTrafficAheadCautionEnabled();

    public abstract void setMergingTrafficAheadCautionEnabled(boolean val);

    public abstract boolean getLanesCautionEnabled();

    public abstract void setLanesCautionEnabled(boolean val);

    public abstract boolean getStopSignCautionEnabled();

    public abstract void setStopSignCautionEnabled(boolean val);

    public abstract boolean getRailwayCrossingCautionEnabled();

    public abstract void setRailwayCrossingCautionEnabled(boolean val);

    public abstract boolean getAccidentBlackSpotCautionEnabled();

    public abstract void setAccidentBlackSpotCautionEnabled(boolean val);

    /**
     * Static factory; the result is whatever native code returns, and this method adds no check of
     * its own.
     */
    public static DrivingCautionSettings create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends DrivingCautionSettings
    {
        /**
         * Opaque native handle, fixed at construction and never zero, passed to every native call.
         */
        private final long nativeRef;
        /**
         * Set on the first destroy so that nativeDestroy is not repeated.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at once, so no proxy can exist without a non-zero native
            // handle behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous flag, so only the first of several calls, explicit or
            // from finalize, reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native side before chaining to Object.finalize; the flag makes this
            // harmless if destroy was already called.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean getMergingTrafficAheadCautionEnabled()
        {
            // Getters keep no cached copy: every call crosses into native code, so each repeated
            // read costs another native call.
            return native_getMergingTrafficAheadCautionEnabled(this.nativeRef);
        }
        private native boolean native_getMergingTrafficAheadCautionEnabled(long _nativeRef);

        @Override
        public void setMergingTrafficAheadCautionEnabled(boolean val)
        {
            native_setMergingTrafficAheadCautionEnabled(this.nativeRef, val);
        }
        private native void native_setMergingTrafficAheadCautionEnabled(long _nativeRef, boolean val);

        @Override
        public boolean getLanesCautionEnabled()
        {
            return native_getLanesCautionEnabled(this.nativeRef);
        }
        private native boolean native_getLanesCautionEnabled(long _nativeRef);

        @Override
        public void setLanesCautionEnabled(boolean val)
        {
            native_setLanesCautionEnabled(this.nativeRef, val);
        }
        private native void native_setLanesCautionEnabled(long _nativeRef, boolean val);

        @Override
        public boolean getStopSignCautionEnabled()
        {
            return native_getStopSignCautionEnabled(this.nativeRef);
        }
        private native boolean native_getStopSignCautionEnabled(long _nativeRef);

        @Override
        public void setStopSignCautionEnabled(boolean val)
        {
            native_setStopSignCautionEnabled(this.nativeRef, val);
        }
        private native void native_setStopSignCautionEnabled(long _nativeRef, boolean val);

        @Override
        public boolean getRailwayCrossingCautionEnabled()
        {
            return native_getRailwayCrossingCautionEnabled(this.nativeRef);
        }
        private native boolean native_getRailwayCrossingCautionEnabled(long _nativeRef);

        @Override
        public void setRailwayCrossingCautionEnabled(boolean val)
        {
            native_setRailwayCrossingCautionEnabled(this.nativeRef, val);
        }
        private native void native_setRailwayCrossingCautionEnabled(long _nativeRef, boolean val);

        @Override
        public boolean getAccidentBlackSpotCautionEnabled()
        {
            return native_getAccidentBlackSpotCautionEnabled(this.nativeRef);
        }
        private native boolean native_getAccidentBlackSpotCautionEnabled(long _nativeRef);

        @Override
        public void setAccidentBlackSpotCautionEnabled(boolean val)
        {
            native_setAccidentBlackSpotCautionEnabled(this.nativeRef, val);
        }
        private native void native_setAccidentBlackSpotCautionEnabled(long _nativeRef, boolean val);

        public static native DrivingCautionSettings create();
    }
}
