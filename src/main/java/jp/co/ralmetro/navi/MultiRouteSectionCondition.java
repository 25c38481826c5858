/*
 * Mutable routing conditions for one route section, held in a native object: create asks native
 * code for an instance, and each getter or setter of the returned CppProxy hands nativeRef to a
 * matching native method. No value is held in a Java field, so every getter reads the current
 * state from native code. The settings cover the cost model, flags for highway, toll road, smart
 * IC and ferry use, an alley factor, the highway toll calculation mode, the arriving road kind,
 * seasonal regulation avoidance and whether car or walking routes are available.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers use this abstract type; CppProxy below implements every accessor with native calls.
 */
public abstract class MultiRouteSectionCondition {
    public abstract MultiCostModel getCostModel();

    public abstract void setCostModel(MultiCostModel val);

    public abstract boolean getUseHighway();

    public abstract void setUseHighway(boolean val);

    public abstract boolean getUseTollRoads();

    public abstract void setUseTollRoads(boolean val);

    public abstract boolean getUseSmartIC();

    public abstract void setUseSmartIC(boolean val);

    public abstract boolean getUseFerry();

    public abstract void setUseFerry(boolean val);

    public abstract int getAlleyFactor();

    public abstract void setAlleyFactor(int val);

    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();

    public abstract void setHighwayTollsCalculationMode(HighwayTollsCalculationMode val);

    public abstract RoadKind getArrivingRoadKind();

    public abstract void setArrivingRoadKind(RoadKind val);

    public abstract boolean getAvoidSeasonalRegulation();

    public abstract void setAvoidSeasonalRegulation(boolean val);

    public abstract boolean getCarRouteAvailable();

    public abstract void setCarRouteAvailable(boolean val);

    public abstract boolean getWalkingRouteAvailable();

    public abstract void setWalkingRouteAvailable(boolean val);

    /**
     * Initial values of the returned condition are set in native code, not here.
     */
    public static MultiRouteSectionCondition create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends MultiRouteSectionCondition
    {
        /**
         * Handle of the native peer, first argument of every native method; zero is rejected.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no Java code outside this class builds a proxy; create returns one made by
         * native code.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet flips the flag atomically and returns its old value, so nativeDestroy runs
            // once even if destroy is called explicitly and again from finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Frees the native peer if still held, then lets the superclass finish finalization.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public MultiCostModel getCostModel()
        {
            return native_getCostModel(this.nativeRef);
        }
        private native MultiCostModel native_getCostModel(long _nativeRef);

        @Override
        public void setCostModel(MultiCostModel val)
        {
            // val is forwarded as given; no null check happens on the Java side.
            native_setCostModel(this.nativeRef, val);
        }
        private native void native_setCostModel(long _nativeRef, MultiCostModel val);

        @Override
        public boolean getUseHighway()
        {
            // Each call crosses into native code; reading several flags costs one native call per
            // flag.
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
            // Returns the int stored natively; its meaning and range are not defined in Java.
            return native_getAlleyFactor(this.nativeRef);
        }
        private native int native_getAlleyFactor(long _nativeRef);

        @Override
        public void setAlleyFactor(int val)
        {
            // Any int is passed through; no range check is made here, so bounds, if any, lie in
            // native code.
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
            // No null check is made before the native call.
            native_setHighwayTollsCalculationMode(this.nativeRef, val);
        }
        private native void native_setHighwayTollsCalculationMode(long _nativeRef, HighwayTollsCalculationMode val);

        @Override
        public RoadKind getArrivingRoadKind()
        {
            return native_getArrivingRoadKind(this.nativeRef);
        }
        private native RoadKind native_getArrivingRoadKind(long _nativeRef);

        @Override
        public void setArrivingRoadKind(RoadKind val)
        {
            // The arriving road kind lives only in the native peer; getArrivingRoadKind is the way
            // to read it back.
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
            // Boolean forwarded as is; the Java side applies no dependency between this and the
            // road-use flags.
            native_setAvoidSeasonalRegulation(this.nativeRef, val);
        }
        private native void native_setAvoidSeasonalRegulation(long _nativeRef, boolean val);

        @Override
        public boolean getCarRouteAvailable()
        {
            // Car and walking availability are separate flags; the Java side does not keep them
            // mutually exclusive, so both may be set true.
            return native_getCarRouteAvailable(this.nativeRef);
        }
        private native boolean native_getCarRouteAvailable(long _nativeRef);

        @Override
        public void setCarRouteAvailable(boolean val)
        {
            native_setCarRouteAvailable(this.nativeRef, val);
        }
        private native void native_setCarRouteAvailable(long _nativeRef, boolean val);

        @Override
        public boolean getWalkingRouteAvailable()
        {
            return native_getWalkingRouteAvailable(this.nativeRef);
        }
        private native boolean native_getWalkingRouteAvailable(long _nativeRef);

        @Override
        public void setWalkingRouteAvailable(boolean val)
        {
            native_setWalkingRouteAvailable(this.nativeRef, val);
        }
        private native void native_setWalkingRouteAvailable(long _nativeRef, boolean val);

        /**
         * Native factory that create() delegates to; it must return a proxy built around a
         * non-zero handle, since the constructor throws on zero.
         */
        public static native MultiRouteSectionCondition create();
    }
}
