/*
 * Exposes figures for an alternate route taken as a whole, namely distance, time and cost
 * differences, total cost, a toll flag, the per-section entries and a text summary, through an
 * abstract API. The nested CppProxy holds a nonzero native handle and forwards every call,
 * arguments unchanged, to a private native method that takes the handle first. Each cost query
 * takes its own CostConditions, so the caller supplies them on every call rather than setting them
 * once. The native object is released once, either through the explicit destroy method or when the
 * proxy is finalized.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 代替経路全区間の情報を扱うクラス
 *
 */
public abstract class AlternateRouteAllSectionInfo {

    public abstract Distance getTotalDistanceDifference();

    public abstract int getTotalTimeDifference();

    /**
     * Each element describes one section of the alternate route and offers the same kinds of
     * difference and cost figures per section.
     */
    public abstract ArrayList<AlternateRouteInfo> getAlternateRouteInfo();

    public abstract boolean hasTollSection();

    public abstract Money getTotalCost(CostConditions conditions);

    public abstract Money getTotalCostDifference(CostConditions conditions);

    /**
     * The three flags choose which parts go into the text, and conditions feeds the toll part; the
     * string itself is built on the native side.
     */
    public abstract String getText(boolean setDistance, boolean setTime, boolean setTollRoad, CostConditions conditions);

    /**
     * The private constructor means Java code outside this class cannot create a proxy, and the
     * class holds no state besides the handle and the release flag.
     */
    public static final class CppProxy extends AlternateRouteAllSectionInfo
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero up front guarantees that every later native call receives a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet swaps in true and returns the old value in one atomic step: the first call
            // sees false and releases the native object, while a later or concurrent call sees
            // true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Finalization reuses the guarded release, so a proxy already destroyed explicitly is
            // not freed a second time.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public Distance getTotalDistanceDifference()
        {
            return native_getTotalDistanceDifference(this.nativeRef);
        }
        private native Distance native_getTotalDistanceDifference(long _nativeRef);

        @Override
        public int getTotalTimeDifference()
        {
            return native_getTotalTimeDifference(this.nativeRef);
        }
        private native int native_getTotalTimeDifference(long _nativeRef);

        @Override
        public ArrayList<AlternateRouteInfo> getAlternateRouteInfo()
        {
            return native_getAlternateRouteInfo(this.nativeRef);
        }
        private native ArrayList<AlternateRouteInfo> native_getAlternateRouteInfo(long _nativeRef);

        @Override
        public boolean hasTollSection()
        {
            return native_hasTollSection(this.nativeRef);
        }
        private native boolean native_hasTollSection(long _nativeRef);

        @Override
        public Money getTotalCost(CostConditions conditions)
        {
            return native_getTotalCost(this.nativeRef, conditions);
        }
        private native Money native_getTotalCost(long _nativeRef, CostConditions conditions);

        @Override
        public Money getTotalCostDifference(CostConditions conditions)
        {
            return native_getTotalCostDifference(this.nativeRef, conditions);
        }
        private native Money native_getTotalCostDifference(long _nativeRef, CostConditions conditions);

        @Override
        public String getText(boolean setDistance, boolean setTime, boolean setTollRoad, CostConditions conditions)
        {
            return native_getText(this.nativeRef, setDistance, setTime, setTollRoad, conditions);
        }
        private native String native_getText(long _nativeRef, boolean setDistance, boolean setTime, boolean setTollRoad, CostConditions conditions);
    }
}
