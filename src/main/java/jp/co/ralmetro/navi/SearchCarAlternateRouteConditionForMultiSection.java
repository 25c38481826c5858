/*
 * Car alternate-route settings for a route split into sections: one condition for the destination
 * section and a list of via points. As with the single-section car settings, the nested CppProxy
 * is the only implementation. It forwards each get and set through native methods using its stored
 * handle, and releases the native object at most once, on explicit destroy or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** 車の多連続点代替ルート探索設定を表すクラスです。 */
public abstract class SearchCarAlternateRouteConditionForMultiSection extends SearchAlternateRouteCondition {
    /**
     * The private constructor limits subclassing to classes nested here.
     */
    private SearchCarAlternateRouteConditionForMultiSection() {}

    public abstract CarAlternateRouteSectionCondition getDestinationCondition();
    public abstract void setDestinationCondition(CarAlternateRouteSectionCondition value);
    public abstract ArrayList<CarAlternateRouteViaPoint> getViaPoints();
    public abstract void setViaPoints(ArrayList<CarAlternateRouteViaPoint> value);

    public static final class CppProxy extends SearchCarAlternateRouteConditionForMultiSection
    {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected before it is stored, so nativeRef is nonzero in every
            // constructed proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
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
        public CarAlternateRouteSectionCondition getDestinationCondition()
        {
            return native_getDestinationCondition(this.nativeRef);
        }
        private native CarAlternateRouteSectionCondition native_getDestinationCondition(long _nativeRef);

        @Override
        public void setDestinationCondition(CarAlternateRouteSectionCondition value)
        {
            native_setDestinationCondition(this.nativeRef, value);
        }
        private native void native_setDestinationCondition(long _nativeRef, CarAlternateRouteSectionCondition value);

        @Override
        public ArrayList<CarAlternateRouteViaPoint> getViaPoints()
        {
            // Results are not cached in Java; each call crosses into native code with the handle,
            // so calling this in a loop repeats that work.
            return native_getViaPoints(this.nativeRef);
        }
        private native ArrayList<CarAlternateRouteViaPoint> native_getViaPoints(long _nativeRef);

        @Override
        public void setViaPoints(ArrayList<CarAlternateRouteViaPoint> value)
        {
            // The whole list goes over in one call, so through this class the via points are
            // replaced as a unit rather than edited one at a time.
            native_setViaPoints(this.nativeRef, value);
        }
        private native void native_setViaPoints(long _nativeRef, ArrayList<CarAlternateRouteViaPoint> value);

        private native void nativeDestroy(long _nativeRef);
    }
}
