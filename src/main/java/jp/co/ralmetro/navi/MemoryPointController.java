/*
 * Exposes memory-point operations carried out in native code: getInstance asks native code for the
 * controller, and each method of the returned CppProxy passes its arguments plus nativeRef, the
 * handle of the native peer, to a matching native method. The methods that save, edit, remove or
 * request points return an int straight from native code, while MemoryPointEventListener objects
 * registered through addListener define callbacks that carry an int requestId and a
 * MemoryPointControllerResultCode. The native peer is released at most once, by
 * _djinni_private_destroy or at finalization.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for memory points (home, favourites and history).
 */
public abstract class MemoryPointController {
    public abstract void addListener(MemoryPointEventListener listener);

    public abstract void removeListener(MemoryPointEventListener listener);

    public abstract int savePoint(ApplicationInfo applicationInfo, MemoryPoint memoryPoint);

    public abstract int editPoints(ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints);

    public abstract int removePoints(ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints);

    public abstract int requestPoints(ApplicationInfo applicationInfo, PointsSortType sortType, RequestPointsType requestType, int pointsPerCallback);

    public abstract int getHomeInfo(ApplicationInfo applicationInfo);

    /**
     * The object comes from the native factory, so whether repeated calls return one shared
     * instance is decided in native code.
     */
    public static MemoryPointController getInstance() {
        return CppProxy.getInstance();
    }

    public static final class CppProxy extends MemoryPointController
    {
        /**
         * Native handle sent first to every native call; the constructor refuses zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so Java code outside this class cannot build a proxy; the native getInstance
         * supplies it.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the old flag, so only the first caller, explicit or via finalize,
            // reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(MemoryPointEventListener listener)
        {
            // No listener list is kept in Java; registration is not tracked on this side.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, MemoryPointEventListener listener);

        @Override
        public void removeListener(MemoryPointEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, MemoryPointEventListener listener);

        @Override
        public int savePoint(ApplicationInfo applicationInfo, MemoryPoint memoryPoint)
        {
            return native_savePoint(this.nativeRef, applicationInfo, memoryPoint);
        }
        private native int native_savePoint(long _nativeRef, ApplicationInfo applicationInfo, MemoryPoint memoryPoint);

        @Override
        public int editPoints(ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints)
        {
            return native_editPoints(this.nativeRef, applicationInfo, memoryPoints);
        }
        private native int native_editPoints(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints);

        @Override
        public int removePoints(ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints)
        {
            return native_removePoints(this.nativeRef, applicationInfo, memoryPoints);
        }
        private native int native_removePoints(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints);

        @Override
        public int requestPoints(ApplicationInfo applicationInfo, PointsSortType sortType, RequestPointsType requestType, int pointsPerCallback)
        {
            // Sort type, request type and pointsPerCallback are forwarded unchanged, with no range
            // check on pointsPerCallback here.
            return native_requestPoints(this.nativeRef, applicationInfo, sortType, requestType, pointsPerCallback);
        }
        private native int native_requestPoints(long _nativeRef, ApplicationInfo applicationInfo, PointsSortType sortType, RequestPointsType requestType, int pointsPerCallback);

        @Override
        public int getHomeInfo(ApplicationInfo applicationInfo)
        {
            return native_getHomeInfo(this.nativeRef, applicationInfo);
        }
        private native int native_getHomeInfo(long _nativeRef, ApplicationInfo applicationInfo);

        public static native MemoryPointController getInstance();
    }
}
