/*
 * Car route re-search settings read from a native object. The abstract class declares the
 * accessors, and the nested CppProxy implements each one by passing its stored native handle to a
 * matching native method. The accessors cover the cost model, highway, toll road, smart IC and
 * ferry use, the alley factor, the toll calculation mode and seasonal regulation avoidance, and
 * updateCostModel is the only method that changes anything. The proxy's constructor is private and
 * has no Java caller here, so instances come from native code; each proxy frees its native object
 * at most once, through _djinni_private_destroy or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReSearchCarRouteCondition extends ReSearchRouteCondition {
    public abstract CarCostModel getCostModel();

    public abstract boolean getUseHighway();

    public abstract boolean getUseTollRoads();

    public abstract boolean getUseSmartIC();

    public abstract boolean getUseFerry();

    public abstract int getAlleyFactor();

    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();

    public abstract boolean getAvoidSeasonalRegulation();

    public abstract void updateCostModel(CarCostModel costModel);


    public static final class CppProxy extends ReSearchCarRouteCondition
    {
        /**
         * Native handle, checked to be non-zero in the constructor and passed as the first
         * argument to every native call this proxy makes.
         */
        private final long nativeRef;
        /**
         * Set once on release, so that of an explicit destroy call and finalize, only the first
         * one destroys the native object.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet(true) returns the old value atomically, so the first caller reads false
            // and calls nativeDestroy, while any later caller on any thread reads true and does
            // nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public CarCostModel getCostModel()
        {
            return native_getCostModel(this.nativeRef);
        }
        private native CarCostModel native_getCostModel(long _nativeRef);

        @Override
        public boolean getUseHighway()
        {
            return native_getUseHighway(this.nativeRef);
        }
        private native boolean native_getUseHighway(long _nativeRef);

        @Override
        public boolean getUseTollRoads()
        {
            return native_getUseTollRoads(this.nativeRef);
        }
        private native boolean native_getUseTollRoads(long _nativeRef);

        @Override
        public boolean getUseSmartIC()
        {
            return native_getUseSmartIC(this.nativeRef);
        }
        private native boolean native_getUseSmartIC(long _nativeRef);

        @Override
        public boolean getUseFerry()
        {
            return native_getUseFerry(this.nativeRef);
        }
        private native boolean native_getUseFerry(long _nativeRef);

        @Override
        public int getAlleyFactor()
        {
            return native_getAlleyFactor(this.nativeRef);
        }
        private native int native_getAlleyFactor(long _nativeRef);

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode()
        {
            return native_getHighwayTollsCalculationMode(this.nativeRef);
        }
        private native HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long _nativeRef);

        @Override
        public boolean getAvoidSeasonalRegulation()
        {
            return native_getAvoidSeasonalRegulation(this.nativeRef);
        }
        private native boolean native_getAvoidSeasonalRegulation(long _nativeRef);

        @Override
        public void updateCostModel(CarCostModel costModel)
        {
            // The cost model is not cached in Java, and getCostModel asks the native object again
            // on every call.
            native_updateCostModel(this.nativeRef, costModel);
        }
        private native void native_updateCostModel(long _nativeRef, CarCostModel costModel);
    }
}
