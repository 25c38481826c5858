/*
 * Holds map display options (direct scale, tilt angle and heading type) whose values live in a
 * native object. Callers get an instance from create(), which calls the native factory in
 * CppProxy. Each getter and setter then forwards to a native method together with the handle held
 * in nativeRef, so no value is kept on the Java side. The native object is released at most once,
 * either by an explicit _djinni_private_destroy call or by the finalizer.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ShowMapOptions {
    public abstract DirectScale getDirectScale();

    public abstract void setDirectScale(DirectScale val);

    public abstract int getTiltAngle();

    public abstract void setTiltAngle(int val);

    public abstract HeadingType getHeadingType();

    public abstract void setHeadingType(HeadingType val);

    public static ShowMapOptions create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends ShowMapOptions
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * No Java code here calls this constructor; a zero handle throws before the field is set,
         * so nativeRef is never zero afterwards.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the check and the mark one atomic step, so an explicit call, a
            // second call and the finalizer together release the native object at most once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public DirectScale getDirectScale()
        {
            return native_getDirectScale(this.nativeRef);
        }
        private native DirectScale native_getDirectScale(long _nativeRef);

        @Override
        public void setDirectScale(DirectScale val)
        {
            native_setDirectScale(this.nativeRef, val);
        }
        private native void native_setDirectScale(long _nativeRef, DirectScale val);

        @Override
        public int getTiltAngle()
        {
            return native_getTiltAngle(this.nativeRef);
        }
        private native int native_getTiltAngle(long _nativeRef);

        @Override
        public void setTiltAngle(int val)
        {
            // No range check happens in Java; the int goes to native code unchanged.
            native_setTiltAngle(this.nativeRef, val);
        }
        private native void native_setTiltAngle(long _nativeRef, int val);

        @Override
        public HeadingType getHeadingType()
        {
            return native_getHeadingType(this.nativeRef);
        }
        private native HeadingType native_getHeadingType(long _nativeRef);

        @Override
        public void setHeadingType(HeadingType val)
        {
            native_setHeadingType(this.nativeRef, val);
        }
        private native void native_setHeadingType(long _nativeRef, HeadingType val);

        public static native ShowMapOptions create();
    }
}
