/*
 * Exposes a route-search condition whose data lives in native memory: car position, via points,
 * vehicle specification and a destination paired with a section condition. These sit on top of the
 * departure, arrival and recycle-route fields inherited from SearchRoutesCondition. The abstract
 * class is the public face, and its nested CppProxy holds only a native handle and a release flag.
 * The proxy forwards every getter and setter to a matching JNI native method, so no condition
 * values are kept in Java fields. Callers obtain an instance from create(), use the accessors, and
 * free the native object through _djinni_private_destroy or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchMultiRoutesConditionForMultiSection extends SearchRoutesCondition {
    /**
     * Hands back whatever the native CppProxy.create produces, typed as the abstract class so
     * callers depend only on the accessor contract.
     */
    public static SearchMultiRoutesConditionForMultiSection create()
    {
        return CppProxy.create();
    }

    /**
     * A private constructor means only classes nested here can extend this class, and CppProxy is
     * the only one, so every instance is a proxy over a native object.
     */
    private SearchMultiRoutesConditionForMultiSection() {}

    public abstract PointOfInterest getCarPosition();

    public abstract void setCarPosition(PointOfInterest carPosition);

    public abstract ArrayList<MultiRouteViaPoint> getViaPoints();

    public abstract void setViaPoints(ArrayList<MultiRouteViaPoint> viaPoints);

    public abstract VehicleSpecification getVehicleSpecification();

    public abstract void setVehicleSpecification(VehicleSpecification vehicleSpecification);

    public abstract MultiRouteSectionCondition getDestinationPointCondition();

    /**
     * The destination and its section condition are set together in one call, while the
     * one-argument setDestinationPoint inherited from SearchRoutesCondition remains as a separate
     * overload.
     */
    public abstract void setDestinationPoint(PointOfInterest destinationPoint, MultiRouteSectionCondition destinationPointCondition);

    /**
     * Read-only, since this class declares no matching setter.
     */
    public abstract EnableVehicleSpecification getEnableVehicleSpecification();

    /**
     * Each override passes nativeRef plus its arguments to a private native method and returns the
     * native result unchanged, with no argument checking or caching in Java.
     */
    public static final class CppProxy extends SearchMultiRoutesConditionForMultiSection
    {
        /**
         * Opaque handle to the native object, non-zero by construction and passed as the first
         * argument of every native call.
         */
        private final long nativeRef;
        /**
         * Becomes true once release has begun, so the native object is freed at most one time.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Refuses a zero handle up front, so no proxy can exist that would hand zero to the
            // native side.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        native private void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet flips the flag atomically and returns the old value, so when an explicit
            // call and the finalizer race, only the first one sees false and calls nativeDestroy,
            // and every later call does nothing.
            boolean _djinni_destroyed = this.destroyed.getAndSet(true);
            if (!_djinni_destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Release runs before the superclass finalizer, and if the proxy was already destroyed
            // explicitly this call does nothing.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public PointOfInterest getCarPosition()
        {
            return native_getCarPosition(this.nativeRef);
        }
        private native PointOfInterest native_getCarPosition(long _nativeRef);

        @Override
        public void setCarPosition(PointOfInterest carPosition)
        {
            native_setCarPosition(this.nativeRef, carPosition);
        }
        private native void native_setCarPosition(long _nativeRef, PointOfInterest carPosition);

        @Override
        public ArrayList<MultiRouteViaPoint> getViaPoints()
        {
            return native_getViaPoints(this.nativeRef);
        }
        private native ArrayList<MultiRouteViaPoint> native_getViaPoints(long _nativeRef);

        @Override
        public void setViaPoints(ArrayList<MultiRouteViaPoint> viaPoints)
        {
            native_setViaPoints(this.nativeRef, viaPoints);
        }
        private native void native_setViaPoints(long _nativeRef, ArrayList<MultiRouteViaPoint> viaPoints);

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
        public MultiRouteSectionCondition getDestinationPointCondition()
        {
            return native_getDestinationPointCondition(this.nativeRef);
        }
        private native MultiRouteSectionCondition native_getDestinationPointCondition(long _nativeRef);

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint, MultiRouteSectionCondition destinationPointCondition)
        {
            native_setDestinationPoint(this.nativeRef, destinationPoint, destinationPointCondition);
        }
        private native void native_setDestinationPoint(long _nativeRef, PointOfInterest destinationPoint, MultiRouteSectionCondition destinationPointCondition);

        @Override
        public EnableVehicleSpecification getEnableVehicleSpecification()
        {
            return native_getEnableVehicleSpecification(this.nativeRef);
        }
        private native EnableVehicleSpecification native_getEnableVehicleSpecification(long _nativeRef);

        /**
         * Methods inherited from SearchRoutesCondition use natives with a 999 suffix, keeping them
         * apart from this class's own native names; for example native_setDestinationPoint999
         * takes one point while native_setDestinationPoint takes the point plus its condition.
         */
        @Override
        public TimeData getDepartureTime()
        {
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
        public PointOfInterest getDeparturePoint()
        {
            return native_getDeparturePoint999(this.nativeRef);
        }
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

        /**
         * The one-argument overload from the base class passes only the point and no section
         * condition.
         */
        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint)
        {
            native_setDestinationPoint999(this.nativeRef, destinationPoint);
        }
        private native void native_setDestinationPoint999(long _nativeRef, PointOfInterest destinationPoint);

        /**
         * The recycle list is write-only from Java, since the base class declares no getter for
         * it.
         */
        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList)
        {
            native_setRecycleRouteList999(this.nativeRef, recycleRouteList);
        }
        private native void native_setRecycleRouteList999(long _nativeRef, ArrayList<RouteInfo> recycleRouteList);

        /**
         * Static native factory that create() delegates to.
         */
        public static native SearchMultiRoutesConditionForMultiSection create();
    }
}
