/*
 * Describes one via point on an alternate route for a car: its point of interest, its route point
 * type, and the section condition that applies to it. The nested CppProxy wraps a nonzero native
 * handle and forwards each call to a private native method. The condition is itself a
 * CarAlternateRouteSectionCondition proxy, so the getter hands out a native-backed object whose
 * setters change routing settings directly.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 経由点に関する情報を扱うクラス
 *
 */
public abstract class CarAlternateRouteViaPoint {

    /**
     * The point and its route point type are read-only here; only the section condition has a
     * setter.
     */
    public abstract PointOfInterest getPoint();

    public abstract RoutePointType getRoutePointType();

    public abstract CarAlternateRouteSectionCondition getCarAlternateRouteSectionCondition();

    /**
     * Passes the given condition proxy to native code; what is kept, a link or the values, is
     * decided natively, so later edits to the passed object may or may not show through.
     */
    public abstract void setCarAlternateRouteSectionCondition(CarAlternateRouteSectionCondition condition);

    public static final class CppProxy extends CarAlternateRouteViaPoint
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused, so every native call below gets a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller sees false from getAndSet and releases the native object;
            // repeated or concurrent calls, including finalize, do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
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
        public RoutePointType getRoutePointType()
        {
            return native_getRoutePointType(this.nativeRef);
        }
        private native RoutePointType native_getRoutePointType(long _nativeRef);

        @Override
        public CarAlternateRouteSectionCondition getCarAlternateRouteSectionCondition()
        {
            return native_getCarAlternateRouteSectionCondition(this.nativeRef);
        }
        private native CarAlternateRouteSectionCondition native_getCarAlternateRouteSectionCondition(long _nativeRef);

        @Override
        public void setCarAlternateRouteSectionCondition(CarAlternateRouteSectionCondition condition)
        {
            native_setCarAlternateRouteSectionCondition(this.nativeRef, condition);
        }
        private native void native_setCarAlternateRouteSectionCondition(long _nativeRef, CarAlternateRouteSectionCondition condition);
    }
}
