/*
 * Exposes map operations as one abstract API: creating, showing and deleting maps, moving the
 * camera, drawing routes, markers, GeoJSON and icons, toggling layers, and registering event
 * listeners. The nested CppProxy implements every operation by forwarding to a private native
 * method, passing its stored native handle first and the caller's arguments unchanged. Callers get
 * a controller from getInstance, which asks native code for it. Each proxy holds one nonzero
 * handle, and that native object is released at most once, either by an explicit destroy call or
 * when the garbage collector finalizes the proxy.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers code against these abstract signatures while CppProxy supplies the bodies. Int, float
 * and object results are whatever native code returns; nothing on the Java side interprets a
 * status code or checks an argument before it crosses to native code.
 */
public abstract class MapController {
    /**
     * Returns whatever the native CppProxy.getInstance produces, with no Java-side caching.
     * Whether repeated calls yield the same proxy is therefore decided entirely in native code.
     */
    public static MapController getInstance() {
        return CppProxy.getInstance();
    }

    /**
     * Most operations take a MapInfo as their first argument, and this setter pairs with
     * getStationFloor below, which reads the same kind of StationFloor value back for a given
     * MapInfo.
     */
    public abstract int setStationFloor(MapInfo mapInfo, StationFloor stationFloor);

    public abstract StationFloor getStationFloor(MapInfo mapInfo);

    /**
     * The boolean is forwarded as is, so both showing and hiding go through this one call rather
     * than separate methods.
     */
    public abstract int setVisibilityStationFloor(MapInfo mapInfo, boolean display);

    public abstract int setMapViewSaveArea(MapInfo mapInfo, MapArea mapArea);

    /**
     * Takes the same MapArea type as setMapViewSaveArea but reaches a separate native entry point,
     * so the two settings can be changed independently.
     */
    public abstract int setMapViewSaveAreaForCurrentPositionIcon(MapInfo mapInfo, MapArea mapArea);

    /**
     * One of two ways to give the scale together with a target. This one takes a DirectScale
     * object, while setTargetAndScale below takes a plain int.
     */
    public abstract int setTargetAndDirectScale(MapInfo mapInfo, GeoCoordinates positionCoordinate, DirectScale scale);

    public abstract int setTargetAndScale(MapInfo mapInfo, GeoCoordinates positionCoordinate, int scale);

    public abstract int setTargetPoint(MapInfo mapInfo, GeoCoordinates positionCoordinate);

    /**
     * Takes only a MapInfo and returns an int, so unlike setTargetPoint no GeoCoordinates value
     * comes back through this signature.
     */
    public abstract int getTargetPoint(MapInfo mapInfo);

    public abstract int setVisibilityCurrentPositionIcon(MapInfo mapInfo, boolean isDisp);

    /**
     * Returns void, so a caller gets no status from a zoom request through this method.
     */
    public abstract void zoomMap(MapInfo mapInfo, ZoomKind kind);

    /**
     * The x, y and event ints reach native code exactly as the caller passed them. Any mapping
     * from platform touch events to these ints has to happen before this call.
     */
    public abstract void onTouch(MapInfo mapInfo, int x, int y, int event);

    /**
     * Takes a single on/off flag, while setVisibilityTrafficFlows below takes a
     * TrafficFlowVisibilitySettings object for finer control.
     */
    public abstract void setVisibilityTrafficFlow(MapInfo mapInfo, boolean display);

    /**
     * Pairs with setVisibilityDistributedContents. A settings object read here can be changed and
     * passed back to the setter.
     */
    public abstract DistributedContentVisibilitySettings getVisibilityDistributedContents(MapInfo mapInfo);

    public abstract void setVisibilityDistributedContents(MapInfo mapInfo, DistributedContentVisibilitySettings distributedContentVisibilitySettings);

    public abstract void setVisibilityTrafficFlows(MapInfo mapInfo, TrafficFlowVisibilitySettings trafficFlowVisibilitySettings);

    public abstract void setVisibilityTrafficIcon(MapInfo mapInfo, boolean isDisp);

    public abstract int setDispMode(MapInfo mapInfo, DisplayType displayTypeInternal);

    /**
     * Takes an ApplicationInfo rather than a MapInfo, because no map exists yet. mapDrawFrame is
     * typed as Object, so any reference compiles, and what native code accepts as a drawing target
     * is not checked in Java.
     */
    public abstract int createMap(ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect);

    /**
     * Same inputs as createMap plus a CreateMapOptions object, forwarded to its own native entry
     * point.
     */
    public abstract int createMapWithOptions(ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect, CreateMapOptions options);

    public abstract int deleteMap(MapInfo mapInfo);

    /**
     * scale is a short, so a caller holding an int must cast it, and values outside -32768 to
     * 32767 wrap during that cast. For example, (short) 40000 gives -25536 before this method ever
     * sees it.
     */
    public abstract int showMap(MapInfo mapInfo, short scale, DisplayType displayTypeInternal);

    /**
     * Shares the short scale of showMap and adds a tilt angle and a CameraHeadingModeType. The
     * angle is an unchecked int.
     */
    public abstract int showMapByTiltAngle(MapInfo mapInfo, short scale, int angle, CameraHeadingModeType modeVar);

    public abstract int showMapWithOptions(MapInfo mapInfo, ShowMapOptions options);

    /**
     * Offsets the map centre in percentage units; setCenterOffsetByPixel below does the same with
     * absolute pixel coordinates.
     */
    public abstract void setCenterOffsetByPercentage(MapInfo mapInfo, PixelPercentage offset);

    public abstract void setCenterOffsetByPixel(MapInfo mapInfo, PixelCoordinates offset);

    /**
     * Together with convertPixelCoordsToGeoCoords and getMetersPerPixel, this lets a caller
     * translate between screen positions and geographic positions for a given map.
     */
    public abstract PixelCoordinates getCenterPixelCoords(MapInfo mapInfo);

    public abstract GeoCoordinates convertPixelCoordsToGeoCoords(MapInfo mapInfo, PixelCoordinates coordinate);

    /**
     * Returns a float straight from native code; the Java side applies no rounding or unit
     * conversion.
     */
    public abstract float getMetersPerPixel(MapInfo mapInfo);

    public abstract int scrollTo(MapInfo mapInfo, GeoCoordinates positionCoordinate);

    /**
     * routes and flagVariList are passed as separate lists. No Java code here checks that their
     * sizes match or that either list is non-null.
     */
    public abstract int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList, DisplayRouteOptions displayRouteOptions);

    /**
     * Overload without DisplayRouteOptions. The proxy routes it to a separately named native
     * method rather than reusing the four-argument one.
     */
    public abstract int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList);

    public abstract int displayGuidingRoute(MapInfo mapInfo, RouteInfo guidingRoute);

    /**
     * Besides the RouteInfo, takes a String that is forwarded unchanged, null included, since the
     * proxy does no checks.
     */
    public abstract int displayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo gripRoute, String replayAgentName);

    /**
     * Takes a list of RouteInfo, the same element type displayRoutes accepts, so routes passed
     * there can be passed here again.
     */
    public abstract int hideRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes);

    /**
     * Heading and tilt angles are plain ints with no range enforced in Java. Values such as -90 or
     * 720 reach native code unchanged.
     */
    public abstract int setCameraHeadingAngle(MapInfo mapInfo, int angle);

    public abstract int setCameraTiltAngle(MapInfo mapInfo, int angle);

    /**
     * Sets the heading mode on its own. showMapByTiltAngle also accepts a CameraHeadingModeType as
     * part of a show call.
     */
    public abstract int setCameraHeadingMode(MapInfo mapInfo, CameraHeadingModeType mode);

    /**
     * Besides the visibility flag and a marker position, takes two lane-related ints that are
     * forwarded without validation.
     */
    public abstract int setVisibilityLineFromCurrentPosition(MapInfo mapInfo, boolean isVisible, GeoCoordinates markerPositionCoordinate, int horizontalLaneCount, int horizontalPosition);

    /**
     * Hit-tests a pixel position and returns a list built by native code. An empty list and a null
     * return both stay possible as far as the Java side is concerned.
     */
    public abstract ArrayList<SelectedMapElement> selectElementsOnMap(MapInfo mapInfo, PixelCoordinates pixelCoordinate);

    public abstract int setAutoZoomEnable(MapInfo mapInfo, boolean isEnable);

    /**
     * Adds one marker and returns a Marker from native code, which can differ from the object
     * passed in. DirectScale and int scale variants mirror setTargetAndDirectScale and
     * setTargetAndScale.
     */
    public abstract Marker addMarkerWithDirectScale(MapInfo mapInfo, Marker markerVar, boolean flag, DirectScale scaleVar);

    public abstract Marker addMarkerWithScale(MapInfo mapInfo, Marker markerVar, boolean flag, int scale);

    /**
     * Batch form of marker insertion. Its returned list and removeMarkerList both use
     * ArrayList<Marker>, so markers returned here can be removed later.
     */
    public abstract ArrayList<Marker> addMarkerList(MapInfo mapInfo, ArrayList<Marker> markerList);

    public abstract int removeMarkerList(MapInfo mapInfo, ArrayList<Marker> markerList);

    public abstract int updatePOICategories(MapInfo mapInfo, ArrayList<PoiCategoryAndName> categories);

    /**
     * categories is a list of boxed Long values, so it may hold null elements, which are passed
     * through as given.
     */
    public abstract int setVisibilityPOIIcon(MapInfo mapInfo, boolean visible, ArrayList<Long> categories);

    /**
     * One of the few operations without a MapInfo: the proxy passes only its native handle.
     */
    public abstract ArrayList<PoiCategoryAndName> getAvailablePoiCategories();

    /**
     * Looks up string identifiers at a pixel position on one map and returns them as a list
     * produced by native code.
     */
    public abstract ArrayList<String> getCustomizeIdListInternal(MapInfo mapInfo, PixelCoordinates point);

    public abstract int setMapViewBoundingBox(MapInfo mapInfo, GeoRectangle geoRectangle);

    /**
     * Like setMapViewBoundingBox but also takes a GeoCoordinates centre point alongside the
     * rectangle.
     */
    public abstract int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates centerPoint);

    /**
     * Pairs with setMapData below, which takes the same MapData type, so a value read here can be
     * changed and written back.
     */
    public abstract MapData getMapData(MapInfo mapInfo);

    public abstract int setMapData(MapInfo mapInfo, MapData mapDataVar);

    /**
     * Pairs with getMapFontScale, which returns the same MapFontScale type for a given map.
     */
    public abstract int setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale);

    public abstract MapFontScale getMapFontScale(MapInfo mapInfo);

    /**
     * Takes a list of pixel points plus an operation type. The number of points each type expects
     * is left to native code.
     */
    public abstract int rotateAndZoom(MapInfo mapInfo, ArrayList<PixelCoordinates> pixelCoordList, RotateAndZoomOperationType type);

    public abstract void setTouchSettings(MapInfo mapInfo, MapTouchSettings mapTouchSettings);

    /**
     * The style String is forwarded unchanged; no parsing happens in Java.
     */
    public abstract void setStyle(MapInfo mapInfo, String style);

    /**
     * Works per ApplicationInfo, not per map. The GeoJsonInfo values it returns are the type that
     * displayGeoJsonList, hideGeoJsonList and removeGeoJsonList take.
     */
    public abstract ArrayList<GeoJsonInfo> addGeoJsonList(ApplicationInfo appInfo, ArrayList<String> geoJsonStringList);

    public abstract int removeGeoJsonList(ApplicationInfo appInfo, ArrayList<GeoJsonInfo> geoJsonList);

    /**
     * Shows already-added GeoJSON on one map and returns a GeoJsonInfo list from native code. That
     * list can differ from the one passed in.
     */
    public abstract ArrayList<GeoJsonInfo> displayGeoJsonList(MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList);

    public abstract int hideGeoJsonList(MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList);

    public abstract void setVisibility3DBuildingsMap(MapInfo mapInfo, boolean isVisible);

    /**
     * Listeners are registered on the controller itself, with no MapInfo. removeListener takes the
     * same MapEventListener reference.
     */
    public abstract void addListener(MapEventListener listener);

    public abstract void removeListener(MapEventListener listener);

    public abstract int setMapTheme(MapInfo mapInfo, MapTheme mapTheme);

    /**
     * Pairs with clearIntersectionIconList below, which takes only a MapInfo.
     */
    public abstract int setIntersectionIconList(MapInfo mapInfo, ArrayList<IntersectionIconInfo> intersectionIconList);

    public abstract int clearIntersectionIconList(MapInfo mapInfo);

    /**
     * Reads a MapCarData for a map; setALLInfo writes the same type back.
     */
    public abstract MapCarData getALLInfo(MapInfo mapInfo);

    public abstract int setALLInfo(MapInfo mapInfo, MapCarData mapCarData);

    /**
     * Forwards a single follow flag. Only the int result comes back to show what native code did
     * with it.
     */
    public abstract int setFollowCarMode(MapInfo mapInfo, boolean isFollow);

    public abstract int setVisibilityDrivingAdvices(MapInfo mapInfo, boolean isVisible);

    /**
     * Bridges every abstract operation to native code through a single long handle. Final, so no
     * subclass can replace the forwarding.
     */
    public static final class CppProxy extends MapController {
        /**
         * Handle to the native object that every native_ method receives as its first argument. It
         * is fixed at construction and never cleared, even after destroy.
         */
        private final long nativeRef;
        /**
         * Guards the one-time native release shared by explicit destroy calls and finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no Java code outside this class can construct a proxy. Instances reach
         * callers through getInstance.
         */
        private CppProxy(long nativeRef) {
            // A zero handle is rejected up front, so every proxy that exists carries a nonzero
            // nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Static and native: the proxy is obtained from native code, not built by new on the Java
         * side.
         */
        public native static MapController getInstance();

        /**
         * Releases the native object at most once. A second call, from user code or from finalize,
         * finds the flag already set and does nothing.
         */
        public void _djinni_private_destroy() {
            // getAndSet is atomic and returns the previous value, so when two threads race only
            // the one that sees false goes on to nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Receives the handle explicitly rather than reading the field in native code, matching
         * the pattern the forwarding methods use.
         */
        private native void nativeDestroy(long _nativeRef);

        /**
         * Ties native cleanup to garbage collection, so a proxy that was never destroyed
         * explicitly still frees its native object once it is collected.
         */
        @Override
        public void finalize() throws Throwable {
            // Destroy runs before super.finalize. If the proxy was already destroyed explicitly,
            // this call is a no-op because of the atomic flag.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Every override below follows one pattern: call the matching private native method with
         * this.nativeRef first and the caller's arguments in order, and return its result
         * unchanged.
         */
        @Override
        public int setStationFloor(MapInfo mapInfo, StationFloor stationFloor){
            return native_setStationFloor(this.nativeRef, mapInfo, stationFloor);
        }
        /**
         * JNI binds this declaration by a symbol name built from the package, class and method
         * name. Renaming the method, the nested class or the package therefore breaks the link to
         * the native function.
         */
        private native int native_setStationFloor(long _nativeRef, MapInfo mapInfo, StationFloor stationFloor);

        @Override
        public StationFloor getStationFloor(MapInfo mapInfo){
            return native_getStationFloor(this.nativeRef, mapInfo);
        }
        private native StationFloor native_getStationFloor(long _nativeRef, MapInfo mapInfo);

        @Override
        public int setVisibilityStationFloor(MapInfo mapInfo, boolean display) {
            return native_setVisibilityStationFloor(this.nativeRef, mapInfo, display);
        }
        private native int native_setVisibilityStationFloor(long _nativeRef, MapInfo mapInfo, boolean display);

        @Override
        public int setMapViewSaveArea(MapInfo mapInfo, MapArea mapArea) {
            return native_setMapViewSaveArea(this.nativeRef, mapInfo, mapArea);
        }
        private native int native_setMapViewSaveArea(long _nativeRef, MapInfo mapInfo, MapArea mapArea);

        @Override
        public int setMapViewSaveAreaForCurrentPositionIcon(MapInfo mapInfo, MapArea mapArea) {
            return native_setMapViewSaveAreaForCurrentPositionIcon(this.nativeRef, mapInfo, mapArea);
        }
        private native int native_setMapViewSaveAreaForCurrentPositionIcon(long _nativeRef, MapInfo mapInfo, MapArea mapArea);

        @Override
        public int setTargetAndDirectScale(MapInfo mapInfo, GeoCoordinates positionCoordinate, DirectScale scale) {
            return native_setTargetAndDirectScale(this.nativeRef, mapInfo, positionCoordinate, scale);
        }
        private native int native_setTargetAndDirectScale(long _nativeRef, MapInfo mapInfo, GeoCoordinates positionCoordinate, DirectScale scale);

        @Override
        public int setTargetAndScale(MapInfo mapInfo, GeoCoordinates positionCoordinate, int scale) {
            return native_setTargetAndScale(this.nativeRef, mapInfo, positionCoordinate, scale);
        }
        private native int native_setTargetAndScale(long _nativeRef, MapInfo mapInfo, GeoCoordinates positionCoordinate, int scale);

        @Override
        public int setTargetPoint(MapInfo mapInfo, GeoCoordinates positionCoordinate) {
            return native_setTargetPoint(this.nativeRef, mapInfo, positionCoordinate);
        }
        private native int native_setTargetPoint(long _nativeRef, MapInfo mapInfo, GeoCoordinates positionCoordinate);

        /**
         * Passes only the handle and the MapInfo; the int result is native code's and is not
         * interpreted here.
         */
        @Override
        public int getTargetPoint(MapInfo mapInfo) {
            return native_getTargetPoint(this.nativeRef, mapInfo);
        }
        private native int native_getTargetPoint(long _nativeRef, MapInfo mapInfo);

        @Override
        public int setVisibilityCurrentPositionIcon(MapInfo mapInfo, boolean isDisp) {
            return native_setVisibilityCurrentPositionIcon(this.nativeRef, mapInfo, isDisp);
        }
        private native int native_setVisibilityCurrentPositionIcon(long _nativeRef, MapInfo mapInfo, boolean isDisp);

        /**
         * Void forwarding: nothing is returned, and any exception raised by the native call
         * propagates to the caller.
         */
        @Override
        public void zoomMap(MapInfo mapInfo, ZoomKind kind) {
            native_zoomMap(this.nativeRef, mapInfo, kind);
        }
        private native void native_zoomMap(long _nativeRef, MapInfo mapInfo, ZoomKind kind);

        @Override
        public void onTouch(MapInfo mapInfo, int x, int y, int event) {
            native_onTouch(this.nativeRef, mapInfo, x, y, event);
        }
        private native void native_onTouch(long _nativeRef, MapInfo mapInfo, int x, int y, int event);

        @Override
        public void setVisibilityTrafficFlow(MapInfo mapInfo, boolean display) {
            native_setVisibilityTrafficFlow(this.nativeRef, mapInfo, display);
        }
        private native void native_setVisibilityTrafficFlow(long _nativeRef, MapInfo mapInfo, boolean display);

        @Override
        public DistributedContentVisibilitySettings getVisibilityDistributedContents(MapInfo mapInfo) {
            return native_getVisibilityDistributedContents(this.nativeRef, mapInfo);
        }
        private native DistributedContentVisibilitySettings native_getVisibilityDistributedContents(long _nativeRef, MapInfo mapInfo);

        @Override
        public void setVisibilityDistributedContents(MapInfo mapInfo, DistributedContentVisibilitySettings distributedContentVisibilitySettings) {
            native_setVisibilityDistributedContents(this.nativeRef, mapInfo, distributedContentVisibilitySettings);
        }
        private native void native_setVisibilityDistributedContents(long _nativeRef, MapInfo mapInfo, DistributedContentVisibilitySettings distributedContentVisibilitySettings);

        @Override
        public void setVisibilityTrafficFlows(MapInfo mapInfo, TrafficFlowVisibilitySettings trafficFlowVisibilitySettings) {
            native_setVisibilityTrafficFlows(this.nativeRef, mapInfo, trafficFlowVisibilitySettings);
        }
        private native void native_setVisibilityTrafficFlows(long _nativeRef, MapInfo mapInfo, TrafficFlowVisibilitySettings trafficFlowVisibilitySettings);

        @Override
        public void setVisibilityTrafficIcon(MapInfo mapInfo, boolean isDisp) {
            native_setVisibilityTrafficIcon(this.nativeRef, mapInfo, isDisp);
        }
        private native void native_setVisibilityTrafficIcon(long _nativeRef, MapInfo mapInfo, boolean isDisp);

        @Override
        public int setDispMode(MapInfo mapInfo, DisplayType displayTypeInternal) {
            return native_setDispMode(this.nativeRef, mapInfo, displayTypeInternal);
        }
        private native int native_setDispMode(long _nativeRef, MapInfo mapInfo, DisplayType displayTypeInternal);

        /**
         * The untyped mapDrawFrame and the drawWidh, drawHeight and aspect values go to native
         * code exactly as received.
         */
        @Override
        public int createMap(ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect) {
            return native_createMap(this.nativeRef, appInfo, mapDrawFrame, drawWidh, drawHeight, aspect);
        }
        private native int native_createMap(long _nativeRef, ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect);

        @Override
        public int createMapWithOptions(ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect, CreateMapOptions options) {
            return native_createMapWithOptions(this.nativeRef, appInfo, mapDrawFrame, drawWidh, drawHeight, aspect, options);
        }
        private native int native_createMapWithOptions(long _nativeRef, ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect, CreateMapOptions options);

        @Override
        public int deleteMap(MapInfo mapInfo) {
            return native_deleteMap(this.nativeRef, mapInfo);
        }
        private native int native_deleteMap(long _nativeRef, MapInfo mapInfo);

        /**
         * The short scale is widened by no one here; it crosses to native code as a short.
         */
        @Override
        public int showMap(MapInfo mapInfo, short scale, DisplayType displayTypeInternal) {
            return native_showMap(this.nativeRef, mapInfo, scale, displayTypeInternal);
        }
        private native int native_showMap(long _nativeRef, MapInfo mapInfo, short scale, DisplayType displayTypeInternal);

        @Override
        public int showMapByTiltAngle(MapInfo mapInfo, short scale, int angle, CameraHeadingModeType modeVar) {
            return native_showMapByTiltAngle(this.nativeRef, mapInfo, scale, angle, modeVar);
        }
        private native int native_showMapByTiltAngle(long _nativeRef, MapInfo mapInfo, short scale, int angle, CameraHeadingModeType modeVar);

        @Override
        public int showMapWithOptions(MapInfo mapInfo, ShowMapOptions options) {
            return native_showMapWithOptions(this.nativeRef, mapInfo, options);
        }
        private native int native_showMapWithOptions(long _nativeRef, MapInfo mapInfo, ShowMapOptions options);

        @Override
        public void setCenterOffsetByPercentage(MapInfo mapInfo, PixelPercentage offset) {
            native_setCenterOffsetByPercentage(this.nativeRef, mapInfo, offset);
        }
        private native void native_setCenterOffsetByPercentage(long _nativeRef, MapInfo mapInfo, PixelPercentage offset);

        @Override
        public void setCenterOffsetByPixel(MapInfo mapInfo, PixelCoordinates offset) {
            native_setCenterOffsetByPixel(this.nativeRef, mapInfo, offset);
        }
        private native void native_setCenterOffsetByPixel(long _nativeRef, MapInfo mapInfo, PixelCoordinates offset);

        @Override
        public PixelCoordinates getCenterPixelCoords(MapInfo mapInfo) {
            return native_getCenterPixelCoords(this.nativeRef, mapInfo);
        }
        private native PixelCoordinates native_getCenterPixelCoords(long _nativeRef, MapInfo mapInfo);

        @Override
        public GeoCoordinates convertPixelCoordsToGeoCoords(MapInfo mapInfo, PixelCoordinates coordinate) {
            return native_convertPixelCoordsToGeoCoords(this.nativeRef, mapInfo, coordinate);
        }
        private native GeoCoordinates native_convertPixelCoordsToGeoCoords(long _nativeRef, MapInfo mapInfo, PixelCoordinates coordinate);

        @Override
        public float getMetersPerPixel(MapInfo mapInfo) {
            return native_getMetersPerPixel(this.nativeRef, mapInfo);
        }
        private native float native_getMetersPerPixel(long _nativeRef, MapInfo mapInfo);

        @Override
        public int scrollTo(MapInfo mapInfo, GeoCoordinates positionCoordinate) {
            return native_scrollTo(this.nativeRef, mapInfo, positionCoordinate);
        }
        private native int native_scrollTo(long _nativeRef, MapInfo mapInfo, GeoCoordinates positionCoordinate);

        /**
         * Uses native_displayRoutes, while the three-argument overload below uses
         * native_displayRoutes002. Distinct names give each overload its own native function
         * without relying on signature-based JNI name mangling.
         */
        @Override
        public int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList, DisplayRouteOptions displayRouteOptions) {
            return native_displayRoutes(this.nativeRef, mapInfo, routes, flagVariList, displayRouteOptions);
        }
        private native int native_displayRoutes(long _nativeRef, MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList, DisplayRouteOptions displayRouteOptions);

        /**
         * Forwards without options to the separately named native entry point. Keep both names in
         * step with the native side when changing either overload.
         */
        @Override
        public int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList) {
            return native_displayRoutes002(this.nativeRef, mapInfo, routes, flagVariList);
        }
        /**
         * Renaming this back to native_displayRoutes would create a second overloaded native
         * method with that name, which changes how JNI must resolve both symbols.
         */
        private native int native_displayRoutes002(long _nativeRef, MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList);

        @Override
        public int displayGuidingRoute(MapInfo mapInfo, RouteInfo guidingRoute) {
            return native_displayGuidingRoute(this.nativeRef, mapInfo, guidingRoute);
        }
        private native int native_displayGuidingRoute(long _nativeRef, MapInfo mapInfo, RouteInfo guidingRoute);

        @Override
        public int displayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo gripRoute, String replayAgentName) {
            return native_displayAdditionalRouteInfo(this.nativeRef, mapInfo, gripRoute, replayAgentName);
        }
        private native int native_displayAdditionalRouteInfo(long _nativeRef, MapInfo mapInfo, RouteInfo gripRoute, String replayAgentName);

        @Override
        public int hideRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes) {
            return native_hideRoutes(this.nativeRef, mapInfo, routes);
        }
        private native int native_hideRoutes(long _nativeRef, MapInfo mapInfo, ArrayList<RouteInfo> routes);

        @Override
        public int setCameraHeadingAngle(MapInfo mapInfo, int angle) {
            return native_setCameraHeadingAngle(this.nativeRef, mapInfo, angle);
        }
        private native int native_setCameraHeadingAngle(long _nativeRef, MapInfo mapInfo, int angle);

        @Override
        public int setCameraTiltAngle(MapInfo mapInfo, int angle) {
            return native_setCameraTiltAngle(this.nativeRef, mapInfo, angle);
        }
        private native int native_setCameraTiltAngle(long _nativeRef, MapInfo mapInfo, int angle);

        @Override
        public int setCameraHeadingMode(MapInfo mapInfo, CameraHeadingModeType mode) {
            return native_setCameraHeadingMode(this.nativeRef, mapInfo, mode);
        }
        private native int native_setCameraHeadingMode(long _nativeRef, MapInfo mapInfo, CameraHeadingModeType mode);

        @Override
        public int setVisibilityLineFromCurrentPosition(MapInfo mapInfo, boolean isVisible, GeoCoordinates markerPositionCoordinate, int horizontalLaneCount, int horizontalPosition) {
            return native_setVisibilityLineFromCurrentPosition(this.nativeRef, mapInfo, isVisible, markerPositionCoordinate, horizontalLaneCount, horizontalPosition);
        }
        private native int native_setVisibilityLineFromCurrentPosition(long _nativeRef, MapInfo mapInfo, boolean isVisible, GeoCoordinates markerPositionCoordinate, int horizontalLaneCount, int horizontalPosition);

        /**
         * Returns the native list reference directly, without copying or wrapping it.
         */
        @Override
        public ArrayList<SelectedMapElement> selectElementsOnMap(MapInfo mapInfo, PixelCoordinates pixelCoordinate) {
            return native_selectElementsOnMap(this.nativeRef, mapInfo, pixelCoordinate);
        }
        private native ArrayList<SelectedMapElement> native_selectElementsOnMap(long _nativeRef, MapInfo mapInfo, PixelCoordinates pixelCoordinate);

        @Override
        public int setAutoZoomEnable(MapInfo mapInfo, boolean isEnable) {
            return native_setAutoZoomEnable(this.nativeRef, mapInfo, isEnable);
        }
        private native int native_setAutoZoomEnable(long _nativeRef, MapInfo mapInfo, boolean isEnable);

        @Override
        public Marker addMarkerWithDirectScale(MapInfo mapInfo, Marker markerVar, boolean flag, DirectScale scaleVar) {
            return native_addMarkerWithDirectScale(this.nativeRef, mapInfo, markerVar, flag, scaleVar);
        }
        private native Marker native_addMarkerWithDirectScale(long _nativeRef, MapInfo mapInfo, Marker markerVar, boolean flag, DirectScale scaleVar);

        @Override
        public Marker addMarkerWithScale(MapInfo mapInfo, Marker markerVar, boolean flag, int scale) {
            return native_addMarkerWithScale(this.nativeRef, mapInfo, markerVar, flag, scale);
        }
        private native Marker native_addMarkerWithScale(long _nativeRef, MapInfo mapInfo, Marker markerVar, boolean flag, int scale);

        @Override
        public ArrayList<Marker> addMarkerList(MapInfo mapInfo, ArrayList<Marker> markerList) {
            return native_addMarkerList(this.nativeRef, mapInfo, markerList);
        }
        private native ArrayList<Marker> native_addMarkerList(long _nativeRef, MapInfo mapInfo, ArrayList<Marker> markerList);

        @Override
        public int removeMarkerList(MapInfo mapInfo, ArrayList<Marker> markerList) {
            return native_removeMarkerList(this.nativeRef, mapInfo, markerList);
        }
        private native int native_removeMarkerList(long _nativeRef, MapInfo mapInfo, ArrayList<Marker> markerList);

        @Override
        public int updatePOICategories(MapInfo mapInfo, ArrayList<PoiCategoryAndName> categories) {
            return native_updatePOICategories(this.nativeRef, mapInfo, categories);
        }
        private native int native_updatePOICategories(long _nativeRef, MapInfo mapInfo, ArrayList<PoiCategoryAndName> categories);

        @Override
        public int setVisibilityPOIIcon(MapInfo mapInfo, boolean visible, ArrayList<Long> categories) {
            return native_setVisibilityPOIIcon(this.nativeRef, mapInfo, visible, categories);
        }
        private native int native_setVisibilityPOIIcon(long _nativeRef, MapInfo mapInfo, boolean visible, ArrayList<Long> categories);

        /**
         * The only instance override that passes nativeRef alone, because the abstract signature
         * has no MapInfo.
         */
        @Override
        public ArrayList<PoiCategoryAndName> getAvailablePoiCategories() {
            // With no map argument, what categories come back depends only on the native object
            // behind this handle.
            return native_getAvailablePoiCategories(this.nativeRef);
        }
        private native ArrayList<PoiCategoryAndName> native_getAvailablePoiCategories(long _nativeRef);

        @Override
        public ArrayList<String> getCustomizeIdListInternal(MapInfo mapInfo, PixelCoordinates point) {
            return native_getCustomizeIdListInternal(this.nativeRef, mapInfo, point);
        }
        private native ArrayList<String> native_getCustomizeIdListInternal(long _nativeRef, MapInfo mapInfo, PixelCoordinates point);

        @Override
        public int setMapViewBoundingBox(MapInfo mapInfo, GeoRectangle geoRectangle) {
            return native_setMapViewBoundingBox(this.nativeRef, mapInfo, geoRectangle);
        }
        private native int native_setMapViewBoundingBox(long _nativeRef, MapInfo mapInfo, GeoRectangle geoRectangle);

        @Override
        public int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates centerPoint) {
            return native_setMapViewBoundingBoxByCenterPoint(this.nativeRef, mapInfo, geoRectangle, centerPoint);
        }
        private native int native_setMapViewBoundingBoxByCenterPoint(long _nativeRef, MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates centerPoint);

        @Override
        public MapData getMapData(MapInfo mapInfo) {
            return native_getMapData(this.nativeRef, mapInfo);
        }
        private native MapData native_getMapData(long _nativeRef, MapInfo mapInfo);

        @Override
        public int setMapData(MapInfo mapInfo, MapData mapDataVar) {
            return native_setMapData(this.nativeRef, mapInfo, mapDataVar);
        }
        private native int native_setMapData(long _nativeRef, MapInfo mapInfo, MapData mapDataVar);

        @Override
        public int setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {
            return native_setMapFontScale(this.nativeRef, mapInfo, mapFontScale);
        }
        private native int native_setMapFontScale(long _nativeRef, MapInfo mapInfo, MapFontScale mapFontScale);

        @Override
        public MapFontScale getMapFontScale(MapInfo mapInfo) {
            return native_getMapFontScale(this.nativeRef, mapInfo);
        }
        private native MapFontScale native_getMapFontScale(long _nativeRef, MapInfo mapInfo);

        @Override
        public int rotateAndZoom(MapInfo mapInfo, ArrayList<PixelCoordinates> pixelCoordList, RotateAndZoomOperationType type) {
            return native_rotateAndZoom(this.nativeRef, mapInfo, pixelCoordList, type);
        }
        private native int native_rotateAndZoom(long _nativeRef, MapInfo mapInfo, ArrayList<PixelCoordinates> pixelCoordList, RotateAndZoomOperationType type);

        @Override
        public void setTouchSettings(MapInfo mapInfo, MapTouchSettings mapTouchSettings) {
            native_setTouchSettings(this.nativeRef, mapInfo, mapTouchSettings);
        }
        private native void native_setTouchSettings(long _nativeRef, MapInfo mapInfo, MapTouchSettings mapTouchSettings);

        @Override
        public void setStyle(MapInfo mapInfo, String style) {
            native_setStyle(this.nativeRef, mapInfo, style);
        }
        private native void native_setStyle(long _nativeRef, MapInfo mapInfo, String style);

        /**
         * Passes the ApplicationInfo rather than a MapInfo, matching createMap and
         * removeGeoJsonList.
         */
        @Override
        public ArrayList<GeoJsonInfo> addGeoJsonList(ApplicationInfo appInfo, ArrayList<String> geoJsonStringList) {
            return native_addGeoJsonList(this.nativeRef, appInfo, geoJsonStringList);
        }
        private native ArrayList<GeoJsonInfo> native_addGeoJsonList(long _nativeRef, ApplicationInfo appInfo, ArrayList<String> geoJsonStringList);

        @Override
        public int removeGeoJsonList(ApplicationInfo appInfo, ArrayList<GeoJsonInfo> geoJsonList) {
            return native_removeGeoJsonList(this.nativeRef, appInfo, geoJsonList);
        }
        private native int native_removeGeoJsonList(long _nativeRef, ApplicationInfo appInfo, ArrayList<GeoJsonInfo> geoJsonList);

        @Override
        public ArrayList<GeoJsonInfo> displayGeoJsonList(MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList) {
            return native_displayGeoJsonList(this.nativeRef, mapInfo, geoJsonList);
        }
        private native ArrayList<GeoJsonInfo> native_displayGeoJsonList(long _nativeRef, MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList);

        @Override
        public int hideGeoJsonList(MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList) {
            return native_hideGeoJsonList(this.nativeRef, mapInfo, geoJsonList);
        }
        private native int native_hideGeoJsonList(long _nativeRef, MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList);

        @Override
        public void setVisibility3DBuildingsMap(MapInfo mapInfo, boolean isVisible) {
            native_setVisibility3DBuildingsMap(this.nativeRef, mapInfo, isVisible);
        }
        private native void native_setVisibility3DBuildingsMap(long _nativeRef, MapInfo mapInfo, boolean isVisible);

        /**
         * The listener object itself is handed to native code. How long native code keeps its
         * reference is not visible from here.
         */
        @Override
        public void addListener(MapEventListener listener) {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, MapEventListener listener);

        /**
         * Removal passes the listener reference again, so callers should pass the same object they
         * registered.
         */
        @Override
        public void removeListener(MapEventListener listener) {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, MapEventListener listener);

        @Override
        public int setMapTheme(MapInfo mapInfo, MapTheme mapTheme) {
            return native_setMapTheme(this.nativeRef, mapInfo, mapTheme);
        }
        private native int native_setMapTheme(long _nativeRef, MapInfo mapInfo, MapTheme mapTheme);

        @Override
        public int setIntersectionIconList(MapInfo mapInfo, ArrayList<IntersectionIconInfo> intersectionIconList) {
            return native_setIntersectionIconList(this.nativeRef, mapInfo, intersectionIconList);
        }
        private native int native_setIntersectionIconList(long _nativeRef, MapInfo mapInfo, ArrayList<IntersectionIconInfo> intersectionIconList);

        @Override
        public int clearIntersectionIconList(MapInfo mapInfo) {
            return native_clearIntersectionIconList(this.nativeRef, mapInfo);
        }
        private native int native_clearIntersectionIconList(long _nativeRef, MapInfo mapInfo);

        /**
         * Returns whatever MapCarData object native code builds; no defaulting happens when it is
         * null.
         */
        @Override
        public MapCarData getALLInfo(MapInfo mapInfo) {
            return native_getALLInfo(this.nativeRef, mapInfo);
        }
        private native MapCarData native_getALLInfo(long _nativeRef, MapInfo mapInfo);

        @Override
        public int setALLInfo(MapInfo mapInfo, MapCarData mapCarData) {
            return native_setALLInfo(this.nativeRef, mapInfo, mapCarData);
        }
        private native int native_setALLInfo(long _nativeRef, MapInfo mapInfo, MapCarData mapCarData);

        @Override
        public int setFollowCarMode(MapInfo mapInfo, boolean isFollow) {
            return native_setFollowCarMode(this.nativeRef, mapInfo, isFollow);
        }
        private native int native_setFollowCarMode(long _nativeRef, MapInfo mapInfo, boolean isFollow);

        /**
         * Last of the forwarding pairs. New operations added to MapController need both an
         * override here and a matching private native declaration.
         */
        @Override
        public int setVisibilityDrivingAdvices(MapInfo mapInfo, boolean isVisible) {
            return native_setVisibilityDrivingAdvices(this.nativeRef, mapInfo, isVisible);
        }
        private native int native_setVisibilityDrivingAdvices(long _nativeRef, MapInfo mapInfo, boolean isVisible);
    }
}
