/*
 * Route summary or segment held by a native object and read through the nested CppProxy, which
 * passes its native handle to a native method for each getter. It reports distance, required time,
 * departure and arrival times, the cost and highway tolls for given CostConditions, separate fares
 * and charges, transportation means, names, coordinates, and segment and road types.
 * getSubRouteProcesses returns further RouteProcess objects, so a route can be walked as a tree of
 * processes. None of its methods is a setter, and proxies come from native code and free their
 * native object at most once.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RouteProcess {
    public abstract Distance getDistance();

    public abstract int getTimeRequired();

    public abstract TimeData getDepartureTime();

    public abstract TimeData getArrivalTime();

    /**
     * The cost depends on the CostConditions passed in, so the same process can return different
     * Money values for different conditions; the fare and charge getters take no conditions.
     */
    public abstract Money getCost(CostConditions conditions);

    /**
     * Like getCost, the toll amount is requested for the given conditions.
     */
    public abstract Money getHighwayTolls(CostConditions conditions);

    public abstract Money getFuelExpenses();

    public abstract Money getTrainFare();

    public abstract Money getBusFare();

    public abstract Money getAirFare();

    public abstract Money getFerryFare();

    public abstract Money getParkingCharge();

    /**
     * Returns a single TransportationMeansDetail, while getAllTransportationMeansDetail returns a
     * list; the two are separate native calls.
     */
    public abstract TransportationMeansDetail getTransportationMeansDetail();

    public abstract ArrayList<TransportationMeansDetail> getAllTransportationMeansDetail();

    public abstract ArrayList<RouteProcess> getSubRouteProcesses();

    public abstract String getDepartureName();

    public abstract String getArrivalName();

    public abstract String getRoadName();

    public abstract String getDirectionName();

    public abstract GeoCoordinates getDepartureCoordinate();

    public abstract GeoCoordinates getTransitCoordinate();

    public abstract GeoCoordinates getPassingCoordinate();

    public abstract RouteSegmentsPointType getRouteSegmentsPointType();

    public abstract RoadType getRoadType();


    public static final class CppProxy extends RouteProcess
    {
        /**
         * Non-zero native handle, fixed at construction and passed to every native_ method as its
         * first argument.
         */
        private final long nativeRef;
        /**
         * Records whether the native process has been released, so that nativeDestroy is not
         * called twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws RuntimeException, so no proxy is ever built around a zero
            // handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet(true) reads and sets the flag atomically, and only a caller that reads
            // false reaches nativeDestroy; for example, destroy() followed by finalize() reads
            // false, then true, giving one native release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Finalization covers proxies that were never destroyed explicitly; super.finalize()
            // runs after the release attempt.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public Distance getDistance()
        {
            return native_getDistance(this.nativeRef);
        }
        private native Distance native_getDistance(long _nativeRef);

        @Override
        public int getTimeRequired()
        {
            // The time comes back as a plain int, with no unit conversion in Java.
            return native_getTimeRequired(this.nativeRef);
        }
        private native int native_getTimeRequired(long _nativeRef);

        @Override
        public TimeData getDepartureTime()
        {
            return native_getDepartureTime(this.nativeRef);
        }
        private native TimeData native_getDepartureTime(long _nativeRef);

        @Override
        public TimeData getArrivalTime()
        {
            return native_getArrivalTime(this.nativeRef);
        }
        private native TimeData native_getArrivalTime(long _nativeRef);

        @Override
        public Money getCost(CostConditions conditions)
        {
            // The conditions object is passed through unchanged along with the handle, and any
            // handling of null is left to the native side.
            return native_getCost(this.nativeRef, conditions);
        }
        private native Money native_getCost(long _nativeRef, CostConditions conditions);

        @Override
        public Money getHighwayTolls(CostConditions conditions)
        {
            return native_getHighwayTolls(this.nativeRef, conditions);
        }
        private native Money native_getHighwayTolls(long _nativeRef, CostConditions conditions);

        @Override
        public Money getFuelExpenses()
        {
            return native_getFuelExpenses(this.nativeRef);
        }
        private native Money native_getFuelExpenses(long _nativeRef);

        @Override
        public Money getTrainFare()
        {
            return native_getTrainFare(this.nativeRef);
        }
        private native Money native_getTrainFare(long _nativeRef);

        @Override
        public Money getBusFare()
        {
            return native_getBusFare(this.nativeRef);
        }
        private native Money native_getBusFare(long _nativeRef);

        @Override
        public Money getAirFare()
        {
            return native_getAirFare(this.nativeRef);
        }
        private native Money native_getAirFare(long _nativeRef);

        @Override
        public Money getFerryFare()
        {
            return native_getFerryFare(this.nativeRef);
        }
        private native Money native_getFerryFare(long _nativeRef);

        @Override
        public Money getParkingCharge()
        {
            return native_getParkingCharge(this.nativeRef);
        }
        private native Money native_getParkingCharge(long _nativeRef);

        @Override
        public TransportationMeansDetail getTransportationMeansDetail()
        {
            return native_getTransportationMeansDetail(this.nativeRef);
        }
        private native TransportationMeansDetail native_getTransportationMeansDetail(long _nativeRef);

        @Override
        public ArrayList<TransportationMeansDetail> getAllTransportationMeansDetail()
        {
            // Each call goes to native code again, because the proxy caches nothing between calls.
            return native_getAllTransportationMeansDetail(this.nativeRef);
        }
        private native ArrayList<TransportationMeansDetail> native_getAllTransportationMeansDetail(long _nativeRef);

        @Override
        public ArrayList<RouteProcess> getSubRouteProcesses()
        {
            // This proxy does not keep the returned list, so it plays no part in the lifetime of
            // the child processes.
            return native_getSubRouteProcesses(this.nativeRef);
        }
        private native ArrayList<RouteProcess> native_getSubRouteProcesses(long _nativeRef);

        @Override
        public String getDepartureName()
        {
            return native_getDepartureName(this.nativeRef);
        }
        private native String native_getDepartureName(long _nativeRef);

        @Override
        public String getArrivalName()
        {
            return native_getArrivalName(this.nativeRef);
        }
        private native String native_getArrivalName(long _nativeRef);

        @Override
        public String getRoadName()
        {
            return native_getRoadName(this.nativeRef);
        }
        private native String native_getRoadName(long _nativeRef);

        @Override
        public String getDirectionName()
        {
            return native_getDirectionName(this.nativeRef);
        }
        private native String native_getDirectionName(long _nativeRef);

        @Override
        public GeoCoordinates getDepartureCoordinate()
        {
            // The departure, transit and passing coordinates come from three separate native
            // calls, each given the same handle.
            return native_getDepartureCoordinate(this.nativeRef);
        }
        private native GeoCoordinates native_getDepartureCoordinate(long _nativeRef);

        @Override
        public GeoCoordinates getTransitCoordinate()
        {
            return native_getTransitCoordinate(this.nativeRef);
        }
        private native GeoCoordinates native_getTransitCoordinate(long _nativeRef);

        @Override
        public GeoCoordinates getPassingCoordinate()
        {
            return native_getPassingCoordinate(this.nativeRef);
        }
        private native GeoCoordinates native_getPassingCoordinate(long _nativeRef);

        @Override
        public RouteSegmentsPointType getRouteSegmentsPointType()
        {
            return native_getRouteSegmentsPointType(this.nativeRef);
        }
        private native RouteSegmentsPointType native_getRouteSegmentsPointType(long _nativeRef);

        @Override
        public RoadType getRoadType()
        {
            return native_getRoadType(this.nativeRef);
        }
        private native RoadType native_getRoadType(long _nativeRef);
    }
}
