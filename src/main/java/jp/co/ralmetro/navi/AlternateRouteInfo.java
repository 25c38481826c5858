/*
 * Exposes one section of an alternate route: whether it has tolls or a refund, its distance, time
 * and cost differences, its cost, and the branch point's coordinate and distance. The nested
 * CppProxy wraps a nonzero native handle and passes each call straight to a private native method
 * with the handle as first argument. No values are cached in Java, so each getter reads from the
 * native object again. Cost figures are computed from the CostConditions given on each call.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 代替経路区間の情報を扱うクラス
 *
 */
public abstract class AlternateRouteInfo {

    public abstract boolean hasTolls();

    public abstract boolean hasRefund();

    public abstract Distance getDistanceDifference();

    public abstract int getTimeDifference();

    /**
     * getCost and getCostDifference both take conditions, so a cost and its difference are only
     * comparable when both calls use the same conditions.
     */
    public abstract Money getCost(CostConditions conditions);

    public abstract Money getCostDifference(CostConditions conditions);

    /**
     * The branch point has two views: its position as GeoCoordinates and, below, its position
     * along the route as a Distance.
     */
    public abstract GeoCoordinates getBranchPointCoordinate();

    public abstract Distance getBranchPointDistance();

    public static final class CppProxy extends AlternateRouteInfo
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so no proxy can exist without a native object behind
            // it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first caller gets false from getAndSet and reaches nativeDestroy; any
            // repeated or racing call gets true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Finalizing takes the same once-only path, so explicit destruction followed by
            // garbage collection frees the native object a single time.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public boolean hasTolls()
        {
            return native_hasTolls(this.nativeRef);
        }
        private native boolean native_hasTolls(long _nativeRef);

        @Override
        public boolean hasRefund()
        {
            return native_hasRefund(this.nativeRef);
        }
        private native boolean native_hasRefund(long _nativeRef);

        @Override
        public Distance getDistanceDifference()
        {
            return native_getDistanceDifference(this.nativeRef);
        }
        private native Distance native_getDistanceDifference(long _nativeRef);

        @Override
        public int getTimeDifference()
        {
            return native_getTimeDifference(this.nativeRef);
        }
        private native int native_getTimeDifference(long _nativeRef);

        @Override
        public Money getCost(CostConditions conditions)
        {
            return native_getCost(this.nativeRef, conditions);
        }
        private native Money native_getCost(long _nativeRef, CostConditions conditions);

        @Override
        public Money getCostDifference(CostConditions conditions)
        {
            return native_getCostDifference(this.nativeRef, conditions);
        }
        private native Money native_getCostDifference(long _nativeRef, CostConditions conditions);

        @Override
        public GeoCoordinates getBranchPointCoordinate()
        {
            return native_getBranchPointCoordinate(this.nativeRef);
        }
        private native GeoCoordinates native_getBranchPointCoordinate(long _nativeRef);

        @Override
        public Distance getBranchPointDistance()
        {
            return native_getBranchPointDistance(this.nativeRef);
        }
        private native Distance native_getBranchPointDistance(long _nativeRef);
    }
}
