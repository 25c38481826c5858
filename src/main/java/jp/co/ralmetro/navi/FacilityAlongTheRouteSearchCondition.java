/*
 * Native-backed, mutable search condition for facilities along a route: a starting point, a
 * section length and an AlongTheRouteStartingBaseType. create obtains a CppProxy from native code,
 * and every getter and setter forwards to a native method with the proxy's handle, so values are
 * held by the native object rather than in Java fields. Destruction happens once, through
 * _djinni_private_destroy or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FacilityAlongTheRouteSearchCondition {
    public abstract int getStartingPoint();

    public abstract void setStartingPoint(int val);

    public abstract int getSectionLength();

    public abstract void setSectionLength(int val);

    public abstract AlongTheRouteStartingBaseType getStartingBaseType();

    public abstract void setStartingBaseType(AlongTheRouteStartingBaseType val);

    public static FacilityAlongTheRouteSearchCondition create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends FacilityAlongTheRouteSearchCondition
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused, so every proxy wraps a non-zero native handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller sees false from getAndSet, so nativeDestroy cannot run twice
            // even if finalize follows an explicit destroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int getStartingPoint()
        {
            return native_getStartingPoint(this.nativeRef);
        }
        private native int native_getStartingPoint(long _nativeRef);

        @Override
        public void setStartingPoint(int val)
        {
            // Ints pass straight through; this layer applies no range check, so negative or zero
            // values reach native code unchanged.
            native_setStartingPoint(this.nativeRef, val);
        }
        private native void native_setStartingPoint(long _nativeRef, int val);

        @Override
        public int getSectionLength()
        {
            return native_getSectionLength(this.nativeRef);
        }
        private native int native_getSectionLength(long _nativeRef);

        @Override
        public void setSectionLength(int val)
        {
            native_setSectionLength(this.nativeRef, val);
        }
        private native void native_setSectionLength(long _nativeRef, int val);

        @Override
        public AlongTheRouteStartingBaseType getStartingBaseType()
        {
            return native_getStartingBaseType(this.nativeRef);
        }
        private native AlongTheRouteStartingBaseType native_getStartingBaseType(long _nativeRef);

        @Override
        public void setStartingBaseType(AlongTheRouteStartingBaseType val)
        {
            // The enum value, possibly null, is handed to native code without checking.
            native_setStartingBaseType(this.nativeRef, val);
        }
        private native void native_setStartingBaseType(long _nativeRef, AlongTheRouteStartingBaseType val);

        public static native FacilityAlongTheRouteSearchCondition create();
    }
}
