/*
 * Car alternate-route search settings, exposed as paired getters and setters for the cost model,
 * highway, ferry, toll-road and smart-IC use, turn and arrival options, the toll calculation mode,
 * an alley factor and regulation handling. The only implementation is the nested CppProxy, which
 * keeps no values in Java. Each accessor passes the stored handle, plus its argument or result,
 * through a private native method, so reads reflect whatever the native object currently holds.
 * Destroying the proxy, explicitly or from finalize, releases the native object once.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/** 車の代替ルート探索設定を表すクラスです。 */
public abstract class SearchCarAlternateRouteCondition extends SearchAlternateRouteCondition {
    /**
     * A private constructor means only classes nested in this file can subclass it, which leaves
     * CppProxy as the sole concrete type.
     */
    private SearchCarAlternateRouteCondition() {}

    /**
     * Each property is declared as a get/set pair. Adding one means declaring both here and adding
     * the matching overrides and native declarations in CppProxy.
     */
    public abstract CarCostModel getCostModel();
    public abstract void setCostModel(CarCostModel value);
    public abstract boolean getUseHighway();
    public abstract void setUseHighway(boolean value);
    public abstract boolean getUseFerry();
    public abstract void setUseFerry(boolean value);
    public abstract boolean getAllowsTurnJustAfterDeparturePoint();
    public abstract void setAllowsTurnJustAfterDeparturePoint(boolean value);
    public abstract boolean getAllowsArrivingOnOppositeSide();
    public abstract void setAllowsArrivingOnOppositeSide(boolean value);
    public abstract boolean getUseTollRoads();
    public abstract void setUseTollRoads(boolean value);
    public abstract boolean getUseSmartIC();
    public abstract void setUseSmartIC(boolean value);
    public abstract HighwayTollsCalculationMode getHighwayTollsCalculationMode();
    public abstract void setHighwayTollsCalculationMode(HighwayTollsCalculationMode value);
    /**
     * The alley factor is a plain int, and no range is enforced on the Java side, so the setter
     * passes any value straight to the native call.
     */
    public abstract int getAlleyFactor();
    public abstract void setAlleyFactor(int value);
    public abstract boolean getAvoidSeasonalRegulation();
    public abstract void setAvoidSeasonalRegulation(boolean value);
    public abstract boolean getIgnoreRegulationAroundPoints();
    public abstract void setIgnoreRegulationAroundPoints(boolean value);

    public static final class CppProxy extends SearchCarAlternateRouteCondition
    {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;
        /**
         * Private, so Java code outside this file cannot create proxies. A zero handle is refused
         * with a RuntimeException before it is stored, so every constructed proxy holds a nonzero
         * reference.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // Only the first call flips destroyed from false to true and reaches nativeDestroy.
            // Later calls, including the one from finalize, do nothing, even if threads race.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native object first, then runs the inherited finalize; this covers
            // proxies that were never destroyed explicitly.
            _djinni_private_destroy();
            super.finalize();
        }
        @Override
        public CarCostModel getCostModel()
        {
            // Nothing is cached in Java, so each call asks the native object anew through the
            // handle.
            return native_getCostModel(this.nativeRef);
        }
        private native CarCostModel native_getCostModel(long _nativeRef);

        @Override
        public void setCostModel(CarCostModel value)
        {
            // The value is handed to the native call as is; no null check happens on the Java
            // side.
            native_setCostModel(this.nativeRef, value);
        }
        private native void native_setCostModel(long _nativeRef, CarCostModel value);

        @Override
        public boolean getUseHighway()
        {
            return native_getUseHighway(this.nativeRef);
        }
        private native boolean native_getUseHighway(long _nativeRef);

        @Override
        public void setUseHighway(boolean value)
        {
            native_setUseHighway(this.nativeRef, value);
        }
        private native void native_setUseHighway(long _nativeRef, boolean value);

        @Override
        public boolean getUseFerry()
        {
            return native_getUseFerry(this.nativeRef);
        }
        private native boolean native_getUseFerry(long _nativeRef);

        @Override
        public void setUseFerry(boolean value)
        {
            native_setUseFerry(this.nativeRef, value);
        }
        private native void native_setUseFerry(long _nativeRef, boolean value);

        @Override
        public boolean getAllowsTurnJustAfterDeparturePoint()
        {
            return native_getAllowsTurnJustAfterDeparturePoint(this.nativeRef);
        }
        private native boolean native_getAllowsTurnJustAfterDeparturePoint(long _nativeRef);

        @Override
        public void setAllowsTurnJustAfterDeparturePoint(boolean value)
        {
            native_setAllowsTurnJustAfterDeparturePoint(this.nativeRef, value);
        }
        private native void native_setAllowsTurnJustAfterDeparturePoint(long _nativeRef, boolean value);

        @Override
        public boolean getAllowsArrivingOnOppositeSide()
        {
            return native_getAllowsArrivingOnOppositeSide(this.nativeRef);
        }
        private native boolean native_getAllowsArrivingOnOppositeSide(long _nativeRef);

        @Override
        public void setAllowsArrivingOnOppositeSide(boolean value)
        {
            native_setAllowsArrivingOnOppositeSide(this.nativeRef, value);
        }
        private native void native_setAllowsArrivingOnOppositeSide(long _nativeRef, boolean value);

        @Override
        public boolean getUseTollRoads()
        {
            return native_getUseTollRoads(this.nativeRef);
        }
        private native boolean native_getUseTollRoads(long _nativeRef);

        @Override
        public void setUseTollRoads(boolean value)
        {
            native_setUseTollRoads(this.nativeRef, value);
        }
        private native void native_setUseTollRoads(long _nativeRef, boolean value);

        @Override
        public boolean getUseSmartIC()
        {
            return native_getUseSmartIC(this.nativeRef);
        }
        private native boolean native_getUseSmartIC(long _nativeRef);

        @Override
        public void setUseSmartIC(boolean value)
        {
            native_setUseSmartIC(this.nativeRef, value);
        }
        private native void native_setUseSmartIC(long _nativeRef, boolean value);

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode()
        {
            return native_getHighwayTollsCalculationMode(this.nativeRef);
        }
        private native HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long _nativeRef);

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode value)
        {
            // Same forwarding pattern as the other setters: the enum value goes, together with the
            // handle, to its own native method, one per property.
            native_setHighwayTollsCalculationMode(this.nativeRef, value);
        }
        private native void native_setHighwayTollsCalculationMode(long _nativeRef, HighwayTollsCalculationMode value);

        @Override
        public int getAlleyFactor()
        {
            return native_getAlleyFactor(this.nativeRef);
        }
        private native int native_getAlleyFactor(long _nativeRef);

        @Override
        public void setAlleyFactor(int value)
        {
            native_setAlleyFactor(this.nativeRef, value);
        }
        private native void native_setAlleyFactor(long _nativeRef, int value);

        @Override
        public boolean getAvoidSeasonalRegulation()
        {
            return native_getAvoidSeasonalRegulation(this.nativeRef);
        }
        private native boolean native_getAvoidSeasonalRegulation(long _nativeRef);

        @Override
        public void setAvoidSeasonalRegulation(boolean value)
        {
            native_setAvoidSeasonalRegulation(this.nativeRef, value);
        }
        private native void native_setAvoidSeasonalRegulation(long _nativeRef, boolean value);

        @Override
        public boolean getIgnoreRegulationAroundPoints()
        {
            return native_getIgnoreRegulationAroundPoints(this.nativeRef);
        }
        private native boolean native_getIgnoreRegulationAroundPoints(long _nativeRef);

        @Override
        public void setIgnoreRegulationAroundPoints(boolean value)
        {
            native_setIgnoreRegulationAroundPoints(this.nativeRef, value);
        }
        private native void native_setIgnoreRegulationAroundPoints(long _nativeRef, boolean value);

        /**
         * Native release for this proxy's handle, reached only through _djinni_private_destroy.
         */
        private native void nativeDestroy(long _nativeRef);
    }
}
