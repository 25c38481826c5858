/*
 * Holds the routing conditions for one section of an alternate route for a car: cost model,
 * highway toll calculation mode, flags for highways, toll roads, ferries, smart ICs, seasonal
 * regulation, opposite-side arrival, turns just after departure and regulations around points,
 * plus an integer alley factor. Every setting is a getter and setter pair backed by the native
 * object. The nested CppProxy keeps nothing but the native handle and a release flag, so each set
 * writes straight through and each get reads back from the native side. A change is therefore
 * visible to any other holder of the same proxy, for example through CarAlternateRouteViaPoint.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 車種に関する区間条件を扱うクラス
 *
 */
public abstract class CarAlternateRouteSectionCondition {

    /**
     * The cost model and, below, the highway toll calculation mode are enum-like values passed
     * through as given; Java does not check them against each other.
     */
    public abstract CarCostModel getCostModel();

    public abstract void setCostModel(CarCostModel costModel);

    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();

    public abstract void setHighwayTollsCalculationMode(HighwayTollsCalculationMode highwayTollsCalculationMode);

    /**
     * Each boolean pair from here on works the same way: the setter sends the value to native
     * code, and the getter returns whatever the native object holds at that moment.
     */
    public abstract boolean getUseHighway();

    public abstract void setUseHighway(boolean useHighway);

    public abstract boolean getUseTollRoads();

    public abstract void setUseTollRoads(boolean useTollRoads);

    public abstract boolean getUseFerry();

    public abstract void setUseFerry(boolean useFerry);

    public abstract boolean getUseSmartIC();

    public abstract void setUseSmartIC(boolean useSmartIC);

    public abstract boolean getAvoidSeasonalRegulation();

    public abstract void setAvoidSeasonalRegulation(boolean avoidSeasonalRegulation);

    /**
     * The alley factor is a plain int; Java applies no range check, so any limits are up to the
     * native side.
     */
    public abstract int getAlleyFactor();

    public abstract void setAlleyFactor(int factor);

    /**
     * Opposite-side arrival and turning just after departure are independent flags; setting one
     * does not touch the other.
     */
    public abstract boolean getAllowsArrivingOnOppositeSide();

    public abstract void setAllowsArrivingOnOppositeSide(boolean allow);

    public abstract boolean getAllowsTurnJustAfterDeparturePoint();

    public abstract void setAllowsTurnJustAfterDeparturePoint(boolean allow);

    /**
     * 地点周辺の規制を無視するかどうかを取得します。
     */
    public abstract boolean getIgnoreRegulationAroundPoints();

    /**
     * 地点周辺の規制を無視するかどうかを設定します。
     */
    public abstract void setIgnoreRegulationAroundPoints(boolean ignore);

    /**
     * All overrides here forward to a native method named after the accessor, passing the handle
     * followed by the same arguments.
     */
    public static final class CppProxy extends CarAlternateRouteSectionCondition
    {
        /**
         * The handle ties this proxy to one native object; it is final and never reassigned, even
         * after release.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused here, so a proxy always starts with a nonzero native reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns false only to the first caller, which performs the release; every
            // later call, explicit or from finalize, sees true and skips nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Garbage collection goes through the same guarded release, so an explicit destroy
            // earlier does not lead to a second free.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Nothing is cached in Java, so calling setCostModel and then this getter returns the
         * value the native object kept, not a Java-side copy.
         */
        @Override
        public CarCostModel getCostModel()
        {
            return native_getCostModel(this.nativeRef);
        }
        private native CarCostModel native_getCostModel(long _nativeRef);

        @Override
        public void setCostModel(CarCostModel costModel)
        {
            native_setCostModel(this.nativeRef, costModel);
        }
        private native void native_setCostModel(long _nativeRef, CarCostModel costModel);

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode()
        {
            return native_getHighwayTollsCalculationMode(this.nativeRef);
        }
        private native HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long _nativeRef);

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode highwayTollsCalculationMode)
        {
            native_setHighwayTollsCalculationMode(this.nativeRef, highwayTollsCalculationMode);
        }
        private native void native_setHighwayTollsCalculationMode(long _nativeRef, HighwayTollsCalculationMode highwayTollsCalculationMode);

        @Override
        public boolean getUseHighway()
        {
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
        public void setAlleyFactor(int factor)
        {
            // The factor is forwarded unchanged; a negative or very large int goes through as
            // given.
            native_setAlleyFactor(this.nativeRef, factor);
        }
        private native void native_setAlleyFactor(long _nativeRef, int factor);

        @Override
        public boolean getAllowsArrivingOnOppositeSide()
        {
            return native_getAllowsArrivingOnOppositeSide(this.nativeRef);
        }
        private native boolean native_getAllowsArrivingOnOppositeSide(long _nativeRef);

        @Override
        public void setAllowsArrivingOnOppositeSide(boolean allow)
        {
            native_setAllowsArrivingOnOppositeSide(this.nativeRef, allow);
        }
        private native void native_setAllowsArrivingOnOppositeSide(long _nativeRef, boolean allow);

        @Override
        public boolean getAllowsTurnJustAfterDeparturePoint()
        {
            return native_getAllowsTurnJustAfterDeparturePoint(this.nativeRef);
        }
        private native boolean native_getAllowsTurnJustAfterDeparturePoint(long _nativeRef);

        @Override
        public void setAllowsTurnJustAfterDeparturePoint(boolean allow)
        {
            native_setAllowsTurnJustAfterDeparturePoint(this.nativeRef, allow);
        }
        private native void native_setAllowsTurnJustAfterDeparturePoint(long _nativeRef, boolean allow);

        @Override
        public boolean getIgnoreRegulationAroundPoints()
        {
            // This flag has both a Java-visible getter and setter, like the other pairs, and is
            // stored only on the native side.
            return native_getIgnoreRegulationAroundPoints(this.nativeRef);
        }
        private native boolean native_getIgnoreRegulationAroundPoints(long _nativeRef);

        @Override
        public void setIgnoreRegulationAroundPoints(boolean ignore)
        {
            native_setIgnoreRegulationAroundPoints(this.nativeRef, ignore);
        }
        private native void native_setIgnoreRegulationAroundPoints(long _nativeRef, boolean ignore);
    }
}
