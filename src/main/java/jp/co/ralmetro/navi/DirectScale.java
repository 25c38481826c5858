/*
 * Native-backed scale value plus an animation flag. create() obtains a proxy from native code. The
 * float scale and the boolean flag are read and written through native methods with the stored
 * handle, so no value is kept in Java fields. The native object is released once, by explicit
 * destroy or finalize.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DirectScale {
    public abstract float getDirectScale();

    public abstract void setDirectScale(float val);

    public abstract boolean getAnimation();

    public abstract void setAnimation(boolean val);

    public static DirectScale create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends DirectScale
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws, so every proxy refers to a real native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic swap releases the native object only once, even if destroy races with
            // finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public float getDirectScale()
        {
            // Reads the current scale from the native object on every call.
            return native_getDirectScale(this.nativeRef);
        }
        private native float native_getDirectScale(long _nativeRef);

        @Override
        public void setDirectScale(float val)
        {
            // The float is not checked, so NaN, zero or negative values reach native code as
            // given.
            native_setDirectScale(this.nativeRef, val);
        }
        private native void native_setDirectScale(long _nativeRef, float val);

        @Override
        public boolean getAnimation()
        {
            return native_getAnimation(this.nativeRef);
        }
        private native boolean native_getAnimation(long _nativeRef);

        @Override
        public void setAnimation(boolean val)
        {
            native_setAnimation(this.nativeRef, val);
        }
        private native void native_setAnimation(long _nativeRef, boolean val);

        /**
         * Native static factory behind create().
         */
        public static native DirectScale create();
    }
}
