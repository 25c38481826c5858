/*
 * Read access to a computed route held by a native object, through the nested CppProxy, which
 * forwards every method with its native handle to a native method. Beyond an ID, it exposes the
 * RouteProcess summary, the route points, the original search condition and a re-search condition,
 * an opaque byte array for resuming the route, several boolean status flags, road preference keys,
 * a plan number and highway entrance and exit information. updateRouteInfo is the only method that
 * sends data in. Proxies come from native code and release their native object at most once.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RouteInfo {
    public abstract int getID();

    public abstract RouteProcess getRouteProcess();

    public abstract ArrayList<RoutePointInfo> getRoutePointInfo();

    public abstract SearchRoutesCondition getSearchRoutesCondition();

    /**
     * Declared as the base ReSearchRouteCondition, which has no methods, so a caller must check
     * for the car, multi or walk subclass before reading any setting.
     */
    public abstract ReSearchRouteCondition getReSearchRouteCondition();

    /**
     * The bytes are returned as the native side produces them, and nothing in Java inspects them.
     */
    public abstract byte[] getDataForResumeRoute();

    public abstract void updateRouteInfo(AlternateRouteAllSectionInfo info);

    public abstract boolean isIpd();

    public abstract boolean isUnmatchedStartPosition();

    public abstract boolean isUnreachbleDestination();

    public abstract boolean isIncludingTrafficRestriction();

    public abstract boolean isIncludingSeasonalRegulation();

    public abstract ArrayList<RoadPreferenceKey> getRoadPreferenceKeyList();

    public abstract String getRoutePlanNumber();

    public abstract RouteHighwayInfo getRouteHighwayInfo();


    public static final class CppProxy extends RouteInfo
    {
        /**
         * Non-zero native handle that each forwarding method passes unchanged as its first native
         * argument.
         */
        private final long nativeRef;
        /**
         * Ensures nativeDestroy runs only once across an explicit destroy and finalize.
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
            // The first caller gets false back from getAndSet and frees the native route; every
            // later call gets true and returns without doing anything.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native route if no one destroyed it explicitly; if someone did, the
            // flag turns this into a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int getID()
        {
            return native_getID(this.nativeRef);
        }
        private native int native_getID(long _nativeRef);

        @Override
        public RouteProcess getRouteProcess()
        {
            return native_getRouteProcess(this.nativeRef);
        }
        private native RouteProcess native_getRouteProcess(long _nativeRef);

        @Override
        public ArrayList<RoutePointInfo> getRoutePointInfo()
        {
            // The list comes from the native method on every call; this proxy keeps no copy of it.
            return native_getRoutePointInfo(this.nativeRef);
        }
        private native ArrayList<RoutePointInfo> native_getRoutePointInfo(long _nativeRef);

        @Override
        public SearchRoutesCondition getSearchRoutesCondition()
        {
            return native_getSearchRoutesCondition(this.nativeRef);
        }
        private native SearchRoutesCondition native_getSearchRoutesCondition(long _nativeRef);

        @Override
        public ReSearchRouteCondition getReSearchRouteCondition()
        {
            return native_getReSearchRouteCondition(this.nativeRef);
        }
        private native ReSearchRouteCondition native_getReSearchRouteCondition(long _nativeRef);

        @Override
        public byte[] getDataForResumeRoute()
        {
            return native_getDataForResumeRoute(this.nativeRef);
        }
        private native byte[] native_getDataForResumeRoute(long _nativeRef);

        @Override
        public void updateRouteInfo(AlternateRouteAllSectionInfo info)
        {
            // Sends alternate route section data into the native route; later getters read from
            // native code again, because this proxy keeps no state besides the handle and the
            // destroy flag.
            native_updateRouteInfo(this.nativeRef, info);
        }
        private native void native_updateRouteInfo(long _nativeRef, AlternateRouteAllSectionInfo info);

        @Override
        public boolean isIpd()
        {
            return native_isIpd(this.nativeRef);
        }
        private native boolean native_isIpd(long _nativeRef);

        @Override
        public boolean isUnmatchedStartPosition()
        {
            return native_isUnmatchedStartPosition(this.nativeRef);
        }
        private native boolean native_isUnmatchedStartPosition(long _nativeRef);

        @Override
        public boolean isUnreachbleDestination()
        {
            return native_isUnreachbleDestination(this.nativeRef);
        }
        private native boolean native_isUnreachbleDestination(long _nativeRef);

        @Override
        public boolean isIncludingTrafficRestriction()
        {
            return native_isIncludingTrafficRestriction(this.nativeRef);
        }
        private native boolean native_isIncludingTrafficRestriction(long _nativeRef);

        @Override
        public boolean isIncludingSeasonalRegulation()
        {
            return native_isIncludingSeasonalRegulation(this.nativeRef);
        }
        private native boolean native_isIncludingSeasonalRegulation(long _nativeRef);

        @Override
        public ArrayList<RoadPreferenceKey> getRoadPreferenceKeyList()
        {
            return native_getRoadPreferenceKeyList(this.nativeRef);
        }
        private native ArrayList<RoadPreferenceKey> native_getRoadPreferenceKeyList(long _nativeRef);

        @Override
        public String getRoutePlanNumber()
        {
            return native_getRoutePlanNumber(this.nativeRef);
        }
        private native String native_getRoutePlanNumber(long _nativeRef);

        @Override
        public RouteHighwayInfo getRouteHighwayInfo()
        {
            return native_getRouteHighwayInfo(this.nativeRef);
        }
        private native RouteHighwayInfo native_getRouteHighwayInfo(long _nativeRef);
    }
}
