/*
 * Holds the destination condition and via-point list for an alternate-route search that spans
 * several sections, with every value kept in a native object. The nested CppProxy implements the
 * four accessors by passing its native handle to matching native methods. It releases that handle
 * at most once, through an explicit destroy call or through finalization.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchMultiAlternateRouteConditionForMultiSection extends SearchAlternateRouteCondition {
    /**
     * Private, so only classes nested here, such as CppProxy, can extend this class.
     */
    private SearchMultiAlternateRouteConditionForMultiSection() {}

    public abstract MultiAlternateRouteSectionCondition getDestinationCondition();

    public abstract void setDestinationCondition(MultiAlternateRouteSectionCondition destinationCondition);

    public abstract ArrayList<MultiAlternateRouteViaPoint> getViaPoints();

    public abstract void setViaPoints(ArrayList<MultiAlternateRouteViaPoint> viaPoints);

    public static final class CppProxy extends SearchMultiAlternateRouteConditionForMultiSection
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException before any native call can receive
            // it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The atomic getAndSet lets only the first caller, whether an explicit call or the
            // finalizer, release the native object.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public MultiAlternateRouteSectionCondition getDestinationCondition()
        {
            return native_getDestinationCondition(this.nativeRef);
        }
        private native MultiAlternateRouteSectionCondition native_getDestinationCondition(long _nativeRef);

        @Override
        public void setDestinationCondition(MultiAlternateRouteSectionCondition destinationCondition)
        {
            native_setDestinationCondition(this.nativeRef, destinationCondition);
        }
        private native void native_setDestinationCondition(long _nativeRef, MultiAlternateRouteSectionCondition destinationCondition);

        @Override
        public ArrayList<MultiAlternateRouteViaPoint> getViaPoints()
        {
            return native_getViaPoints(this.nativeRef);
        }
        private native ArrayList<MultiAlternateRouteViaPoint> native_getViaPoints(long _nativeRef);

        @Override
        public void setViaPoints(ArrayList<MultiAlternateRouteViaPoint> viaPoints)
        {
            // The list is handed to native code as given, including a null or empty list; Java
            // neither checks it nor keeps it.
            native_setViaPoints(this.nativeRef, viaPoints);
        }
        private native void native_setViaPoints(long _nativeRef, ArrayList<MultiAlternateRouteViaPoint> viaPoints);
    }
}
