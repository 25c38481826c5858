/*
 * Holds alternate-route search options whose values live in a native object rather than in Java
 * fields. The abstract class declares the getters and setters. Its nested CppProxy implements each
 * of them by passing its stored native handle to a matching native method, plus the new value for
 * setters. Java caches nothing, so a value set through one call is seen only by reading it back
 * through the native getter. The proxy owns a single nonzero handle and releases it at most once,
 * either by an explicit destroy call or when the object is finalized.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchMultiAlternateRouteCondition extends SearchAlternateRouteCondition {
    /**
     * The constructor is private, so only classes nested inside this top-level class can extend
     * it. CppProxy is the one concrete implementation in this file.
     */
    private SearchMultiAlternateRouteCondition() {}

    public abstract int getAlleyFactor();

    /**
     * No range check happens in Java: whatever int the caller passes, including zero or a negative
     * value, reaches the native object unchanged.
     */
    public abstract void setAlleyFactor(int alleyFactor);

    public abstract boolean getAllowsArrivingOnOppositeSide();

    public abstract void setAllowsArrivingOnOppositeSide(boolean allowsArrivingOnOppositeSide);

    public abstract boolean getAllowsTurnJustAfterDeparturePoint();

    public abstract void setAllowsTurnJustAfterDeparturePoint(boolean allowsTurnJustAfterDeparturePoint);

    public abstract boolean getAvoidSeasonalRegulation();

    public abstract void setAvoidSeasonalRegulation(boolean avoidSeasonalRegulation);

    /**
     * Read-only in this class. Like the train and walking route flags, it has no setter here, so
     * its value can only come from the native side.
     */
    public abstract boolean getCarRouteAvailable();

    public abstract MultiCostModel getCostModel();

    public abstract void setCostModel(MultiCostModel costModel);

    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();

    public abstract void setHighwayTollsCalculationMode(HighwayTollsCalculationMode calculationMode);

    public abstract boolean getIgnoreRegulationAroundPoints();

    public abstract void setIgnoreRegulationAroundPoints(boolean ignoreRegulationAroundPoints);

    public abstract boolean getTrainRouteAvailable();

    public abstract boolean getUseFerry();

    public abstract void setUseFerry(boolean useFerry);

    public abstract boolean getUseHighway();

    public abstract void setUseHighway(boolean useHighway);

    public abstract boolean getUseSmartIC();

    public abstract void setUseSmartIC(boolean useSmartIC);

    public abstract boolean getUseTollRoads();

    public abstract void setUseTollRoads(boolean useTollRoads);

    public abstract boolean getWalkingRouteAvailable();

    /**
     * Binds the abstract API to one native object identified by nativeRef. Each override is a
     * one-line call into a private native method whose first argument is that handle, so all state
     * and any validation beyond the zero check sit in native code.
     */
    public static final class CppProxy extends SearchMultiAlternateRouteCondition
    {
        /**
         * Opaque native handle, fixed for the proxy's whole life. It is final, so every native
         * call from this instance addresses the same native object.
         */
        private final long nativeRef;
        /**
         * Set to true by the first destroy call; later calls see true and skip the native release.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so only code in this top-level class, or JNI, which is not bound by Java access
         * rules, can build a proxy.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected with a RuntimeException, so no proxy can exist that would
            // pass zero to the native methods below.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet is atomic. If an explicit call and the finalizer thread race, exactly one
            // of them sees false and runs nativeDestroy, and the other does nothing. The accessors
            // do not consult this flag, so the proxy must not be used after destroy.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Run by the garbage collector once the proxy is unreachable. It reuses the guarded
         * destroy path, so an object already destroyed explicitly is not released twice.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int getAlleyFactor()
        {
            // Reads the value from the native object on every call. Java keeps no copy, so two
            // calls can differ if the native state changed between them.
            return native_getAlleyFactor(this.nativeRef);
        }
        /**
         * Private and native, so its body is bound through JNI by class and method name. Renaming
         * it, or the class, without matching native code makes the call fail at run time.
         */
        private native int native_getAlleyFactor(long _nativeRef);

        @Override
        public boolean getAllowsArrivingOnOppositeSide()
        {
            return native_getAllowsArrivingOnOppositeSide(this.nativeRef);
        }
        private native boolean native_getAllowsArrivingOnOppositeSide(long _nativeRef);

        @Override
        public boolean getAllowsTurnJustAfterDeparturePoint()
        {
            return native_getAllowsTurnJustAfterDeparturePoint(this.nativeRef);
        }
        private native boolean native_getAllowsTurnJustAfterDeparturePoint(long _nativeRef);

        @Override
        public boolean getAvoidSeasonalRegulation()
        {
            return native_getAvoidSeasonalRegulation(this.nativeRef);
        }
        private native boolean native_getAvoidSeasonalRegulation(long _nativeRef);

        @Override
        public boolean getCarRouteAvailable()
        {
            return native_getCarRouteAvailable(this.nativeRef);
        }
        private native boolean native_getCarRouteAvailable(long _nativeRef);

        @Override
        public MultiCostModel getCostModel()
        {
            // The MultiCostModel object comes back from the native method; the Java side neither
            // builds nor stores it.
            return native_getCostModel(this.nativeRef);
        }
        private native MultiCostModel native_getCostModel(long _nativeRef);

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode()
        {
            return native_getHighwayTollsCalculationMode(this.nativeRef);
        }
        private native HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long _nativeRef);

        @Override
        public boolean getIgnoreRegulationAroundPoints()
        {
            return native_getIgnoreRegulationAroundPoints(this.nativeRef);
        }
        private native boolean native_getIgnoreRegulationAroundPoints(long _nativeRef);

        @Override
        public boolean getTrainRouteAvailable()
        {
            return native_getTrainRouteAvailable(this.nativeRef);
        }
        private native boolean native_getTrainRouteAvailable(long _nativeRef);

        @Override
        public boolean getUseFerry()
        {
            return native_getUseFerry(this.nativeRef);
        }
        private native boolean native_getUseFerry(long _nativeRef);

        @Override
        public boolean getUseHighway()
        {
            return native_getUseHighway(this.nativeRef);
        }
        private native boolean native_getUseHighway(long _nativeRef);

        @Override
        public boolean getUseSmartIC()
        {
            return native_getUseSmartIC(this.nativeRef);
        }
        private native boolean native_getUseSmartIC(long _nativeRef);

        @Override
        public boolean getUseTollRoads()
        {
            return native_getUseTollRoads(this.nativeRef);
        }
        private native boolean native_getUseTollRoads(long _nativeRef);

        @Override
        public boolean getWalkingRouteAvailable()
        {
            return native_getWalkingRouteAvailable(this.nativeRef);
        }
        private native boolean native_getWalkingRouteAvailable(long _nativeRef);

        @Override
        public void setAlleyFactor(int alleyFactor)
        {
            // Writes straight through to the native object. A later getAlleyFactor call goes back
            // to native_getAlleyFactor, so the only record of the new value is what the native
            // side keeps.
            native_setAlleyFactor(this.nativeRef, alleyFactor);
        }
        private native void native_setAlleyFactor(long _nativeRef, int alleyFactor);

        @Override
        public void setAllowsArrivingOnOppositeSide(boolean allowsArrivingOnOppositeSide)
        {
            native_setAllowsArrivingOnOppositeSide(this.nativeRef, allowsArrivingOnOppositeSide);
        }
        private native void native_setAllowsArrivingOnOppositeSide(long _nativeRef, boolean allowsArrivingOnOppositeSide);

        @Override
        public void setAllowsTurnJustAfterDeparturePoint(boolean allowsTurnJustAfterDeparturePoint)
        {
            native_setAllowsTurnJustAfterDeparturePoint(this.nativeRef, allowsTurnJustAfterDeparturePoint);
        }
        private native void native_setAllowsTurnJustAfterDeparturePoint(long _nativeRef, boolean allowsTurnJustAfterDeparturePoint);

        @Override
        public void setAvoidSeasonalRegulation(boolean avoidSeasonalRegulation)
        {
            native_setAvoidSeasonalRegulation(this.nativeRef, avoidSeasonalRegulation);
        }
        private native void native_setAvoidSeasonalRegulation(long _nativeRef, boolean avoidSeasonalRegulation);

        @Override
        public void setCostModel(MultiCostModel costModel)
        {
            // costModel is not checked for null here; it is passed to the native method as given.
            native_setCostModel(this.nativeRef, costModel);
        }
        private native void native_setCostModel(long _nativeRef, MultiCostModel costModel);

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode calculationMode)
        {
            // The enum value goes to native code unchanged, with no Java-side validation or
            // default.
            native_setHighwayTollsCalculationMode(this.nativeRef, calculationMode);
        }
        private native void native_setHighwayTollsCalculationMode(long _nativeRef, HighwayTollsCalculationMode calculationMode);

        @Override
        public void setIgnoreRegulationAroundPoints(boolean ignoreRegulationAroundPoints)
        {
            native_setIgnoreRegulationAroundPoints(this.nativeRef, ignoreRegulationAroundPoints);
        }
        private native void native_setIgnoreRegulationAroundPoints(long _nativeRef, boolean ignoreRegulationAroundPoints);

        @Override
        public void setUseFerry(boolean useFerry)
        {
            native_setUseFerry(this.nativeRef, useFerry);
        }
        private native void native_setUseFerry(long _nativeRef, boolean useFerry);

        @Override
        public void setUseHighway(boolean useHighway)
        {
            native_setUseHighway(this.nativeRef, useHighway);
        }
        private native void native_setUseHighway(long _nativeRef, boolean useHighway);

        @Override
        public void setUseSmartIC(boolean useSmartIC)
        {
            native_setUseSmartIC(this.nativeRef, useSmartIC);
        }
        private native void native_setUseSmartIC(long _nativeRef, boolean useSmartIC);

        @Override
        public void setUseTollRoads(boolean useTollRoads)
        {
            native_setUseTollRoads(this.nativeRef, useTollRoads);
        }
        private native void native_setUseTollRoads(long _nativeRef, boolean useTollRoads);
    }
}
