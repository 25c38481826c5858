/*
 * Via point for a multi-route request that pairs a PointOfInterest with a
 * MultiRouteSectionCondition, both held by a native object: create passes them to native code, and
 * the returned CppProxy reads and replaces them through nativeRef. Nothing is cached in Java, so
 * getters return what native code holds at the time of the call, and the native peer is freed at
 * most once.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MultiRouteViaPoint {
    public abstract PointOfInterest getPoint();

    public abstract void setPoint(PointOfInterest val);

    public abstract MultiRouteSectionCondition getMultiRoutsSectionCondition();

    public abstract void setMultiRoutsSectionCondition(MultiRouteSectionCondition val);

    /**
     * Both arguments go to native code unchecked; the condition is itself a native-backed proxy.
     */
    public static MultiRouteViaPoint create(PointOfInterest point, MultiRouteSectionCondition condition) {
        return CppProxy.create(point, condition);
    }

    public static final class CppProxy extends MultiRouteViaPoint
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private; proxies come from the native create, which must supply a non-zero handle.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the first destroy call sees false from getAndSet and frees the peer.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public PointOfInterest getPoint()
        {
            return native_getPoint(this.nativeRef);
        }
        private native PointOfInterest native_getPoint(long _nativeRef);

        @Override
        public void setPoint(PointOfInterest val)
        {
            native_setPoint(this.nativeRef, val);
        }
        private native void native_setPoint(long _nativeRef, PointOfInterest val);

        @Override
        public MultiRouteSectionCondition getMultiRoutsSectionCondition()
        {
            // Returns a condition proxy from native code; whether it is the same Java object given
            // to the setter is not decided here.
            return native_getMultiRoutsSectionCondition(this.nativeRef);
        }
        private native MultiRouteSectionCondition native_getMultiRoutsSectionCondition(long _nativeRef);

        @Override
        public void setMultiRoutsSectionCondition(MultiRouteSectionCondition val)
        {
            native_setMultiRoutsSectionCondition(this.nativeRef, val);
        }
        private native void native_setMultiRoutsSectionCondition(long _nativeRef, MultiRouteSectionCondition val);

        public static native MultiRouteViaPoint create(PointOfInterest point, MultiRouteSectionCondition condition);
    }
}
