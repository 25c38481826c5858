package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One point in a closure.
 */
public abstract class RegulationPointInfo {
    /**
     * Gets the coordinates of the point
     * @return Returns the coordinates of the point
     */
    public abstract GeoCoordinates getCoordinates();

    /**
     * Get the closure type.
     * @return Returns the regulation type
     */
    public abstract VehicleRegulationType getVehicleRegulationType();

    /**
     * Get the specified value for vehicle closure
     * @return Returns the regulation value
     */
    public abstract VehicleRegulationValue getVehicleRegulationValue();

    /** Proxy for the native implementation. */
    public static final class CppProxy extends RegulationPointInfo
    {
        /**
         * Native handle backing this point. It is never zero once the constructor returns.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Refusing zero here keeps the getters from ever passing an empty handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // Atomic test-and-set: whichever comes first, an explicit call or finalize(), releases
            // the native object, and later calls do nothing.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public GeoCoordinates getCoordinates()
        {
            // Values are fetched from native code on every call, not stored here.
            return native_getCoordinates(this.nativeRef);
        }
        private native GeoCoordinates native_getCoordinates(long _nativeRef);

        @Override
        public VehicleRegulationType getVehicleRegulationType()
        {
            return native_getVehicleRegulationType(this.nativeRef);
        }
        private native VehicleRegulationType native_getVehicleRegulationType(long _nativeRef);

        @Override
        public VehicleRegulationValue getVehicleRegulationValue()
        {
            return native_getVehicleRegulationValue(this.nativeRef);
        }
        private native VehicleRegulationValue native_getVehicleRegulationValue(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
