/*
 * Describes a walking route search request: a straight-route flag and a list of via points, on top
 * of the departure, destination, time and recycle-route settings from SearchRoutesCondition. The
 * nested CppProxy holds only a native handle and forwards each getter and setter to a native
 * method, so every read goes to native code. Instances come from create(). The native object is
 * released at most once, by _djinni_private_destroy or by finalize.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchWalkRoutesCondition extends SearchRoutesCondition {
    /**
     * Boolean flag stored natively; CppProxy reads it through native_isStraightRoute on each call.
     */
    public abstract boolean isStraightRoute();

    public abstract void setStraightRoute(boolean straightRoute);

    /**
     * Via points are plain PointOfInterest values here, unlike the CarRouteViaPoint list in the
     * multi-section car condition.
     */
    public abstract ArrayList<PointOfInterest> getViaPoints();

    public abstract void setViaPoints(ArrayList<PointOfInterest> val);

    /**
     * Private proxy construction leaves this native-backed factory as the way to obtain an
     * instance.
     */
    public static SearchWalkRoutesCondition create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends SearchWalkRoutesCondition
    {
        /**
         * Handle to the native condition, passed with every native call and never reassigned.
         */
        private final long nativeRef;
        /**
         * Records whether the native object has already been released, so release happens once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at construction with RuntimeException.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The first call swaps false to true and releases the native object; any repeat,
            // including from finalize, does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native object during garbage collection if the caller never destroyed it
         * explicitly.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean isStraightRoute()
        {
            return native_isStraightRoute(this.nativeRef);
        }
        private native boolean native_isStraightRoute(long _nativeRef);

        @Override
        public void setStraightRoute(boolean straightRoute)
        {
            native_setStraightRoute(this.nativeRef, straightRoute);
        }
        private native void native_setStraightRoute(long _nativeRef, boolean straightRoute);

        @Override
        public ArrayList<PointOfInterest> getViaPoints()
        {
            return native_getViaPoints(this.nativeRef);
        }
        private native ArrayList<PointOfInterest> native_getViaPoints(long _nativeRef);

        @Override
        public void setViaPoints(ArrayList<PointOfInterest> val)
        {
            // Forwards the list without a Java-side null or empty check; native code decides how
            // those are treated.
            native_setViaPoints(this.nativeRef, val);
        }
        private native void native_setViaPoints(long _nativeRef, ArrayList<PointOfInterest> val);

        /**
         * Base accessors use the Base-suffixed native methods on the same handle as the
         * walking-specific settings.
         */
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

        /**
         * As in the car conditions, only a setter is forwarded for the recycle list.
         */
        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList)
        {
            native_setRecycleRouteListBase(this.nativeRef, recycleRouteList);
        }
        private native void native_setRecycleRouteListBase(long _nativeRef, ArrayList<RouteInfo> recycleRouteList);

        /**
         * Native factory used by SearchWalkRoutesCondition.create.
         */
        public static native SearchWalkRoutesCondition create();
    }
}
