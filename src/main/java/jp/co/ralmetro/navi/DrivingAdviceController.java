/*
 * Java face of a native driving-advice controller: getInstance asks native code for a CppProxy,
 * whose single operation forwards the caution settings with its stored native handle and returns
 * the native int result unchanged. The proxy releases its native object once, through
 * _djinni_private_destroy or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for driving advice (cautions).
 */
public abstract class DrivingAdviceController {
    public abstract int setAvailableDrivingCaution(DrivingCautionSettings settings);

    public static DrivingAdviceController getInstance() {
        return CppProxy.getInstance();
    }

    public static final class CppProxy extends DrivingAdviceController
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
            // getAndSet lets only the first caller see false, so nativeDestroy runs at most once
            // even when an explicit destroy and finalize both happen.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int setAvailableDrivingCaution(DrivingCautionSettings settings)
        {
            return native_setAvailableDrivingCaution(this.nativeRef, settings);
        }
        private native int native_setAvailableDrivingCaution(long _nativeRef, DrivingCautionSettings settings);

        public static native DrivingAdviceController getInstance();
    }
}
