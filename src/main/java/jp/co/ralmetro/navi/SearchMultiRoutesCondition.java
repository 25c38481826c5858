/*
 * Describes a multi-route search request whose option values live in a native object reached
 * through a handle. Callers obtain an instance from the static create method, which forwards to a
 * native factory. They then set vehicle, road-use, parking, cost-model, detour-area, regulation
 * and arrival options through the accessors declared here. The nested CppProxy implements those
 * accessors, along with inherited accessors for departure and destination points, times and the
 * recycle list, by passing its handle and any argument to a matching native method. The handle is
 * released at most once, by an explicit destroy call or by finalization.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchMultiRoutesCondition extends SearchRoutesCondition
{
    /**
     * Both constructors are private, so callers outside this class get instances only through this
     * method. It delegates to the native factory on CppProxy, and native code decides what object
     * is returned.
     */
    public static SearchMultiRoutesCondition create()
    {
        return CppProxy.create();
    }

    /**
     * Restricts subclassing to classes nested in this top-level class.
     */
    private SearchMultiRoutesCondition() {}

    public abstract VehicleSpecification getVehicleSpecification();

    public abstract void setVehicleSpecification(VehicleSpecification vehicleSpecification);
    /**
     * Read-only: unlike the vehicle specification, no setter is declared for it here, so its value
     * can only be read back from native code.
     */
    public abstract EnableVehicleSpecification getEnableVehicleSpecification();

    public abstract boolean getUseHighway();

    public abstract void setUseHighway(boolean useHighway);

    public abstract boolean getUseTollRoads();

    public abstract void setUseTollRoads(boolean useTollRoads);

    public abstract boolean getUseSmartIC();

    public abstract void setUseSmartIC(boolean useSmartIC);

    public abstract boolean getUseFerry();

    public abstract void setUseFerry(boolean useFerry);

    public abstract boolean getAvoidSeasonalRegulation();

    public abstract void setAvoidSeasonalRegulation(boolean avoidSeasonalRegulation);

    public abstract int getAlleyFactor();

    public abstract void setAlleyFactor(int alleyFactor);

    public abstract boolean getWalkingRouteAvailable();

    /**
     * In the alternate-route condition in this package, the walking and car flags have only
     * getters; here both flags can be written.
     */
    public abstract void setWalkingRouteAvailable(boolean walkingRouteAvailable);

    public abstract boolean getCarRouteAvailable();

    public abstract void setCarRouteAvailable(boolean carRouteAvailable);

    public abstract PointOfInterest getParkingPoint();

    public abstract void setParkingPoint(PointOfInterest parkingPoint);

    /**
     * Takes a list of cost models, where the alternate-route condition holds a single
     * MultiCostModel.
     */
    public abstract ArrayList<MultiCostModel> getCostModelList();

    public abstract void setCostModelList(ArrayList<MultiCostModel> costModelList);

    /**
     * Detour areas are a list of GeoRectangle values. An empty or null list reaches native code as
     * given, and native code decides what it means.
     */
    public abstract ArrayList<GeoRectangle> getDetourArea();

    public abstract void setDetourArea(ArrayList<GeoRectangle> detourArea);

    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();

    public abstract void setHighwayTollsCalculationMode(HighwayTollsCalculationMode calculationMode);

    public abstract boolean getIgnoreRegulationAroundPoints();

    public abstract void setIgnoreRegulationAroundPoints(boolean ignoreRegulationAroundPoints);

    public abstract boolean getAllowsArrivingOnOppositeSide();

    public abstract void setAllowsArrivingOnOppositeSide(boolean allowsArrivingOnOppositeSide);

    public abstract RoadKind getArrivingRoadKind();

    public abstract void setArrivingRoadKind(RoadKind arrivingRoadKind);

    public abstract boolean getAllowsTurnJustAfterDeparturePoint();

    public abstract void setAllowsTurnJustAfterDeparturePoint(boolean allowsTurnJustAfterDeparturePoint);

    /**
     * Concrete proxy for one native object. Apart from the zero check and the destroy guard, each
     * method is a single forwarding call, so all option state and validation belong to the native
     * side.
     */
    public static final class CppProxy extends SearchMultiRoutesCondition
    {
        /**
         * Handle to the native object; final, so it never changes after construction.
         */
        private final long nativeRef;
        /**
         * Guards the native release so it runs only once, even when both an explicit call and the
         * finalizer reach it.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws RuntimeException here, so every proxy that exists carries a
            // nonzero handle into the native calls.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the caller that flips the flag from false to true releases the native object;
            // repeated or racing calls return without effect. The accessors do not check the flag,
            // so the proxy must not be used after this call.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Finalization reuses the guarded path, so an already destroyed proxy is not released
            // a second time before super.finalize runs.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Static native factory with no Java body. The instance it returns comes from native code,
         * which is not held to Java access rules, so the private constructors do not block it.
         */
        public static native SearchMultiRoutesCondition create();

        @Override
        public PointOfInterest getDeparturePoint()
        {
            return native_getDeparturePoint999(this.nativeRef);
        }
        /**
         * These overrides of inherited accessors call native methods named with a 999 suffix,
         * unlike the plain names used for the options declared in this class. JNI binds natives by
         * class and method name, so any rename must be matched in native code or the call fails at
         * run time.
         */
        private native PointOfInterest native_getDeparturePoint999(long _nativeRef);

        @Override
        public void setDeparturePoint(PointOfInterest departurePoint)
        {
            native_setDeparturePoint999(this.nativeRef, departurePoint);
        }
        private native void native_setDeparturePoint999(long _nativeRef, PointOfInterest departurePoint);

        @Override
        public PointOfInterest getDestinationPoint()
        {
            return native_getDestinationPoint999(this.nativeRef);
        }
        private native PointOfInterest native_getDestinationPoint999(long _nativeRef);

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint)
        {
            native_setDestinationPoint999(this.nativeRef, destinationPoint);
        }
        private native void native_setDestinationPoint999(long _nativeRef, PointOfInterest destinationPoint);

        @Override
        public VehicleSpecification getVehicleSpecification()
        {
            return native_getVehicleSpecification(this.nativeRef);
        }
        private native VehicleSpecification native_getVehicleSpecification(long _nativeRef);

        @Override
        public void setVehicleSpecification(VehicleSpecification vehicleSpecification)
        {
            native_setVehicleSpecification(this.nativeRef, vehicleSpecification);
        }
        private native void native_setVehicleSpecification(long _nativeRef, VehicleSpecification vehicleSpecification);

        @Override
        public EnableVehicleSpecification getEnableVehicleSpecification()
        {
            return native_getEnableVehicleSpecification(this.nativeRef);
        }
        private native EnableVehicleSpecification native_getEnableVehicleSpecification(long _nativeRef);

        @Override
        public TimeData getDepartureTime()
        {
            // Departure and arrival times are read from the native object on each call; the
            // TimeData returned is whatever native code supplies.
            return native_getDepartureTime999(this.nativeRef);
        }
        private native TimeData native_getDepartureTime999(long _nativeRef);

        @Override
        public void setDepartureTime(TimeData departureTime)
        {
            native_setDepartureTime999(this.nativeRef, departureTime);
        }
        private native void native_setDepartureTime999(long _nativeRef, TimeData departureTime);

        @Override
        public TimeData getArrivalTime()
        {
            return native_getArrivalTime999(this.nativeRef);
        }
        private native TimeData native_getArrivalTime999(long _nativeRef);

        @Override
        public void setArrivalTime(TimeData arrivalTime)
        {
            native_setArrivalTime999(this.nativeRef, arrivalTime);
        }
        private native void native_setArrivalTime999(long _nativeRef, TimeData arrivalTime);

        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList)
        {
            // Only the setter of the recycle route list is overridden here; no matching getter
            // appears in this class.
            native_setRecycleRouteList999(this.nativeRef, recycleRouteList);
        }
        private native void native_setRecycleRouteList999(long _nativeRef, ArrayList<RouteInfo> recycleRouteList);

        @Override
        public boolean getUseHighway()
        {
            // Each boolean option is read back from native state on every call, so a value set
            // earlier is seen only as the native object keeps it.
            return native_getUseHighway(this.nativeRef);
        }
        private native boolean native_getUseHighway(long _nativeRef);

        @Override
        public void setUseHighway(boolean useHighway)
        {
            native_setUseHighway(this.nativeRef, useHighway);
        }
        private native void native_setUseHighway(long _nativeRef, boolean useHighway);

        @Override
        public boolean getUseTollRoads()
        {
            return native_getUseTollRoads(this.nativeRef);
        }
        private native boolean native_getUseTollRoads(long _nativeRef);

        @Override
        public void setUseTollRoads(boolean useTollRoads)
        {
            native_setUseTollRoads(this.nativeRef, useTollRoads);
        }
        private native void native_setUseTollRoads(long _nativeRef, boolean useTollRoads);

        @Override
        public boolean getUseSmartIC()
        {
            return native_getUseSmartIC(this.nativeRef);
        }
        private native boolean native_getUseSmartIC(long _nativeRef);

        @Override
        public void setUseSmartIC(boolean useSmartIC)
        {
            native_setUseSmartIC(this.nativeRef, useSmartIC);
        }
        private native void native_setUseSmartIC(long _nativeRef, boolean useSmartIC);

        @Override
        public boolean getUseFerry()
        {
            return native_getUseFerry(this.nativeRef);
        }
        private native boolean native_getUseFerry(long _nativeRef);

        @Override
        public void setUseFerry(boolean useFerry)
        {
            native_setUseFerry(this.nativeRef, useFerry);
        }
        private native void native_setUseFerry(long _nativeRef, boolean useFerry);

        @Override
        public boolean getAvoidSeasonalRegulation()
        {
            return native_getAvoidSeasonalRegulation(this.nativeRef);
        }
        private native boolean native_getAvoidSeasonalRegulation(long _nativeRef);

        @Override
        public void setAvoidSeasonalRegulation(boolean avoidSeasonalRegulation)
        {
            native_setAvoidSeasonalRegulation(this.nativeRef, avoidSeasonalRegulation);
        }
        private native void native_setAvoidSeasonalRegulation(long _nativeRef, boolean avoidSeasonalRegulation);

        @Override
        public int getAlleyFactor()
        {
            return native_getAlleyFactor(this.nativeRef);
        }
        private native int native_getAlleyFactor(long _nativeRef);

        @Override
        public void setAlleyFactor(int alleyFactor)
        {
            // The int is forwarded unchanged, with no range enforced in Java, so zero or negative
            // values reach native code as given.
            native_setAlleyFactor(this.nativeRef, alleyFactor);
        }
        private native void native_setAlleyFactor(long _nativeRef, int alleyFactor);

        @Override
        public boolean getWalkingRouteAvailable()
        {
            return native_getWalkingRouteAvailable(this.nativeRef);
        }
        private native boolean native_getWalkingRouteAvailable(long _nativeRef);

        @Override
        public void setWalkingRouteAvailable(boolean walkingRouteAvailable)
        {
            native_setWalkingRouteAvailable(this.nativeRef, walkingRouteAvailable);
        }
        private native void native_setWalkingRouteAvailable(long _nativeRef, boolean walkingRouteAvailable);

        @Override
        public boolean getCarRouteAvailable()
        {
            return native_getCarRouteAvailable(this.nativeRef);
        }
        private native boolean native_getCarRouteAvailable(long _nativeRef);

        @Override
        public void setCarRouteAvailable(boolean carRouteAvailable)
        {
            // Writable here, so a caller can switch car routing on or off before the search; the
            // flag lives only in the native object.
            native_setCarRouteAvailable(this.nativeRef, carRouteAvailable);
        }
        private native void native_setCarRouteAvailable(long _nativeRef, boolean carRouteAvailable);

        @Override
        public PointOfInterest getParkingPoint()
        {
            return native_getParkingPoint(this.nativeRef);
        }
        private native PointOfInterest native_getParkingPoint(long _nativeRef);

        @Override
        public void setParkingPoint(PointOfInterest parkingPoint)
        {
            // parkingPoint is not checked for null in Java before it is passed on.
            native_setParkingPoint(this.nativeRef, parkingPoint);
        }
        private native void native_setParkingPoint(long _nativeRef, PointOfInterest parkingPoint);

        @Override
        public ArrayList<MultiCostModel> getCostModelList()
        {
            return native_getCostModelList(this.nativeRef);
        }
        private native ArrayList<MultiCostModel> native_getCostModelList(long _nativeRef);

        @Override
        public void setCostModelList(ArrayList<MultiCostModel> costModelList)
        {
            // The ArrayList is passed to native code as given, including a null or empty list, and
            // this proxy keeps no reference to it after the call.
            native_setCostModelList(this.nativeRef, costModelList);
        }
        private native void native_setCostModelList(long _nativeRef, ArrayList<MultiCostModel> costModelList);

        @Override
        public ArrayList<GeoRectangle> getDetourArea()
        {
            return native_getDetourArea(this.nativeRef);
        }
        private native ArrayList<GeoRectangle> native_getDetourArea(long _nativeRef);

        @Override
        public void setDetourArea(ArrayList<GeoRectangle> detourArea)
        {
            // As with the cost model list, the detour rectangles go straight to native code
            // without Java-side checks.
            native_setDetourArea(this.nativeRef, detourArea);
        }
        private native void native_setDetourArea(long _nativeRef, ArrayList<GeoRectangle> detourArea);

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode()
        {
            return native_getHighwayTollsCalculationMode(this.nativeRef);
        }
        private native HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long _nativeRef);

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode calculationMode)
        {
            // The enum value is forwarded unchanged; no Java-side default replaces null.
            native_setHighwayTollsCalculationMode(this.nativeRef, calculationMode);
        }
        private native void native_setHighwayTollsCalculationMode(long _nativeRef, HighwayTollsCalculationMode calculationMode);

        @Override
        public boolean getIgnoreRegulationAroundPoints()
        {
            return native_getIgnoreRegulationAroundPoints(this.nativeRef);
        }
        private native boolean native_getIgnoreRegulationAroundPoints(long _nativeRef);

        @Override
        public void setIgnoreRegulationAroundPoints(boolean ignoreRegulationAroundPoints)
        {
            native_setIgnoreRegulationAroundPoints(this.nativeRef, ignoreRegulationAroundPoints);
        }
        private native void native_setIgnoreRegulationAroundPoints(long _nativeRef, boolean ignoreRegulationAroundPoints);

        @Override
        public boolean getAllowsArrivingOnOppositeSide()
        {
            return native_getAllowsArrivingOnOppositeSide(this.nativeRef);
        }
        private native boolean native_getAllowsArrivingOnOppositeSide(long _nativeRef);

        @Override
        public void setAllowsArrivingOnOppositeSide(boolean allowsArrivingOnOppositeSide)
        {
            native_setAllowsArrivingOnOppositeSide(this.nativeRef, allowsArrivingOnOppositeSide);
        }
        private native void native_setAllowsArrivingOnOppositeSide(long _nativeRef, boolean allowsArrivingOnOppositeSide);

        @Override
        public RoadKind getArrivingRoadKind()
        {
            return native_getArrivingRoadKind(this.nativeRef);
        }
        private native RoadKind native_getArrivingRoadKind(long _nativeRef);

        @Override
        public void setArrivingRoadKind(RoadKind arrivingRoadKind)
        {
            // RoadKind is forwarded as given; native code decides which road kinds are accepted.
            native_setArrivingRoadKind(this.nativeRef, arrivingRoadKind);
        }
        private native void native_setArrivingRoadKind(long _nativeRef, RoadKind arrivingRoadKind);

        @Override
        public boolean getAllowsTurnJustAfterDeparturePoint()
        {
            return native_getAllowsTurnJustAfterDeparturePoint(this.nativeRef);
        }
        private native boolean native_getAllowsTurnJustAfterDeparturePoint(long _nativeRef);

        @Override
        public void setAllowsTurnJustAfterDeparturePoint(boolean allowsTurnJustAfterDeparturePoint)
        {
            // Like every setter here, it stores nothing in Java. The new flag is visible only
            // through getAllowsTurnJustAfterDeparturePoint, which reads native state.
            native_setAllowsTurnJustAfterDeparturePoint(this.nativeRef, allowsTurnJustAfterDeparturePoint);
        }
        private native void native_setAllowsTurnJustAfterDeparturePoint(long _nativeRef, boolean allowsTurnJustAfterDeparturePoint);
    }
}
