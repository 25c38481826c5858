/*
 * Holds a car route search request split into sections: a list of CarRouteViaPoint values plus a
 * CarRouteSectionCondition for the leg that reaches the destination. The nested CppProxy keeps
 * only a native handle and forwards each accessor to a native method. This includes the departure,
 * destination, time and recycle-route accessors from SearchRoutesCondition. Instances come from
 * create(), and the native object is released at most once, through _djinni_private_destroy or
 * finalize.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchCarRoutesConditionForMultiSection extends SearchRoutesCondition {
    /**
     * Via points here are CarRouteViaPoint values, whereas the walking condition uses plain
     * PointOfInterest via points.
     */
    public abstract ArrayList<CarRouteViaPoint> getViaPoints();

    public abstract void setViaPoints(ArrayList<CarRouteViaPoint> val);

    public abstract CarRouteSectionCondition getDestinationPointCondition();

    public abstract void setDestinationPointCondition(CarRouteSectionCondition val);

    /**
     * Overload that sets the destination and its section condition in one native call, instead of
     * calling setDestinationPoint(PointOfInterest) and setDestinationPointCondition separately.
     */
    public abstract void setDestinationPoint(PointOfInterest destinationPoint, CarRouteSectionCondition condition);

    /**
     * Instances are obtained only through this factory, because the proxy constructor is private.
     */
    public static SearchCarRoutesConditionForMultiSection create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends SearchCarRoutesConditionForMultiSection
    {
        /**
         * Native handle passed to every native call; fixed for the proxy's lifetime.
         */
        private final long nativeRef;
        /**
         * Guards the release so that explicit destruction and finalization together still free the
         * native object once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle, which cannot refer to a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller sees false from getAndSet and performs the release; later
            // calls do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Safety net for proxies that are never destroyed explicitly; the flag makes it harmless
         * after an explicit release.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public ArrayList<CarRouteViaPoint> getViaPoints()
        {
            return native_getViaPoints(this.nativeRef);
        }
        private native ArrayList<CarRouteViaPoint> native_getViaPoints(long _nativeRef);

        @Override
        public void setViaPoints(ArrayList<CarRouteViaPoint> val)
        {
            native_setViaPoints(this.nativeRef, val);
        }
        private native void native_setViaPoints(long _nativeRef, ArrayList<CarRouteViaPoint> val);

        @Override
        public CarRouteSectionCondition getDestinationPointCondition()
        {
            return native_getDestinationPointCondition(this.nativeRef);
        }
        private native CarRouteSectionCondition native_getDestinationPointCondition(long _nativeRef);

        @Override
        public void setDestinationPointCondition(CarRouteSectionCondition val)
        {
            native_setDestinationPointCondition(this.nativeRef, val);
        }
        private native void native_setDestinationPointCondition(long _nativeRef, CarRouteSectionCondition val);

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint, CarRouteSectionCondition condition)
        {
            // Uses its own native entry point rather than the Base setter, so the point and its
            // condition reach native code in the same call.
            native_setDestinationPointWithCondition(this.nativeRef, destinationPoint, condition);
        }
        private native void native_setDestinationPointWithCondition(long _nativeRef, PointOfInterest destinationPoint, CarRouteSectionCondition condition);

        @Override
        public PointOfInterest getDeparturePoint()
        {
            return native_getDeparturePointBase(this.nativeRef);
        }
        private native PointOfInterest native_getDeparturePointBase(long _nativeRef);

        @Override
        public void setDeparturePoint(PointOfInterest departurePoint)
        {
            native_setDeparturePointBase(this.nativeRef, departurePoint);
        }
        private native void native_setDeparturePointBase(long _nativeRef, PointOfInterest departurePoint);

        @Override
        public PointOfInterest getDestinationPoint()
        {
            return native_getDestinationPointBase(this.nativeRef);
        }
        private native PointOfInterest native_getDestinationPointBase(long _nativeRef);

        /**
         * Single-argument overload inherited from SearchRoutesCondition; it goes to the Base
         * native setter and carries no section condition.
         */
        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint)
        {
            native_setDestinationPointBase(this.nativeRef, destinationPoint);
        }
        private native void native_setDestinationPointBase(long _nativeRef, PointOfInterest destinationPoint);

        @Override
        public TimeData getDepartureTime()
        {
            return native_getDepartureTimeBase(this.nativeRef);
        }
        private native TimeData native_getDepartureTimeBase(long _nativeRef);

        @Override
        public void setDepartureTime(TimeData departureTime)
        {
            native_setDepartureTimeBase(this.nativeRef, departureTime);
        }
        private native void native_setDepartureTimeBase(long _nativeRef, TimeData departureTime);

        @Override
        public TimeData getArrivalTime()
        {
            return native_getArrivalTimeBase(this.nativeRef);
        }
        private native TimeData native_getArrivalTimeBase(long _nativeRef);

        @Override
        public void setArrivalTime(TimeData arrivalTime)
        {
            native_setArrivalTimeBase(this.nativeRef, arrivalTime);
        }
        private native void native_setArrivalTimeBase(long _nativeRef, TimeData arrivalTime);

        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList)
        {
            native_setRecycleRouteListBase(this.nativeRef, recycleRouteList);
        }
        private native void native_setRecycleRouteListBase(long _nativeRef, ArrayList<RouteInfo> recycleRouteList);

        /**
         * Native factory behind SearchCarRoutesConditionForMultiSection.create.
         */
        public static native SearchCarRoutesConditionForMultiSection create();
    }
}
