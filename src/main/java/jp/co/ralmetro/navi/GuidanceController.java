/*
 * Java face of the native route-guidance engine. getInstance asks native code for a CppProxy, and
 * every operation forwards its arguments, plus the proxy's stored handle, to a matching native
 * method, returning any int result unchanged; the Java side keeps no guidance state of its own.
 * Most operations carry an ApplicationInfo, and route operations also pass the RouteInfo they act
 * on. The native object is released at most once, through _djinni_private_destroy or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for route guidance.
 */
public abstract class GuidanceController {
    /**
     * Registration is handled entirely by native code; this class keeps no listener list, so add
     * and remove pass the listener object straight through.
     */
    public abstract void addListener(GuidanceEventListener listener);

    public abstract void removeListener(GuidanceEventListener listener);

    /**
     * All int results below come unchanged from native code; callers must interpret them, since
     * this layer raises no exception for any returned value.
     */
    public abstract int startGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    public abstract int stopRouteGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    /**
     * Demo guidance has a separate start and stop pair taking the same ApplicationInfo and
     * RouteInfo arguments as route guidance.
     */
    public abstract int startDemoGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    public abstract int stopDemoGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    /**
     * The speed int is forwarded without range checks, so zero or negative values reach native
     * code as given.
     */
    public abstract int setDemoGuidanceSpeed(ApplicationInfo applicationInfo, int speed);

    /**
     * Each of these four switches forwards one boolean with the ApplicationInfo; the Java side
     * remembers nothing, so no getter exists here to read a setting back.
     */
    public abstract int setVoiceGuidance(ApplicationInfo applicationInfo, boolean enable);

    public abstract int setVibrationEnable(ApplicationInfo applicationInfo, boolean enable);

    public abstract int setAutoRerouteEnable(ApplicationInfo applicationInfo, boolean enable);

    public abstract int setAutoArriveJudge(ApplicationInfo applicationInfo, boolean enable);

    /**
     * view is typed as Object so any view object can be passed; width, height and density go to
     * native code unchecked, so the caller must pass values that match that view.
     */
    public abstract int showGuidanceView(ApplicationInfo applicationInfo, GuidanceViewInfo guidanceViewInfo, Object view, int width, int height, double density);

    /**
     * Identifies the view only by the GuidanceViewInfo, without an ApplicationInfo, so the caller
     * keeps that object after showGuidanceView to reach the view again here or in
     * setMapThemeOnGuidanceView.
     */
    public abstract int deleteGuidanceView(GuidanceViewInfo guidanceViewInfo);

    public abstract int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme);

    /**
     * The three route switches differ by input: a specific RouteInfo, no route at all, or an
     * accept flag for the recommended route.
     */
    public abstract int switchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    public abstract int switchToAlternativeRoad(ApplicationInfo applicationInfo);

    public abstract int switchToRecommendedRoute(ApplicationInfo applicationInfo, boolean accept);

    public abstract int switchToNextGuidanceTarget(ApplicationInfo applicationInfo);

    public static GuidanceController getInstance() {
        return CppProxy.getInstance();
    }

    public static final class CppProxy extends GuidanceController
    {
        /**
         * Opaque native handle, never zero, fixed for the proxy's life and passed as the first
         * argument of every native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle at once, so no proxy exists without a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the old flag, so only the first caller, whether an explicit
            // destroy or finalize, reaches nativeDestroy; later calls do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Frees the native side before chaining to Object.finalize; harmless if destroy
            // already ran.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(GuidanceEventListener listener)
        {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, GuidanceEventListener listener);

        @Override
        public void removeListener(GuidanceEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, GuidanceEventListener listener);

        @Override
        public int startGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_startGuidance(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_startGuidance(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int stopRouteGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_stopRouteGuidance(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_stopRouteGuidance(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int startDemoGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_startDemoGuidance(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_startDemoGuidance(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int stopDemoGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_stopDemoGuidance(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_stopDemoGuidance(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int setDemoGuidanceSpeed(ApplicationInfo applicationInfo, int speed)
        {
            return native_setDemoGuidanceSpeed(this.nativeRef, applicationInfo, speed);
        }
        private native int native_setDemoGuidanceSpeed(long _nativeRef, ApplicationInfo applicationInfo, int speed);

        @Override
        public int setVoiceGuidance(ApplicationInfo applicationInfo, boolean enable)
        {
            return native_setVoiceGuidance(this.nativeRef, applicationInfo, enable);
        }
        private native int native_setVoiceGuidance(long _nativeRef, ApplicationInfo applicationInfo, boolean enable);

        @Override
        public int setVibrationEnable(ApplicationInfo applicationInfo, boolean enable)
        {
            return native_setVibrationEnable(this.nativeRef, applicationInfo, enable);
        }
        private native int native_setVibrationEnable(long _nativeRef, ApplicationInfo applicationInfo, boolean enable);

        @Override
        public int setAutoRerouteEnable(ApplicationInfo applicationInfo, boolean enable)
        {
            return native_setAutoRerouteEnable(this.nativeRef, applicationInfo, enable);
        }
        private native int native_setAutoRerouteEnable(long _nativeRef, ApplicationInfo applicationInfo, boolean enable);

        @Override
        public int setAutoArriveJudge(ApplicationInfo applicationInfo, boolean enable)
        {
            return native_setAutoArriveJudge(this.nativeRef, applicationInfo, enable);
        }
        private native int native_setAutoArriveJudge(long _nativeRef, ApplicationInfo applicationInfo, boolean enable);

        @Override
        public int showGuidanceView(ApplicationInfo applicationInfo, GuidanceViewInfo guidanceViewInfo, Object view, int width, int height, double density)
        {
            // All six arguments go through in their declared order; the native declaration below
            // fixes the parameter order the native side must accept.
            return native_showGuidanceView(this.nativeRef, applicationInfo, guidanceViewInfo, view, width, height, density);
        }
        private native int native_showGuidanceView(long _nativeRef, ApplicationInfo applicationInfo, GuidanceViewInfo guidanceViewInfo, Object view, int width, int height, double density);

        @Override
        public int deleteGuidanceView(GuidanceViewInfo guidanceViewInfo)
        {
            return native_deleteGuidanceView(this.nativeRef, guidanceViewInfo);
        }
        private native int native_deleteGuidanceView(long _nativeRef, GuidanceViewInfo guidanceViewInfo);

        @Override
        public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme)
        {
            return native_setMapThemeOnGuidanceView(this.nativeRef, guidanceViewInfo, mapTheme);
        }
        private native int native_setMapThemeOnGuidanceView(long _nativeRef, GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme);

        @Override
        public int switchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_switchToAlternateRoute(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_switchToAlternateRoute(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int switchToAlternativeRoad(ApplicationInfo applicationInfo)
        {
            return native_switchToAlternativeRoad(this.nativeRef, applicationInfo);
        }
        private native int native_switchToAlternativeRoad(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int switchToRecommendedRoute(ApplicationInfo applicationInfo, boolean accept)
        {
            // accept is passed through as a plain boolean, so both true and false go to native
            // code.
            return native_switchToRecommendedRoute(this.nativeRef, applicationInfo, accept);
        }
        private native int native_switchToRecommendedRoute(long _nativeRef, ApplicationInfo applicationInfo, boolean accept);

        @Override
        public int switchToNextGuidanceTarget(ApplicationInfo applicationInfo)
        {
            return native_switchToNextGuidanceTarget(this.nativeRef, applicationInfo);
        }
        private native int native_switchToNextGuidanceTarget(long _nativeRef, ApplicationInfo applicationInfo);

        /**
         * Static native factory behind GuidanceController.getInstance; the Java side adds no
         * caching, so any reuse of one instance is up to native code.
         */
        public static native GuidanceController getInstance();
    }
}
