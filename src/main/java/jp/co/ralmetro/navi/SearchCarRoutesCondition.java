/*
 * Describes a car route search request whose settings all live in a native object. The abstract
 * class declares the car-specific getters and setters. The nested CppProxy implements each of them
 * by passing its stored native handle to a matching native method. It does the same for the
 * departure, destination, time and recycle-route accessors inherited from SearchRoutesCondition.
 * The proxy keeps no Java copy of any setting, so every getter queries native code on each call.
 * Instances come from create(), and the native object is released at most once, by
 * _djinni_private_destroy or by finalize; the accessors do not consult the destroyed flag.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CppProxy below is the implementation of this type that is shown; callers program against this
 * abstract type and obtain instances through create().
 */
public abstract class SearchCarRoutesCondition extends SearchRoutesCondition {
    /**
     * To change the cost models, pass a list to setCostModelList; CppProxy forwards that list
     * straight to native code.
     */
    public abstract ArrayList<CarCostModel> getCostModelList();

    public abstract void setCostModelList(ArrayList<CarCostModel> val);

    /**
     * Each boolean and enum option from here on is a getter and setter pair that CppProxy maps
     * one-to-one onto native methods. Java supplies no default and no validation, so initial
     * values are whatever the native factory sets.
     */
    public abstract boolean getUseHighway();

    public abstract void setUseHighway(boolean val);

    public abstract boolean getUseTollRoads();

    public abstract void setUseTollRoads(boolean val);

    public abstract boolean getUseSmartIC();

    public abstract void setUseSmartIC(boolean val);

    public abstract boolean getUseFerry();

    public abstract void setUseFerry(boolean val);

    /**
     * Plain int with no range enforced on the Java side; whatever value is set is what native code
     * receives.
     */
    public abstract int getAlleyFactor();

    public abstract void setAlleyFactor(int val);

    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();

    public abstract void setHighwayTollsCalculationMode(HighwayTollsCalculationMode val);

    public abstract boolean getAllowsArrivingOnOppositeSide();

    public abstract void setAllowsArrivingOnOppositeSide(boolean val);

    public abstract RoadKind getArrivingRoadKind();

    public abstract void setArrivingRoadKind(RoadKind val);

    public abstract boolean getAvoidSeasonalRegulation();

    public abstract void setAvoidSeasonalRegulation(boolean val);

    /**
     * Delegates to the static native factory CppProxy.create. Outside the nested class this is the
     * way to get an instance, because the proxy's constructor is private.
     */
    public static SearchCarRoutesCondition create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends SearchCarRoutesCondition
    {
        /**
         * Opaque handle to the native object. It is passed as the first argument of every native
         * call and never changes after construction.
         */
        private final long nativeRef;
        /**
         * Becomes true once the native object has been released. This keeps release to a single
         * call even when _djinni_private_destroy and finalize both run, or run on different
         * threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle cannot name a native object, so construction fails with
            // RuntimeException instead of yielding a proxy whose every call would pass zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet swaps in true and returns the previous value atomically. The first caller
            // sees false and releases the native object; every later caller sees true and skips
            // the release. For example, an explicit call followed by finalize gives one
            // nativeDestroy, not two.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native object when the garbage collector finalizes the proxy, covering
         * callers that never invoked _djinni_private_destroy; the flag turns this into a no-op if
         * they already did.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            // Chains to the superclass finalizer after the native release has been attempted.
            super.finalize();
        }

        @Override
        public ArrayList<CarCostModel> getCostModelList()
        {
            return native_getCostModelList(this.nativeRef);
        }
        private native ArrayList<CarCostModel> native_getCostModelList(long _nativeRef);

        @Override
        public void setCostModelList(ArrayList<CarCostModel> val)
        {
            // The list reaches native code as passed; Java does no null or empty check, so those
            // cases are decided by the native method.
            native_setCostModelList(this.nativeRef, val);
        }
        private native void native_setCostModelList(long _nativeRef, ArrayList<CarCostModel> val);

        @Override
        public boolean getUseHighway()
        {
            return native_getUseHighway(this.nativeRef);
        }
        private native boolean native_getUseHighway(long _nativeRef);

        @Override
        public void setUseHighway(boolean val)
        {
            native_setUseHighway(this.nativeRef, val);
        }
        private native void native_setUseHighway(long _nativeRef, boolean val);

        @Override
        public boolean getUseTollRoads()
        {
            return native_getUseTollRoads(this.nativeRef);
        }
        private native boolean native_getUseTollRoads(long _nativeRef);

        @Override
        public void setUseTollRoads(boolean val)
        {
            native_setUseTollRoads(this.nativeRef, val);
        }
        private native void native_setUseTollRoads(long _nativeRef, boolean val);

        @Override
        public boolean getUseSmartIC()
        {
            return native_getUseSmartIC(this.nativeRef);
        }
        private native boolean native_getUseSmartIC(long _nativeRef);

        @Override
        public void setUseSmartIC(boolean val)
        {
            native_setUseSmartIC(this.nativeRef, val);
        }
        private native void native_setUseSmartIC(long _nativeRef, boolean val);

        @Override
        public boolean getUseFerry()
        {
            return native_getUseFerry(this.nativeRef);
        }
        private native boolean native_getUseFerry(long _nativeRef);

        @Override
        public void setUseFerry(boolean val)
        {
            native_setUseFerry(this.nativeRef, val);
        }
        private native void native_setUseFerry(long _nativeRef, boolean val);

        @Override
        public int getAlleyFactor()
        {
            return native_getAlleyFactor(this.nativeRef);
        }
        private native int native_getAlleyFactor(long _nativeRef);

        @Override
        public void setAlleyFactor(int val)
        {
            // Any int, including zero and negative values, is forwarded unchecked.
            native_setAlleyFactor(this.nativeRef, val);
        }
        private native void native_setAlleyFactor(long _nativeRef, int val);

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode()
        {
            return native_getHighwayTollsCalculationMode(this.nativeRef);
        }
        private native HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long _nativeRef);

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode val)
        {
            native_setHighwayTollsCalculationMode(this.nativeRef, val);
        }
        private native void native_setHighwayTollsCalculationMode(long _nativeRef, HighwayTollsCalculationMode val);

        @Override
        public boolean getAllowsArrivingOnOppositeSide()
        {
            return native_getAllowsArrivingOnOppositeSide(this.nativeRef);
        }
        private native boolean native_getAllowsArrivingOnOppositeSide(long _nativeRef);

        @Override
        public void setAllowsArrivingOnOppositeSide(boolean val)
        {
            native_setAllowsArrivingOnOppositeSide(this.nativeRef, val);
        }
        private native void native_setAllowsArrivingOnOppositeSide(long _nativeRef, boolean val);

        @Override
        public RoadKind getArrivingRoadKind()
        {
            return native_getArrivingRoadKind(this.nativeRef);
        }
        private native RoadKind native_getArrivingRoadKind(long _nativeRef);

        @Override
        public void setArrivingRoadKind(RoadKind val)
        {
            native_setArrivingRoadKind(this.nativeRef, val);
        }
        private native void native_setArrivingRoadKind(long _nativeRef, RoadKind val);

        @Override
        public boolean getAvoidSeasonalRegulation()
        {
            return native_getAvoidSeasonalRegulation(this.nativeRef);
        }
        private native boolean native_getAvoidSeasonalRegulation(long _nativeRef);

        @Override
        public void setAvoidSeasonalRegulation(boolean val)
        {
            native_setAvoidSeasonalRegulation(this.nativeRef, val);
        }
        private native void native_setAvoidSeasonalRegulation(long _nativeRef, boolean val);

        /**
         * The inherited base-condition accessors go through native methods suffixed Base. They use
         * the same handle, and so the same native object, as the car-specific settings.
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
         * The recycle route list is write-only through this proxy: a setter is forwarded, but no
         * getter for it appears in the class.
         */
        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList)
        {
            native_setRecycleRouteListBase(this.nativeRef, recycleRouteList);
        }
        private native void native_setRecycleRouteListBase(long _nativeRef, ArrayList<RouteInfo> recycleRouteList);

        /**
         * Static native factory that SearchCarRoutesCondition.create calls; it returns the
         * condition built on the native side.
         */
        public static native SearchCarRoutesCondition create();
    }
}
