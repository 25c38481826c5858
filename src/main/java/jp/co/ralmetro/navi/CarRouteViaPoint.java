/*
 * Native-backed route via point that pairs a PointOfInterest with the CarRouteSectionCondition
 * that applies to it. create() passes both to a native factory. After that, each getter and setter
 * goes through CppProxy's native methods with the stored handle. The native object is released
 * through the same once-only destroyed flag used by the other proxies here.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CarRouteViaPoint {
    public abstract PointOfInterest getPoint();

    public abstract void setPoint(PointOfInterest val);

    public abstract CarRouteSectionCondition getCarRoutsSectionCondition();

    public abstract void setCarRoutsSectionCondition(CarRouteSectionCondition val);

    /**
     * Both arguments go to the native factory unchanged; Java does not check either one for null.
     */
    public static CarRouteViaPoint create(PointOfInterest point, CarRouteSectionCondition condition) {
        return CppProxy.create(point, condition);
    }

    public static final class CppProxy extends CarRouteViaPoint
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws, so a proxy never exists without a native object behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // Only the first caller of destroy releases the native via point. Later calls,
            // including the one from finalize, do nothing.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public PointOfInterest getPoint()
        {
            return native_getPoint(this.nativeRef);
        }
        private native PointOfInterest native_getPoint(long _nativeRef);

        @Override
        public void setPoint(PointOfInterest val)
        {
            native_setPoint(this.nativeRef, val);
        }
        private native void native_setPoint(long _nativeRef, PointOfInterest val);

        @Override
        public CarRouteSectionCondition getCarRoutsSectionCondition()
        {
            // The condition comes back from native code on every call rather than from a Java
            // field.
            return native_getCarRoutsSectionCondition(this.nativeRef);
        }
        private native CarRouteSectionCondition native_getCarRoutsSectionCondition(long _nativeRef);

        @Override
        public void setCarRoutsSectionCondition(CarRouteSectionCondition val)
        {
            native_setCarRoutsSectionCondition(this.nativeRef, val);
        }
        private native void native_setCarRoutsSectionCondition(long _nativeRef, CarRouteSectionCondition val);

        /**
         * Native static factory that receives the point and condition passed to create().
         */
        public static native CarRouteViaPoint create(PointOfInterest point, CarRouteSectionCondition condition);
    }
}
