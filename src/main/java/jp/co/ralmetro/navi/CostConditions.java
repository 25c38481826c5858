/*
 * Native-backed cost settings that currently carry only a car size. create() obtains a CppProxy
 * from native code. getCarSize and setCarSize pass the stored handle to native methods, so the
 * size lives in the native object. The native object is released once, by explicit destroy or by
 * finalize.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CostConditions {
    public abstract CarSize getCarSize();

    public abstract void setCarSize(CarSize val);

    public static CostConditions create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends CostConditions
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws at construction, so no proxy holds a null native reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic swap ensures that only one of destroy and finalize calls nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public CarSize getCarSize()
        {
            return native_getCarSize(this.nativeRef);
        }
        private native CarSize native_getCarSize(long _nativeRef);

        @Override
        public void setCarSize(CarSize val)
        {
            // The CarSize is passed as given, with no null check in Java.
            native_setCarSize(this.nativeRef, val);
        }
        private native void native_setCarSize(long _nativeRef, CarSize val);

        public static native CostConditions create();
    }
}
