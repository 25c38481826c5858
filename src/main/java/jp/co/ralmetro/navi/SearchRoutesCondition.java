/*
 * Holds route-search conditions in native memory: departure and destination points, departure and
 * arrival times, and a list of routes to recycle. SearchMultiRoutesConditionForMultiSection
 * extends it, and its own proxy implements these accessors again with natives under different
 * names. The nested CppProxy forwards each accessor with its native handle and keeps nothing else
 * on the Java side. It frees the native object at most once, on explicit release or finalization.
 * No factory is declared in this class.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unlike SearchMultiRoutesConditionForMultiSection, this class has an implicit public constructor,
 * which the multi-section subclass relies on to extend it.
 */
public abstract class SearchRoutesCondition {
    public abstract PointOfInterest getDeparturePoint();

    public abstract void setDeparturePoint(PointOfInterest departurePoint);

    public abstract PointOfInterest getDestinationPoint();

    public abstract void setDestinationPoint(PointOfInterest destinationPoint);

    public abstract TimeData getDepartureTime();

    public abstract void setDepartureTime(TimeData departureTime);

    public abstract TimeData getArrivalTime();

    public abstract void setArrivalTime(TimeData arrivalTime);

    /**
     * Write-only, because no getter is declared and a list set here cannot be read back through
     * this API.
     */
    public abstract void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList);

    /**
     * SearchMultiRoutesConditionForMultiSection.CppProxy does not extend this proxy and supplies
     * its own forwarding for the same methods.
     */
    public static final class CppProxy extends SearchRoutesCondition
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused before construction completes, so every native call below
            // receives a non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        native private void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller to flip the flag reaches nativeDestroy, so a later finalize
            // after an explicit release does nothing.
            boolean _djinni_destroyed = this.destroyed.getAndSet(true);
            if (!_djinni_destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public PointOfInterest getDeparturePoint()
        {
            return native_getDeparturePoint(this.nativeRef);
        }
        private native PointOfInterest native_getDeparturePoint(long _nativeRef);

        @Override
        public void setDeparturePoint(PointOfInterest departurePoint)
        {
            native_setDeparturePoint(this.nativeRef, departurePoint);
        }
        private native void native_setDeparturePoint(long _nativeRef, PointOfInterest departurePoint);

        @Override
        public PointOfInterest getDestinationPoint()
        {
            return native_getDestinationPoint(this.nativeRef);
        }
        private native PointOfInterest native_getDestinationPoint(long _nativeRef);

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint)
        {
            native_setDestinationPoint(this.nativeRef, destinationPoint);
        }
        private native void native_setDestinationPoint(long _nativeRef, PointOfInterest destinationPoint);

        @Override
        public TimeData getDepartureTime()
        {
            return native_getDepartureTime(this.nativeRef);
        }
        private native TimeData native_getDepartureTime(long _nativeRef);

        @Override
        public void setDepartureTime(TimeData departureTime)
        {
            native_setDepartureTime(this.nativeRef, departureTime);
        }
        private native void native_setDepartureTime(long _nativeRef, TimeData departureTime);

        @Override
        public TimeData getArrivalTime()
        {
            return native_getArrivalTime(this.nativeRef);
        }
        private native TimeData native_getArrivalTime(long _nativeRef);

        @Override
        public void setArrivalTime(TimeData arrivalTime)
        {
            native_setArrivalTime(this.nativeRef, arrivalTime);
        }
        private native void native_setArrivalTime(long _nativeRef, TimeData arrivalTime);

        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList)
        {
            native_setRecycleRouteList(this.nativeRef, recycleRouteList);
        }
        private native void native_setRecycleRouteList(long _nativeRef, ArrayList<RouteInfo> recycleRouteList);
    }
}
