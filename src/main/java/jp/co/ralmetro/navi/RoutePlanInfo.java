/*
 * Editable route plan record held natively: a name plus departure and arrival dates and times,
 * each with a getter and a setter, all forwarded through the nested CppProxy to native methods
 * with its handle. Unlike the route types, it can be created from Java through the static create
 * factory, which delegates to the native CppProxy.create. Each proxy frees its native object once,
 * either explicitly or on finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RoutePlanInfo {
    public abstract String getRoutePlanName();

    public abstract void setRoutePlanName(String val);

    public abstract int getDepartureDate();

    public abstract void setDepartureDate(int val);

    public abstract int getDepartureTime();

    public abstract void setDepartureTime(int val);

    public abstract int getArrivalDate();

    public abstract void setArrivalDate(int val);

    public abstract int getArrivalTime();

    public abstract void setArrivalTime(int val);

    /**
     * Delegates to the native CppProxy.create, so the returned object is whatever the native side
     * builds.
     */
    public static RoutePlanInfo create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends RoutePlanInfo
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private and not called from Java in this class; a zero handle throws RuntimeException
         * before the object exists.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the release happen only once: the first call destroys the native
            // object, and later calls, including finalize, see true and skip it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getRoutePlanName()
        {
            return native_getRoutePlanName(this.nativeRef);
        }
        private native String native_getRoutePlanName(long _nativeRef);

        @Override
        public void setRoutePlanName(String val)
        {
            // The name is written straight to native code and not stored in Java, so
            // getRoutePlanName reads it back from native.
            native_setRoutePlanName(this.nativeRef, val);
        }
        private native void native_setRoutePlanName(long _nativeRef, String val);

        @Override
        public int getDepartureDate()
        {
            return native_getDepartureDate(this.nativeRef);
        }
        private native int native_getDepartureDate(long _nativeRef);

        @Override
        public void setDepartureDate(int val)
        {
            // Dates and times are plain ints passed through unchanged, with no validation in Java.
            native_setDepartureDate(this.nativeRef, val);
        }
        private native void native_setDepartureDate(long _nativeRef, int val);

        @Override
        public int getDepartureTime()
        {
            return native_getDepartureTime(this.nativeRef);
        }
        private native int native_getDepartureTime(long _nativeRef);

        @Override
        public void setDepartureTime(int val)
        {
            native_setDepartureTime(this.nativeRef, val);
        }
        private native void native_setDepartureTime(long _nativeRef, int val);

        @Override
        public int getArrivalDate()
        {
            return native_getArrivalDate(this.nativeRef);
        }
        private native int native_getArrivalDate(long _nativeRef);

        @Override
        public void setArrivalDate(int val)
        {
            native_setArrivalDate(this.nativeRef, val);
        }
        private native void native_setArrivalDate(long _nativeRef, int val);

        @Override
        public int getArrivalTime()
        {
            return native_getArrivalTime(this.nativeRef);
        }
        private native int native_getArrivalTime(long _nativeRef);

        @Override
        public void setArrivalTime(int val)
        {
            native_setArrivalTime(this.nativeRef, val);
        }
        private native void native_setArrivalTime(long _nativeRef, int val);

        /**
         * Native factory behind RoutePlanInfo.create.
         */
        public static native RoutePlanInfo create();
    }
}
