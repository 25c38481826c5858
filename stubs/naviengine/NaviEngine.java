// Stand-in for the native navigation engine (libpresenter, libplatform) (see below).
package naviengine;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import jp.co.ralmetro.navi.*;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

/**
 * Stand-in for the native navigation engine (libpresenter, libplatform). It answers from its own
 * state and its input: the maps' centre, scale and markers, the current position from the
 * locations the app hands in, a keyword search in {@link PlaceTable}, routes whose distance and
 * time it computes from the coordinates, guidance along such a route, and memory points. It draws
 * no map. Listener callbacks are posted to the main looper, as the engine posts them to the app.
 * It holds no licence data, so the expiry date it reports has passed.
 */
public final class NaviEngine {
    /** Expiry date reported to NaviComponents.startup, as hex digits yyyyMMdd. It has passed. */
    public static int expirationDate = 0x20000101;

    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final double ARRIVAL_RADIUS_M = 30.0;
    /** Farther than this from the guided route's legs the position has left it: a fix's usual error in town (some 20 m) and a wide road's width. */
    private static final double OFF_ROUTE_M = 50.0;
    private static final double TOUCH_RADIUS_PX = 24.0;
    /** How far round its point a category search reaches. */
    private static final double FACILITY_RADIUS_M = 10000;
    private static NaviEngine instance;

    public final ApplicationController applicationController = new App();
    public final MapController mapController = new Maps();
    public final RouteController routeController = new Routes();
    public final SearchPointController searchPointController = new Search();
    public final GuidanceController guidanceController = new Guidance();
    public final MemoryPointController memoryPointController = new MemoryPoints();
    public final PositionController positionController = new Position();
    public final ImageController imageController = new Images();
    public final DrivingAdviceController drivingAdviceController = new Defaults.DefaultDrivingAdviceController() {
    };
    public final MapMatchedPositionController mapMatchedPositionController = new Defaults.DefaultMapMatchedPositionController() {
    };

    private final AtomicInteger requestCodes = new AtomicInteger(1);
    private final ApplicationInfo appInfo = new ApplicationInfo() {
    };
    private final List<ApplicationEventListener> appListeners = new ArrayList<>();
    private final List<MapEventListener> mapListeners = new ArrayList<>();
    private final List<RouteEventListener> routeListeners = new ArrayList<>();
    private final List<SearchPointEventListener> searchListeners = new ArrayList<>();
    private final List<GuidanceEventListener> guidanceListeners = new ArrayList<>();
    private final List<MemoryPointEventListener> memoryListeners = new ArrayList<>();
    private final List<PositionEventListener> positionListeners = new ArrayList<>();
    private final List<ImageEventListener> imageListeners = new ArrayList<>();
    private final Map<MapInfo, MapState> maps = new HashMap<>();
    private final List<MemoryPoint> memoryPoints = new ArrayList<>();
    private final List<MemoryPoint> history = new ArrayList<>();
    /** Saved route plans, each with the search condition of the route it was saved from. */
    private final java.util.LinkedHashMap<RoutePlanInfo, SearchRoutesCondition> routePlans = new java.util.LinkedHashMap<>();
    /** The plan lists handed out and not closed yet, by their request number. */
    private final java.util.Set<Integer> openPlanLists = new java.util.HashSet<>();
    private GeoCoordinates position;
    private long positionTime;
    private DayNightMode dayNight;
    private EngineRoute guidedRoute;
    private int guidanceRequest;
    /** The guided route's next guide point (its via points in turn, then its destination). */
    private int guidePoint;
    /** Whether guidance re-routes when the position leaves the route: off until the app turns it on (it does as guidance starts). */
    private boolean autoReroute;
    private Handler demoHandler;
    private int demoSpeedKmh = 40;
    private boolean initialized;

    private NaviEngine() {
    }

    public static synchronized NaviEngine get() {
        if (instance == null) {
            instance = new NaviEngine();
        }
        return instance;
    }

    /** Hands out a fresh engine, as a restart of the process would. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Builds an engine-made proxy object (a CppProxy whose constructor only native code calls). */
    static Object newProxy(Class<?> proxyClass) {
        try {
            Constructor<?> ctor = proxyClass.getDeclaredConstructor(long.class);
            ctor.setAccessible(true);
            return ctor.newInstance(nextHandle.getAndIncrement());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);

    public boolean isInitialized() {
        return initialized;
    }

    // ---------------------------------------------------------------- platform input

    /** A location the platform hands to the engine (NaviComponents.nativeNotifyLocationInfo). */
    public void onLocation(Location location) {
        if (location != null) {
            updatePosition(new GeoCoordinates(location.getLatitude(), location.getLongitude(), true), location.getTime());
        }
    }

    public GeoCoordinates getPosition() {
        return position;
    }

    private void updatePosition(GeoCoordinates coordinates, long time) {
        position = coordinates;
        positionTime = time;
        DayNightMode mode = dayOrNight(time);
        if (mode != dayNight) {
            dayNight = mode;
            for (PositionEventListener l : copy(positionListeners)) {
                post(() -> l.onDayNightModeChanged(mode));
            }
        }
        for (MapState state : maps.values()) {
            if (state.data.getFollowCarMode()) {
                state.data.setCoordinates(coordinates);
            }
        }
        if (guidedRoute != null) {
            rerouteWhenOff();
            progressGuidance();
        }
    }

    // ---------------------------------------------------------------- helpers

    private int nextRequest() {
        return requestCodes.getAndIncrement();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static <T> void add(List<T> list, T listener) {
        synchronized (list) {
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    private static <T> void remove(List<T> list, T listener) {
        synchronized (list) {
            list.remove(listener);
        }
    }

    /** A new map's data (and MapData.create()'s): it follows the car, north up, at scale 10. */
    static MapData defaultMapData() {
        MapData data = new Beans.MapDataBean();
        data.setScaleId((short) 10);
        data.setFollowCarMode(true);
        data.setHeadingType(HeadingType.CONSTANT_ANGLE);
        return data;
    }

    /** The engine keeps its own copy of map data, as the native side does. */
    static MapData copyOf(MapData from) {
        MapData to = new Beans.MapDataBean();
        to.setCoordinates(from.getCoordinates());
        to.setScaleId(from.getScaleId());
        to.setFollowCarMode(from.getFollowCarMode());
        to.setTiltAngle(from.getTiltAngle());
        to.setVisibilityDrivingAdvices(from.getVisibilityDrivingAdvices());
        to.setVisibilityTrafficFlow(from.getVisibilityTrafficFlow());
        to.setVisibilityTrafficFlows(from.getVisibilityTrafficFlows());
        to.setVisibilityTrafficIcon(from.getVisibilityTrafficIcon());
        to.setBoundingBox(from.getBoundingBox());
        to.setMapAreaProp(from.getMapAreaProp());
        to.setCenterOffsetPixel(from.getCenterOffsetPixel());
        to.setCenterOffsetPercentage(from.getCenterOffsetPercentage());
        to.setWidth(from.getWidth());
        to.setHeight(from.getHeight());
        to.setHeadingType(from.getHeadingType());
        to.setCameraHeadingAngle(from.getCameraHeadingAngle());
        to.setVisibilityDistributedContents(from.getVisibilityDistributedContents());
        to.setDirectScale(from.getDirectScale());
        return to;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(GeoCoordinates a, GeoCoordinates b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** The point east and north of a point by the given metres. */
    static GeoCoordinates offset(GeoCoordinates from, double east, double north) {
        double lat = from.getLatitude() + Math.toDegrees(north / EARTH_RADIUS_M);
        double lon = from.getLongitude() + Math.toDegrees(east / (EARTH_RADIUS_M * Math.cos(Math.toRadians(from.getLatitude()))));
        return new GeoCoordinates(lat, lon, true);
    }

    /** Day from 6:00 to 18:00 local time, night otherwise. */
    static DayNightMode dayOrNight(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18 ? DayNightMode.DAYNIGHTMODE_DAY : DayNightMode.DAYNIGHTMODE_NIGHT;
    }

    /** The engine's TimeData holds UTC fields: the app writes and reads them so (TimeUtils, RouteSummary). */
    static TimeData timeData(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        TimeData t = new Beans.TimeDataBean();
        t.setYear(c.get(Calendar.YEAR));
        t.setMonth(c.get(Calendar.MONTH) + 1);
        t.setDay(c.get(Calendar.DAY_OF_MONTH));
        t.setDayOfTheWeek(DayOfTheWeek.values()[c.get(Calendar.DAY_OF_WEEK) - 1]);
        t.setHour(c.get(Calendar.HOUR_OF_DAY));
        t.setMinute(c.get(Calendar.MINUTE));
        t.setSecond(c.get(Calendar.SECOND));
        return t;
    }

    static long millis(TimeData t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
        return c.getTimeInMillis();
    }

    static PointOfInterest poi(PoiType type, String name, String address, GeoCoordinates coordinates, double distance) {
        return new PointOfInterest(type, coordinates, name, address, new Distance((float) distance, Unit.METER),
                "", "", false, new byte[0], -1);
    }

    // ---------------------------------------------------------------- application

    private final class App extends Defaults.DefaultApplicationController {
        @Override
        public int initNavi(String path, InitNaviOptions options) {
            // as the engine's proxy does: the touch controller exists before the engine starts
            TouchControllerForAndroid.getInstance();
            initialized = true;
            for (ApplicationEventListener l : copy(appListeners)) {
                post(() -> l.onInitNaviFinished(0, 0, appInfo));
                // then its data is loaded: the engine is warmed up
                post(() -> l.onNaviWarmUp(0, 0));
            }
            return 0;
        }

        @Override
        public int initNavi(String path, InitNaviOptions options, VoiceMediaSetting voiceMediaSetting) {
            voiceMedia = voiceMediaSetting;
            return initNavi(path, options);
        }

        @Override
        public int endNavi(ApplicationInfo info) {
            initialized = false;
            List<ApplicationEventListener> ending = copy(appListeners);
            post(() -> {
                for (ApplicationEventListener l : ending) {
                    l.onEndNaviFinished(0, 0);
                }
                // the session is over: its listeners go with it; the next initNavi's are registered anew
                for (List<?> list : new List<?>[] {appListeners, mapListeners, routeListeners, searchListeners,
                        guidanceListeners, memoryListeners, positionListeners, imageListeners}) {
                    synchronized (list) {
                        list.clear();
                    }
                }
            });
            return 0;
        }

        @Override
        public String getVersion() {
            return "stand-in";
        }

        @Override
        public ArrayList<Language> getSupportedLanguage() {
            ArrayList<Language> list = new ArrayList<>();
            list.add(Language.JAPANESE);
            return list;
        }

        @Override
        public ArrayList<VolumeLevel> getSupportedVolumeLevel() {
            return new ArrayList<>();
        }

        @Override
        public void addListener(ApplicationEventListener listener) {
            add(appListeners, listener);
        }

        @Override
        public void removeListener(ApplicationEventListener listener) {
            remove(appListeners, listener);
        }
    }

    // ---------------------------------------------------------------- maps

    private static final class EngineMapInfo extends Defaults.DefaultMapInfo {
        private final int id;

        EngineMapInfo(int id) {
            this.id = id;
        }

        @Override
        public boolean equals(MapInfo other) {
            return other instanceof EngineMapInfo && ((EngineMapInfo) other).id == id;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof MapInfo && equals((MapInfo) other);
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    private static final class MapState {
        MapData data = defaultMapData();
        final List<Marker> markers = new ArrayList<>();
        final List<RouteInfo> routes = new ArrayList<>();
        MapFontScale fontScale = MapFontScale.MAPFONTSCALE_MEDIUM;
        MapTheme theme = MapTheme.MAP_THEME_DAY;
        int touchX;
        int touchY;
        double pinchSpread;
    }

    /** A POI category of the engine's list: it keeps the visibility the app sets on it. */
    private static final class PoiCategory extends PoiCategoryAndName {
        private final int id;
        private final String name;
        private final ArrayList<PoiCategoryAndName> subCategories;
        private Visibility visibility = Visibility.UNKNOWN;

        PoiCategory(int id, String name, ArrayList<PoiCategoryAndName> subCategories) {
            this.id = id;
            this.name = name;
            this.subCategories = subCategories;
        }

        @Override
        public int getID() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public Visibility getVisibility() {
            return visibility;
        }

        @Override
        public void setVisibility(Visibility visibility) {
            this.visibility = visibility;
        }

        @Override
        public ArrayList<PoiCategoryAndName> getSubPoiCategories() {
            return subCategories;
        }
    }

    private final class Maps extends Defaults.DefaultMapController {
        private MapState state(MapInfo mapInfo) {
            MapState s = maps.get(mapInfo);
            if (s == null) {
                throw new IllegalArgumentException("unknown map");
            }
            return s;
        }

        private void each(java.util.function.Consumer<MapEventListener> call) {
            for (MapEventListener l : copy(mapListeners)) {
                post(() -> call.accept(l));
            }
        }

        @Override
        public int createMap(ApplicationInfo app, Object frame, int width, int height, double aspect) {
            int req = nextRequest();
            MapInfo map = new EngineMapInfo(req);
            MapState s = new MapState();
            s.data.setWidth(width);
            s.data.setHeight(height);
            s.data.setCoordinates(position != null ? position : new GeoCoordinates(35.681236, 139.767125, true));
            maps.put(map, s);
            each(l -> l.onCreateMapFinished(req, req, map));
            // then the map is ready to draw on its surface: result 1 (success), as the HMI reads it
            each(l -> l.onCreateMapSafeFinished(req, 1, map));
            return req;
        }

        @Override
        public int createMapWithOptions(ApplicationInfo app, Object frame, int width, int height, double aspect, CreateMapOptions options) {
            return createMap(app, frame, width, height, aspect);
        }

        @Override
        public int deleteMap(MapInfo mapInfo) {
            int req = nextRequest();
            maps.remove(mapInfo);
            each(l -> l.onDeleteMapFinished(req, req, mapInfo));
            return req;
        }

        @Override
        public int showMap(MapInfo mapInfo, short scale, DisplayType type) {
            state(mapInfo).data.setScaleId(scale);
            int req = nextRequest();
            each(l -> l.onShowMapFinished(req, req, mapInfo));
            scaleChanged(mapInfo, scale);
            return req;
        }

        @Override
        public int showMapByTiltAngle(MapInfo mapInfo, short scale, int angle, CameraHeadingModeType mode) {
            state(mapInfo).data.setTiltAngle(angle);
            return showMap(mapInfo, scale, null);
        }

        @Override
        public int showMapWithOptions(MapInfo mapInfo, ShowMapOptions options) {
            MapData data = state(mapInfo).data;
            if (options != null) {
                data.setDirectScale(options.getDirectScale());
                data.setTiltAngle(options.getTiltAngle());
                data.setHeadingType(options.getHeadingType());
            }
            return showMap(mapInfo, data.getScaleId(), null);
        }

        @Override
        public MapData getMapData(MapInfo mapInfo) {
            return copyOf(state(mapInfo).data);
        }

        /**
         * What the app leaves unset stays as it was: a centre not given (or marked disabled), the
         * size and the scale. In follow-car mode the centre is the current position.
         */
        @Override
        public int setMapData(MapInfo mapInfo, MapData data) {
            MapState s = state(mapInfo);
            // the engine keeps its own copy; the size is the map's surface, and a profile without a
            // centre or a scale (0; scales run from 1) leaves the map where it is, unless it follows the car
            MapData next = copyOf(data);
            GeoCoordinates centre = data.getCoordinates();
            next.setWidth(s.data.getWidth());
            next.setHeight(s.data.getHeight());
            if (data.getFollowCarMode() && position != null) {
                next.setCoordinates(position);
            } else if (centre == null || !centre.getIsEnable()) {
                next.setCoordinates(s.data.getCoordinates());
            }
            if (data.getScaleId() == 0) {
                next.setScaleId(s.data.getScaleId());
            }
            s.data = next;
            int req = nextRequest();
            each(l -> l.onSetMapDataFinished(req, req, mapInfo));
            return req;
        }

        @Override
        public int setTargetPoint(MapInfo mapInfo, GeoCoordinates coordinates) {
            MapData data = state(mapInfo).data;
            data.setFollowCarMode(false);
            data.setCoordinates(coordinates);
            return 0;
        }

        @Override
        public int scrollTo(MapInfo mapInfo, GeoCoordinates coordinates) {
            setTargetPoint(mapInfo, coordinates);
            each(l -> l.onScrollFinished(mapInfo, coordinates));
            return 0;
        }

        @Override
        public int setTargetAndScale(MapInfo mapInfo, GeoCoordinates coordinates, int scale) {
            setTargetPoint(mapInfo, coordinates);
            state(mapInfo).data.setScaleId((short) scale);
            return 0;
        }

        @Override
        public int setTargetAndDirectScale(MapInfo mapInfo, GeoCoordinates coordinates, DirectScale scale) {
            setTargetPoint(mapInfo, coordinates);
            state(mapInfo).data.setDirectScale(scale);
            return 0;
        }

        @Override
        public int getTargetPoint(MapInfo mapInfo) {
            int req = nextRequest();
            GeoCoordinates target = state(mapInfo).data.getCoordinates();
            each(l -> l.onGetTargetPointFinished(req, req, mapInfo, target));
            return req;
        }

        /** Scales run from 1 to 18, whose 128 pixels (131 km) are the widest the scale bar names (100 km). */
        @Override
        public void zoomMap(MapInfo mapInfo, ZoomKind kind) {
            MapData data = state(mapInfo).data;
            short scale = (short) Math.max(1, Math.min(18, data.getScaleId() + (kind == ZoomKind.ZOOM_IN ? -1 : 1)));
            data.setScaleId(scale);
            scaleChanged(mapInfo, scale);
        }

        /** Posts a changed scale, and, for the scale bar, the metres that 128 pixels of the map now show. */
        private void scaleChanged(MapInfo mapInfo, short scale) {
            each(l -> l.onMapViewScaleChanged(mapInfo, scale, ScaleChangedCause.AUTOMATIC));
            DirectScale direct = new Beans.DirectScaleBean();
            direct.setDirectScale(128 * getMetersPerPixel(mapInfo));
            each(l -> l.onMapViewDirectScaleChanged(mapInfo, direct, ScaleChangedCause.AUTOMATIC));
        }

        @Override
        public int setFollowCarMode(MapInfo mapInfo, boolean follow) {
            MapData data = state(mapInfo).data;
            data.setFollowCarMode(follow);
            if (follow && position != null) {
                data.setCoordinates(position);
            }
            int req = nextRequest();
            each(l -> l.onSetFollowCarModeFinished(req, req, mapInfo));
            each(l -> l.onFollowCarModeChanged(mapInfo, follow));
            return req;
        }

        @Override
        public int setCameraTiltAngle(MapInfo mapInfo, int angle) {
            state(mapInfo).data.setTiltAngle(angle);
            each(l -> l.onCameraTiltAngleChanged(mapInfo, angle));
            return 0;
        }

        /** North-up keeps the map at a constant angle (north at the top), heading-up turns it with the track. */
        @Override
        public int setCameraHeadingMode(MapInfo mapInfo, CameraHeadingModeType mode) {
            MapData data = state(mapInfo).data;
            data.setHeadingType(mode == CameraHeadingModeType.HEADING_UP ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE);
            if (mode == CameraHeadingModeType.NORTH_UP) {
                data.setCameraHeadingAngle(0);
            }
            int req = nextRequest();
            each(l -> l.onSetCameraHeadingModeFinished(req, 0, mapInfo, mode));
            return req;
        }

        @Override
        public int setCameraHeadingAngle(MapInfo mapInfo, int angle) {
            state(mapInfo).data.setCameraHeadingAngle(angle);
            return 0;
        }

        @Override
        public Marker addMarkerWithDirectScale(MapInfo mapInfo, Marker marker, boolean flag, DirectScale scale) {
            state(mapInfo).markers.add(marker);
            return marker;
        }

        @Override
        public Marker addMarkerWithScale(MapInfo mapInfo, Marker marker, boolean flag, int scale) {
            state(mapInfo).markers.add(marker);
            return marker;
        }

        @Override
        public ArrayList<Marker> addMarkerList(MapInfo mapInfo, ArrayList<Marker> markers) {
            state(mapInfo).markers.addAll(markers);
            return markers;
        }

        @Override
        public int removeMarkerList(MapInfo mapInfo, ArrayList<Marker> markers) {
            state(mapInfo).markers.removeAll(markers);
            return 0;
        }

        @Override
        public int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flags) {
            MapState s = state(mapInfo);
            s.routes.clear();
            s.routes.addAll(routes);
            int req = nextRequest();
            each(l -> l.onDisplayRoutesFinished(req, req, mapInfo));
            return req;
        }

        @Override
        public int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flags, DisplayRouteOptions options) {
            return displayRoutes(mapInfo, routes, flags);
        }

        @Override
        public int hideRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes) {
            state(mapInfo).routes.removeAll(routes);
            int req = nextRequest();
            each(l -> l.onHideRoutesFinished(req, req, mapInfo));
            return req;
        }

        @Override
        public float getMetersPerPixel(MapInfo mapInfo) {
            return (float) Math.pow(2, state(mapInfo).data.getScaleId() - 8);
        }

        @Override
        public int setMapFontScale(MapInfo mapInfo, MapFontScale scale) {
            state(mapInfo).fontScale = scale;
            return 0;
        }

        @Override
        public int setMapTheme(MapInfo mapInfo, MapTheme theme) {
            state(mapInfo).theme = theme;
            return 0;
        }

        @Override
        public MapFontScale getMapFontScale(MapInfo mapInfo) {
            return state(mapInfo).fontScale;
        }

        @Override
        public PixelCoordinates getCenterPixelCoords(MapInfo mapInfo) {
            MapData data = state(mapInfo).data;
            return new PixelCoordinates(data.getWidth() / 2f, data.getHeight() / 2f);
        }

        @Override
        public GeoCoordinates convertPixelCoordsToGeoCoords(MapInfo mapInfo, PixelCoordinates pixel) {
            MapData data = state(mapInfo).data;
            double mpp = getMetersPerPixel(mapInfo);
            return offset(data.getCoordinates(), (pixel.getX() - data.getWidth() / 2.0) * mpp,
                    (data.getHeight() / 2.0 - pixel.getY()) * mpp);
        }

        /**
         * A drag moves the map: the platform passes the MotionEvent action, then the pixel.
         */
        @Override
        public void onTouch(MapInfo mapInfo, int action, int x, int y) {
            MapState s = state(mapInfo);
            if (action == MotionEvent.ACTION_MOVE) {
                double mpp = getMetersPerPixel(mapInfo);
                s.data.setFollowCarMode(false);
                s.data.setCoordinates(offset(s.data.getCoordinates(), (s.touchX - x) * mpp, (y - s.touchY) * mpp));
            }
            s.touchX = x;
            s.touchY = y;
        }

        /**
         * A pinch zooms by whole scale steps: each doubling of the fingers' spread is one step in.
         */
        @Override
        public int rotateAndZoom(MapInfo mapInfo, ArrayList<PixelCoordinates> points, RotateAndZoomOperationType type) {
            MapState s = state(mapInfo);
            double spread = points.size() < 2 ? 0 : Math.hypot(points.get(0).getX() - points.get(1).getX(),
                    points.get(0).getY() - points.get(1).getY());
            if (type == RotateAndZoomOperationType.BEGIN) {
                s.pinchSpread = spread;
            } else if (type == RotateAndZoomOperationType.END && s.pinchSpread > 0 && spread > 0) {
                int steps = (int) Math.round(Math.log(spread / s.pinchSpread) / Math.log(2));
                short scale = (short) Math.max(1, Math.min(18, s.data.getScaleId() - steps));
                s.pinchSpread = 0;
                if (scale != s.data.getScaleId()) {
                    s.data.setScaleId(scale);
                    scaleChanged(mapInfo, scale);
                }
            }
            return 0;
        }

        /**
         * One top-level category, the genre set ("ジャンルセット"), whose sub-categories are the
         * categories of PlaceTable's facilities (those its category search serves); each call answers
         * new categories, so that each list keeps the visibility the app sets on it.
         */
        @Override
        public ArrayList<PoiCategoryAndName> getAvailablePoiCategories() {
            ArrayList<PoiCategoryAndName> subCategories = new ArrayList<>();
            for (CategoryInfo category : searchPointController.getCategoryInfo()) {
                int id = category.getCurrentCategoryID();
                subCategories.add(new PoiCategory(id, PlaceTable.CATEGORY_NAMES.get((long) id), new ArrayList<>()));
            }
            ArrayList<PoiCategoryAndName> categories = new ArrayList<>();
            categories.add(new PoiCategory(1, "ジャンルセット", subCategories));
            return categories;
        }

        /**
         * The regulated points of RegulationTable within a finger's reach of the tapped pixel, then
         * the markers the app put on the map within that reach.
         */
        @Override
        public ArrayList<SelectedMapElement> selectElementsOnMap(MapInfo mapInfo, PixelCoordinates pixel) {
            GeoCoordinates tapped = convertPixelCoordsToGeoCoords(mapInfo, pixel);
            double reach = TOUCH_RADIUS_PX * getMetersPerPixel(mapInfo);
            ArrayList<SelectedMapElement> hits = new ArrayList<>();
            for (int i = 0; i < RegulationTable.REGULATIONS.length; i++) {
                Object[] row = RegulationTable.REGULATIONS[i];
                GeoCoordinates at = new GeoCoordinates((Double) row[0], (Double) row[1], true);
                if (distance(tapped, at) <= reach) {
                    Regulation regulation = new Regulation((RegulationCode) row[2], (RegulationDetailCode) row[3],
                            (CauseCode) row[4], (CauseDetailCode) row[5], (Long) row[6], (Long) row[7],
                            (Integer) row[8], (Integer) row[9], (Integer) row[10], (Integer) row[11]);
                    hits.add(new SelectedMapElement(ElementsType.REGULATION, null, null, regulation, at, i));
                }
            }
            List<Marker> markers = state(mapInfo).markers;
            for (int i = 0; i < markers.size(); i++) {
                GeoCoordinates at = markers.get(i).getCoordinates();
                if (at != null && distance(tapped, at) <= reach) {
                    hits.add(new SelectedMapElement(ElementsType.MARKER, null, markers.get(i), null, at, i));
                }
            }
            return hits;
        }

        @Override
        public void addListener(MapEventListener listener) {
            add(mapListeners, listener);
        }

        @Override
        public void removeListener(MapEventListener listener) {
            remove(mapListeners, listener);
        }
    }

    /** The day or night theme a map is drawn in. */
    public MapTheme mapTheme(MapInfo mapInfo) {
        return maps.get(mapInfo).theme;
    }

    /** The memory points (favourites, home) the stand-in keeps. */
    public List<MemoryPoint> memoryPoints() {
        return new ArrayList<>(memoryPoints);
    }

    /** The markers the stand-in keeps on a map. */
    public List<Marker> markers(MapInfo mapInfo) {
        MapState s = maps.get(mapInfo);
        return s == null ? new ArrayList<>() : new ArrayList<>(s.markers);
    }

    /** The routes the stand-in shows on a map. */
    public List<RouteInfo> routes(MapInfo mapInfo) {
        MapState s = maps.get(mapInfo);
        return s == null ? new ArrayList<>() : new ArrayList<>(s.routes);
    }

    // ---------------------------------------------------------------- search

    private final class Search extends Defaults.DefaultSearchPointController {
        /**
         * Places whose name or address holds the keyword, nearest the centre first. As-you-type
         * (suggestions) gets each name split around the keyword, highlighted; a search gets the
         * places; either ends with the finish report.
         */
        @Override
        public int searchPoints(ApplicationInfo app, String keyword, boolean suggestions, GeoCoordinates center, RouteInfo route) {
            int seq = nextRequest();
            ArrayList<SearchResult> results = new ArrayList<>();
            String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
            GeoCoordinates from = center != null && center.getIsEnable() ? center : position;
            for (Object[] row : PlaceTable.PLACES) {
                String name = (String) row[0];
                String address = (String) row[1];
                if (!key.isEmpty() && (name.toLowerCase(Locale.ROOT).contains(key) || address.toLowerCase(Locale.ROOT).contains(key))) {
                    GeoCoordinates c = new GeoCoordinates((Double) row[2], (Double) row[3], true);
                    SearchResult r = new Beans.SearchResultBean();
                    r.setPointOfInterest(poi(PoiType.UNKNOWN, name, address, c, from == null ? 0 : distance(from, c)));
                    results.add(r);
                }
            }
            results.sort((a, b) -> Float.compare(a.getPointOfInterest().getDistance().getMValue(),
                    b.getPointOfInterest().getDistance().getMValue()));
            ArrayList<SearchSuggestion> texts = new ArrayList<>();
            for (SearchResult r : results) {
                String name = r.getPointOfInterest().getName();
                int at = name.toLowerCase(Locale.ROOT).indexOf(key);
                ArrayList<SubStringSearchSuggestion> parts = new ArrayList<>();
                if (at < 0) {
                    parts.add(new SubStringSearchSuggestion(name, false));
                } else {
                    parts.add(new SubStringSearchSuggestion(name.substring(0, at), false));
                    parts.add(new SubStringSearchSuggestion(name.substring(at, at + key.length()), true));
                    parts.add(new SubStringSearchSuggestion(name.substring(at + key.length()), false));
                }
                texts.add(new SearchSuggestion(parts));
            }
            for (SearchPointEventListener l : copy(searchListeners)) {
                if (suggestions) {
                    post(() -> l.onSearchSuggestionResult(seq, texts));
                } else {
                    post(() -> l.onSearchResult(seq, results));
                }
                post(() -> l.onSearchPointsFinished(seq, SearchPointsError.OK, keyword, results, true));
            }
            return seq;
        }

        /** Closes a keyword search: the engine reports it closed (result 0). */
        @Override
        public int closeSearchPoints(int sequenceNumber) {
            for (SearchPointEventListener l : copy(searchListeners)) {
                post(() -> l.onCloseSearchPointsFinished(sequenceNumber, 0));
            }
            return 0;
        }

        @Override
        public int searchPoint(ApplicationInfo app, GeoCoordinates center) {
            int seq = nextRequest();
            PointOfInterest nearest = null;
            double best = Double.MAX_VALUE;
            for (Object[] row : PlaceTable.PLACES) {
                GeoCoordinates c = new GeoCoordinates((Double) row[2], (Double) row[3], true);
                double d = distance(center, c);
                if (d < best) {
                    best = d;
                    nearest = poi(PoiType.UNKNOWN, (String) row[0], (String) row[1], center, 0);
                }
            }
            PointOfInterest found = nearest;
            for (SearchPointEventListener l : copy(searchListeners)) {
                post(() -> l.onSearchPointFinished(seq, 0, 0, found));
            }
            return seq;
        }

        /**
         * The place of PlaceTable (a place or a facility) within a few metres of the point's
         * coordinates, with the point's distance; a point at no place of the table is answered with
         * an error (1) and the point as given.
         */
        @Override
        public int getFacilityInfo(PointOfInterest point) {
            int seq = nextRequest();
            PointOfInterest found = null;
            ArrayList<Object[]> rows = new ArrayList<>();
            for (Object[] row : PlaceTable.PLACES) {
                rows.add(row);
            }
            for (Object[] row : PlaceTable.FACILITIES) {
                rows.add(java.util.Arrays.copyOfRange(row, 1, row.length));
            }
            GeoCoordinates at = point.getCoordinates();
            for (Object[] row : rows) {
                GeoCoordinates c = new GeoCoordinates((Double) row[2], (Double) row[3], true);
                if (at != null && distance(at, c) < ARRIVAL_RADIUS_M) {
                    found = poi(point.getPoiType(), (String) row[0], (String) row[1], c,
                            point.getDistance() == null ? 0 : point.getDistance().getMValue());
                }
            }
            PointOfInterest answer = found != null ? found : point;
            int error = found != null ? 0 : 1;
            for (SearchPointEventListener l : copy(searchListeners)) {
                post(() -> l.onGetFacilityInfoFinished(seq, error, answer));
            }
            return seq;
        }

        /** The stand-in knows no roads: a point is reached by an ordinary road, a point without coordinates by none. */
        @Override
        public int getAvailableArrivalRoadKind(ApplicationInfo app, PointOfInterest point) {
            int seq = nextRequest();
            boolean known = point != null && point.getCoordinates() != null && point.getCoordinates().getIsEnable();
            for (SearchPointEventListener l : copy(searchListeners)) {
                post(() -> l.onGetAvailableArrivalRoadKindFinished(seq, known ? 0 : -1, known ? RoadKind.REGULARROAD : RoadKind.NONE));
            }
            return seq;
        }

        /** The categories of PlaceTable's facilities, each once, in table order. */
        @Override
        public ArrayList<CategoryInfo> getCategoryInfo() {
            ArrayList<CategoryInfo> categories = new ArrayList<>();
            ArrayList<Long> seen = new ArrayList<>();
            for (Object[] row : PlaceTable.FACILITIES) {
                if (!seen.contains((Long) row[0])) {
                    seen.add((Long) row[0]);
                    categories.add(new CategoryInfo(((Long) row[0]).intValue(), new ArrayList<>()));
                }
            }
            return categories;
        }

        /** The facilities of those categories within FACILITY_RADIUS_M of the condition's point, nearest first. */
        @Override
        public int searchFacilitiesByCategoryList(ApplicationInfo app, ArrayList<Long> categories, FacilitySearchCondition condition) {
            int seq = nextRequest();
            GeoCoordinates from = condition.getGeoCoordinates();
            ArrayList<FacilityResultByCategory> results = new ArrayList<>();
            for (Object[] row : PlaceTable.FACILITIES) {
                GeoCoordinates c = new GeoCoordinates((Double) row[3], (Double) row[4], true);
                double d = distance(from, c);
                if (categories.contains((Long) row[0]) && d <= FACILITY_RADIUS_M) {
                    results.add(new FacilityResultByCategory(poi(PoiType.UNKNOWN, (String) row[1], (String) row[2], c, d)));
                }
            }
            results.sort((a, b) -> Float.compare(a.getPointOfInterest().getDistance().getMValue(),
                    b.getPointOfInterest().getDistance().getMValue()));
            for (SearchPointEventListener l : copy(searchListeners)) {
                post(() -> l.onSearchFacilitiesByCategoryListFinished(seq, 0, results, SearchModeForResult.UNKNOWN));
            }
            return seq;
        }

        @Override
        public void addListener(SearchPointEventListener listener) {
            add(searchListeners, listener);
        }

        @Override
        public void removeListener(SearchPointEventListener listener) {
            remove(searchListeners, listener);
        }
    }

    // ---------------------------------------------------------------- routes

    /**
     * The route between two places that NAVI's search shows first: by car with the balanced cost
     * model (highways used), else on foot (the scheduler backend stand-in's moves).
     */
    public static RouteProcess firstRoute(GeoCoordinates from, GeoCoordinates to, boolean byCar) {
        ArrayList<RoutePointInfo> points = new ArrayList<>();
        points.add(new RoutePointInfo(poi(PoiType.UNKNOWN, "", "", from, 0), RoutePointType.START));
        points.add(new RoutePointInfo(poi(PoiType.UNKNOWN, "", "", to, 0), RoutePointType.DESTINATION));
        return new EngineRoute(0, null, points, byCar ? CarCostModel.BALANCED : null, true, 0).process;
    }

    /** A route the stand-in computed: straight legs between its points. */
    static final class EngineRoute extends Defaults.DefaultRouteInfo {
        final int id;
        final SearchRoutesCondition condition;
        final ArrayList<RoutePointInfo> points;
        final EngineProcess process;
        /** Route length for each metre of straight line, and the speed in metres a second. */
        final double detour;
        final double speed;
        /** The cost model and highway use it was computed with, kept for a re-route. */
        final CarCostModel model;
        final boolean useHighway;

        /**
         * The stand-in knows no roads: a route is the straight legs between its points, lengthened
         * by the detour its cost model takes and driven at that model's speed (on foot when the
         * model is null); without highways a car goes no faster than on ordinary roads.
         */
        EngineRoute(int id, SearchRoutesCondition condition, ArrayList<RoutePointInfo> points, CarCostModel model,
                boolean useHighway, long departure) {
            this.id = id;
            this.condition = condition;
            this.points = points;
            this.model = model;
            this.useHighway = useHighway;
            double straight = 0;
            for (int i = 1; i < points.size(); i++) {
                straight += distance(points.get(i - 1).getPoi().getCoordinates(), points.get(i).getPoi().getCoordinates());
            }
            double kmh = model == null ? 4.8 : model == CarCostModel.SHORTEST ? 30 : model == CarCostModel.CHEAPEST ? 35
                    : model == CarCostModel.FASTEST ? 55 : model == CarCostModel.EXPENSIVE ? 60 : 40;
            if (model != null && !useHighway) {
                kmh = Math.min(kmh, 35);
            }
            this.detour = model == null ? 1.2 : model == CarCostModel.SHORTEST ? 1.15 : model == CarCostModel.CHEAPEST ? 1.2
                    : model == CarCostModel.FASTEST ? 1.35 : model == CarCostModel.EXPENSIVE ? 1.4 : 1.25;
            this.speed = kmh / 3.6;
            double metres = straight * detour;
            this.process = new EngineProcess(metres, (int) Math.round(metres / speed), departure, points);
        }

        @Override
        public int getID() {
            return id;
        }

        @Override
        public RouteProcess getRouteProcess() {
            return process;
        }

        @Override
        public ArrayList<RoutePointInfo> getRoutePointInfo() {
            return points;
        }

        @Override
        public SearchRoutesCondition getSearchRoutesCondition() {
            return condition;
        }

        @Override
        public ArrayList<RoadPreferenceKey> getRoadPreferenceKeyList() {
            return new ArrayList<>();
        }

        /** The route's own number (each route the stand-in computes gets the next one). */
        @Override
        public String getRoutePlanNumber() {
            return String.valueOf(id);
        }

        /** The points ahead of the start (via points and destination), from which resumeRoute rebuilds the route. */
        @Override
        public byte[] getDataForResumeRoute() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                for (RoutePointInfo point : points.subList(1, points.size())) {
                    out.writeUTF(point.getPoi().getName());
                    out.writeUTF(point.getPoi().getAddress());
                    out.writeDouble(point.getPoi().getCoordinates().getLatitude());
                    out.writeDouble(point.getPoi().getCoordinates().getLongitude());
                    out.writeUTF(point.getRoutePointType().name());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }
    }

    static final class EngineProcess extends Defaults.DefaultRouteProcess {
        final double metres;
        final int seconds;
        final long departure;
        final ArrayList<RoutePointInfo> points;
        boolean isLeg;

        EngineProcess(double metres, int seconds, long departure, ArrayList<RoutePointInfo> points) {
            this.metres = metres;
            this.seconds = seconds;
            this.departure = departure;
            this.points = points;
        }

        @Override
        public Distance getDistance() {
            return new Distance((float) metres, Unit.METER);
        }

        @Override
        public int getTimeRequired() {
            return seconds;
        }

        @Override
        public TimeData getDepartureTime() {
            return timeData(departure);
        }

        @Override
        public TimeData getArrivalTime() {
            return timeData(departure + seconds * 1000L);
        }

        @Override
        public String getDepartureName() {
            return points.get(0).getPoi().getName();
        }

        @Override
        public String getArrivalName() {
            return points.get(points.size() - 1).getPoi().getName();
        }

        @Override
        public GeoCoordinates getDepartureCoordinate() {
            return points.get(0).getPoi().getCoordinates();
        }

        /**
         * The route's legs between its points, each with its share of the route's length and time,
         * one after the other from the departure; a leg (two points) is not divided further.
         */
        @Override
        public ArrayList<RouteProcess> getSubRouteProcesses() {
            ArrayList<RouteProcess> legs = new ArrayList<>();
            if (isLeg) {
                return legs;
            }
            double straight = 0;
            for (int i = 1; i < points.size(); i++) {
                straight += distance(points.get(i - 1).getPoi().getCoordinates(), points.get(i).getPoi().getCoordinates());
            }
            long start = departure;
            for (int i = 1; i < points.size(); i++) {
                double share = straight == 0 ? 0
                        : distance(points.get(i - 1).getPoi().getCoordinates(), points.get(i).getPoi().getCoordinates()) / straight;
                int legSeconds = (int) Math.round(seconds * share);
                EngineProcess leg = new EngineProcess(metres * share, legSeconds, start, new ArrayList<>(points.subList(i - 1, i + 1)));
                leg.isLeg = true;
                legs.add(leg);
                start += legSeconds * 1000L;
            }
            return legs;
        }

        @Override
        public ArrayList<TransportationMeansDetail> getAllTransportationMeansDetail() {
            ArrayList<TransportationMeansDetail> list = new ArrayList<>();
            list.add(TransportationMeansDetail.BY_CAR);
            return list;
        }

        @Override
        public TransportationMeansDetail getTransportationMeansDetail() {
            return TransportationMeansDetail.BY_CAR;
        }

        @Override
        public Money getCost(CostConditions conditions) {
            return new Money(0, MoneyAttribute.UNKNOWN, UnitsOfCurrency.YEN);
        }

        @Override
        public Money getHighwayTolls(CostConditions conditions) {
            return new Money(0, MoneyAttribute.UNKNOWN, UnitsOfCurrency.YEN);
        }
    }

    private final class Routes extends Defaults.DefaultRouteController {
        /**
         * One route for each cost model that the condition asks for, each reported on its own and
         * then all together, as the engine reports them. A departure without valid coordinates is
         * the current position; without a departure or a destination the search fails (-1).
         */
        @Override
        public int searchRoutes(ApplicationInfo app, SearchRoutesCondition condition) {
            int req = nextRequest();
            ArrayList<RouteInfo> routes = new ArrayList<>();
            ArrayList<RoutePointInfo> points = new ArrayList<>();
            PointOfInterest start = condition.getDeparturePoint();
            if ((start == null || !start.getCoordinates().getIsEnable()) && position != null) {
                start = poi(PoiType.UNKNOWN, start == null ? "" : start.getName(), start == null ? "" : start.getAddress(), position, 0);
            }
            if (start != null) {
                points.add(new RoutePointInfo(start, RoutePointType.START));
            }
            for (PointOfInterest via : viaPoints(condition)) {
                points.add(new RoutePointInfo(via, RoutePointType.VIA));
            }
            PointOfInterest destination = condition.getDestinationPoint();
            if (destination != null) {
                points.add(new RoutePointInfo(destination, RoutePointType.DESTINATION));
            }
            boolean found = start != null && start.getCoordinates().getIsEnable() && destination != null;
            if (found) {
                TimeData departure = condition.getDepartureTime();
                long depart = departure != null ? millis(departure) : System.currentTimeMillis();
                if (condition instanceof SearchCarRoutesCondition && ((SearchCarRoutesCondition) condition).getCostModelList() != null
                        && !((SearchCarRoutesCondition) condition).getCostModelList().isEmpty()) {
                    SearchCarRoutesCondition car = (SearchCarRoutesCondition) condition;
                    for (CarCostModel model : car.getCostModelList()) {
                        routes.add(new EngineRoute(nextRequest(), forCostModel(car, model), points, model,
                                car.getUseHighway(), depart));
                    }
                } else {
                    routes.add(new EngineRoute(nextRequest(), condition, points, costModel(condition),
                            useHighway(condition), depart));
                }
            }
            int code = found ? 0 : -1;
            for (RouteEventListener l : copy(routeListeners)) {
                // each route as it is found, then the end of the search with all of them
                for (RouteInfo route : routes) {
                    post(() -> l.onSearchRouteFinished(req, 0, route));
                }
                post(() -> l.onSearchRoutesFinished(req, code, routes, true));
            }
            return req;
        }

        /** The condition of one route of a car search: its cost model first, the others after it. */
        private SearchCarRoutesCondition forCostModel(SearchCarRoutesCondition c, CarCostModel model) {
            Beans.SearchCarRoutesConditionBean one = new Beans.SearchCarRoutesConditionBean();
            ArrayList<CarCostModel> models = new ArrayList<>(c.getCostModelList());
            models.remove(model);
            models.add(0, model);
            one.setCostModelList(models);
            one.setUseHighway(c.getUseHighway());
            one.setUseTollRoads(c.getUseTollRoads());
            one.setUseSmartIC(c.getUseSmartIC());
            one.setUseFerry(c.getUseFerry());
            one.setAlleyFactor(c.getAlleyFactor());
            one.setHighwayTollsCalculationMode(c.getHighwayTollsCalculationMode());
            one.setArrivingRoadKind(c.getArrivingRoadKind());
            one.setAvoidSeasonalRegulation(c.getAvoidSeasonalRegulation());
            one.setDeparturePoint(c.getDeparturePoint());
            one.setDestinationPoint(c.getDestinationPoint());
            one.setDepartureTime(c.getDepartureTime());
            one.setArrivalTime(c.getArrivalTime());
            return one;
        }

        /** The cost model of a search with one route: the destination's section, else BALANCED (null: on foot). */
        private CarCostModel costModel(SearchRoutesCondition condition) {
            if (condition instanceof SearchWalkRoutesCondition) {
                return null;
            }
            if (condition instanceof SearchCarRoutesConditionForMultiSection) {
                CarRouteSectionCondition section = ((SearchCarRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                if (section != null && section.getCostModel() != null) {
                    return section.getCostModel();
                }
            }
            return CarCostModel.BALANCED;
        }

        private boolean useHighway(SearchRoutesCondition condition) {
            if (condition instanceof SearchCarRoutesConditionForMultiSection) {
                CarRouteSectionCondition section = ((SearchCarRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                return section == null || section.getUseHighway();
            }
            return true;
        }

        /** The route from the current position through the points of getDataForResumeRoute; result -1 for data it cannot read. */
        @Override
        public int resumeRoute(ApplicationInfo app, byte[] data) {
            int req = nextRequest();
            ArrayList<RoutePointInfo> points = new ArrayList<>();
            if (position != null) {
                points.add(new RoutePointInfo(poi(PoiType.UNKNOWN, "", "", position, 0), RoutePointType.START));
            }
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
                while (in.available() > 0) {
                    String name = in.readUTF();
                    String address = in.readUTF();
                    GeoCoordinates c = new GeoCoordinates(in.readDouble(), in.readDouble(), true);
                    points.add(new RoutePointInfo(poi(PoiType.UNKNOWN, name, address, c, 0), RoutePointType.valueOf(in.readUTF())));
                }
            } catch (IOException | IllegalArgumentException e) {
                points.clear();
            }
            // the resumed route's search: from the current position to its destination
            SearchRoutesCondition condition = SearchCarRoutesCondition.create();
            if (points.size() >= 2) {
                condition.setDeparturePoint(points.get(0).getPoi());
                condition.setDestinationPoint(points.get(points.size() - 1).getPoi());
            }
            RouteInfo route = points.size() < 2 ? null
                    : new EngineRoute(nextRequest(), condition, points, CarCostModel.BALANCED, true, System.currentTimeMillis());
            int code = route != null ? 0 : -1;
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onSearchRouteFinished(req, code, route));
            }
            return req;
        }

        private List<PointOfInterest> viaPoints(SearchRoutesCondition condition) {
            List<PointOfInterest> list = new ArrayList<>();
            if (condition instanceof SearchCarRoutesConditionForMultiSection
                    && ((SearchCarRoutesConditionForMultiSection) condition).getViaPoints() != null) {
                for (CarRouteViaPoint via : ((SearchCarRoutesConditionForMultiSection) condition).getViaPoints()) {
                    list.add(via.getPoint());
                }
            } else if (condition instanceof SearchWalkRoutesCondition
                    && ((SearchWalkRoutesCondition) condition).getViaPoints() != null) {
                list.addAll(((SearchWalkRoutesCondition) condition).getViaPoints());
            }
            return list;
        }

        @Override
        public int endSearchRoutes(ApplicationInfo app, ArrayList<RouteInfo> routes) {
            int req = nextRequest();
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onEndSearchRoutesFinished(req, 0));
            }
            return req;
        }

        /**
         * Saves the plan with its route's search condition and the route's departure and arrival
         * (days since 2000-01-01 and seconds of that day, UTC); a route the stand-in did not
         * compute fails (-1).
         */
        @Override
        public int saveRoutePlan(ApplicationInfo app, RouteInfo route, RoutePlanInfo plan) {
            int req = nextRequest();
            boolean saved = route instanceof EngineRoute && plan != null;
            if (saved) {
                EngineProcess process = ((EngineRoute) route).process;
                long depart = process.departure - 946684800000L;
                long arrive = depart + process.seconds * 1000L;
                plan.setDepartureDate((int) Math.floorDiv(depart, 86400000L));
                plan.setDepartureTime((int) (Math.floorMod(depart, 86400000L) / 1000));
                plan.setArrivalDate((int) Math.floorDiv(arrive, 86400000L));
                plan.setArrivalTime((int) (Math.floorMod(arrive, 86400000L) / 1000));
                routePlans.put(plan, ((EngineRoute) route).condition);
            }
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onSaveRoutePlanFinished(req, saved ? 0 : -1));
            }
            return req;
        }

        @Override
        public int requestRoutePlanList(ApplicationInfo app) {
            int req = nextRequest();
            openPlanLists.add(req);
            ArrayList<RoutePlanInfo> list = new ArrayList<>(routePlans.keySet());
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onResultRoutePlanList(req, 0, list));
            }
            return req;
        }

        /** The search condition of a saved plan; a plan not saved fails (-1). */
        @Override
        public int getRoutePlanDetails(ApplicationInfo app, RoutePlanInfo plan) {
            int req = nextRequest();
            SearchRoutesCondition condition = routePlans.get(plan);
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onGetRoutePlanDetailsFinished(req, condition != null ? 0 : -1, condition));
            }
            return req;
        }

        /**
         * Closes a plan list handed out by requestRoutePlanList: the saved plans take the order of
         * the list the app hands back (plans it does not hold keep theirs, after them); a list not
         * open fails (-1).
         */
        @Override
        public int closeRoutePlanList(ApplicationInfo app, int listNo, ArrayList<RoutePlanInfo> plans) {
            int req = nextRequest();
            boolean open = openPlanLists.remove(listNo);
            if (open) {
                java.util.LinkedHashMap<RoutePlanInfo, SearchRoutesCondition> ordered = new java.util.LinkedHashMap<>();
                for (RoutePlanInfo plan : plans) {
                    if (routePlans.containsKey(plan)) {
                        ordered.put(plan, routePlans.get(plan));
                    }
                }
                ordered.putAll(routePlans);
                routePlans.clear();
                routePlans.putAll(ordered);
            }
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onCloseRoutePlanListFinished(req, open ? 0 : -1));
            }
            return req;
        }

        @Override
        public int removeRoutePlanList(ApplicationInfo app, ArrayList<RoutePlanInfo> deleteList) {
            int req = nextRequest();
            routePlans.keySet().removeAll(deleteList);
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onRemoveRoutePlanListFinished(req, 0));
            }
            return req;
        }

        /** The engine's own cost models beyond the app's five fixed ones: the stand-in has none. */
        @Override
        public int requestCostModelList(ApplicationInfo app) {
            int req = nextRequest();
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onCostModelListResult(req, 0, new ArrayList<>()));
            }
            return req;
        }

        @Override
        public int getRouteProcess(ApplicationInfo app, RouteInfo route) {
            int req = nextRequest();
            for (RouteEventListener l : copy(routeListeners)) {
                post(() -> l.onGetRouteProcessFinished(req, 0, route));
            }
            return req;
        }

        @Override
        public void addListener(RouteEventListener listener) {
            add(routeListeners, listener);
        }

        @Override
        public void removeListener(RouteEventListener listener) {
            remove(routeListeners, listener);
        }
    }

    // ---------------------------------------------------------------- guidance

    private void eachGuidance(java.util.function.Consumer<GuidanceEventListener> call) {
        for (GuidanceEventListener l : copy(guidanceListeners)) {
            post(() -> call.accept(l));
        }
    }

    /** Remaining distance of the guided route from the current position, matched to the route, to its destination. */
    private double remaining() {
        if (position == null) {
            return guidedRoute.process.metres;
        }
        ArrayList<RoutePointInfo> points = guidedRoute.points;
        int leg = nearestLeg();
        double straight = distance(onLeg(leg), points.get(leg).getPoi().getCoordinates());
        for (int i = leg + 1; i < points.size(); i++) {
            straight += distance(points.get(i - 1).getPoi().getCoordinates(), points.get(i).getPoi().getCoordinates());
        }
        return straight * guidedRoute.detour;
    }

    /** The guided route's leg nearest the current position, by the index of the point it ends at. */
    private int nearestLeg() {
        int nearest = 1;
        for (int i = 2; i < guidedRoute.points.size(); i++) {
            if (distance(position, onLeg(i)) < distance(position, onLeg(nearest))) {
                nearest = i;
            }
        }
        return nearest;
    }

    /** The point of the leg ending at that index nearest the current position (the legs are short: flat geometry). */
    private GeoCoordinates onLeg(int leg) {
        GeoCoordinates a = guidedRoute.points.get(leg - 1).getPoi().getCoordinates();
        GeoCoordinates b = guidedRoute.points.get(leg).getPoi().getCoordinates();
        double k = Math.cos(Math.toRadians(position.getLatitude()));
        double dx = (b.getLongitude() - a.getLongitude()) * k;
        double dy = b.getLatitude() - a.getLatitude();
        double along = dx * dx + dy * dy == 0 ? 0 : ((position.getLongitude() - a.getLongitude()) * k * dx
                + (position.getLatitude() - a.getLatitude()) * dy) / (dx * dx + dy * dy);
        double t = Math.max(0, Math.min(1, along));
        return new GeoCoordinates(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t, true);
    }

    /**
     * With auto re-route on, a position farther than OFF_ROUTE_M from the guided route's legs gets
     * a new route, as the engine finds it: from the position through the route's points ahead (the
     * via points not reached yet and the destination) by the same cost model; guidance goes on
     * along it, and the app hears that the active route changes (result 0).
     */
    private void rerouteWhenOff() {
        if (!autoReroute) {
            return;
        }
        int leg = nearestLeg();
        if (distance(position, onLeg(leg)) <= OFF_ROUTE_M) {
            return;
        }
        EngineRoute before = guidedRoute;
        ArrayList<RoutePointInfo> points = new ArrayList<>();
        points.add(new RoutePointInfo(poi(PoiType.UNKNOWN, "", "", position, 0), RoutePointType.START));
        points.addAll(before.points.subList(leg, before.points.size()));
        EngineRoute after = new EngineRoute(nextRequest(), before.condition, points, before.model, before.useHighway,
                System.currentTimeMillis());
        guidedRoute = after;
        guidePoint = 1;
        eachGuidance(l -> l.onActiveRouteWillChange(before));
        eachGuidance(l -> l.onActiveRouteChanged(0, before, after));
    }

    private void progressGuidance() {
        double left = remaining();
        int seconds = (int) Math.round(left / guidedRoute.speed);
        // arrival times are seconds from now, as the app reads them
        ArrayList<EtaInfo> eta = new ArrayList<>();
        eta.add(new EtaInfo(new Distance((float) left, Unit.METER), new Distance((float) left, Unit.METER), seconds));
        Distance driven = new Distance((float) Math.max(0, guidedRoute.process.metres - left), Unit.METER);
        eachGuidance(l -> l.onEtaAndDrivingDistanceChanged(eta, driven));
        // the next manoeuvre: the route runs straight to its destination, where the driver arrives
        ArrayList<RoutePointInfo> points = guidedRoute.points;
        ArrayList<TurnInfoType> types = new ArrayList<>();
        types.add(TurnInfoType.TURN);
        ArrayList<TurnInfo> turns = new ArrayList<>();
        turns.add(new TurnInfo(points.get(points.size() - 1).getPoi().getName(), new Distance((float) left, Unit.METER),
                seconds, Instruction.DESTINATION_FINAL, "", types, new ArrayList<>(), 0));
        Maneuver maneuver = new Maneuver(turns, new LaneInfo(0, new ArrayList<>()));
        eachGuidance(l -> l.onManeuverChanged(maneuver, ManeuverStatus.NORMAL));
        guideLanes();
        speak(turns.get(0).getName(), left);
        if (left <= ARRIVAL_RADIUS_M) {
            int req = guidanceRequest;
            eachGuidance(l -> l.onRoutePointReached(RoutePointType.DESTINATION));
            eachGuidance(l -> l.onRouteGuidanceStopped(req, 0));
            endGuidance();
        }
    }

    /**
     * The intersection list of the next guide point, as the engine sends it: one CROSS entry (the
     * intersection whose lanes the guide draws) with the point's name, its distance along the route
     * and its lanes. A via point is passed once the position comes within the arrival radius. The
     * stand-in knows no roads: a guide point has a left, a straight and a right lane, and the turn
     * there (from the leg that reaches it to the leg that leaves it; straight on at the
     * destination) puts its arrow on the lane of its side, the lane to drive in.
     */
    private void guideLanes() {
        ArrayList<RoutePointInfo> points = guidedRoute.points;
        GeoCoordinates at = position != null ? position : points.get(0).getPoi().getCoordinates();
        while (guidePoint < points.size() - 1 && distance(at, points.get(guidePoint).getPoi().getCoordinates()) <= ARRIVAL_RADIUS_M) {
            guidePoint++;
        }
        GeoCoordinates point = points.get(guidePoint).getPoi().getCoordinates();
        double turn = 0;
        if (guidePoint < points.size() - 1) {
            turn = bearing(point, points.get(guidePoint + 1).getPoi().getCoordinates())
                    - bearing(points.get(guidePoint - 1).getPoi().getCoordinates(), point);
            turn = ((turn % 360) + 540) % 360 - 180; // to the right when positive
        }
        LaneType[] arrows = {LaneType.LANE_TYPE_NORMAL_LEFT, LaneType.LANE_TYPE_STRAIGHT, LaneType.LANE_TYPE_NORMAL_RIGHT};
        int side = Math.abs(turn) < 20 ? 1 : turn < 0 ? 0 : 2;
        if (side != 1) {
            double size = Math.abs(turn);
            int kind = size < 60 ? 0 : size < 120 ? 1 : size < 165 ? 2 : 3;
            arrows[side] = (side == 0 ? new LaneType[] {LaneType.LANE_TYPE_SLIGHT_LEFT, LaneType.LANE_TYPE_NORMAL_LEFT,
                    LaneType.LANE_TYPE_SHARP_LEFT, LaneType.LANE_TYPE_U_TURN_LEFT}
                    : new LaneType[] {LaneType.LANE_TYPE_SLIGHT_RIGHT, LaneType.LANE_TYPE_NORMAL_RIGHT,
                    LaneType.LANE_TYPE_SHARP_RIGHT, LaneType.LANE_TYPE_U_TURN_RIGHT})[kind];
        }
        ArrayList<LaneData> lanes = new ArrayList<>();
        for (int i = 0; i < arrows.length; i++) {
            ArrayList<LaneType> types = new ArrayList<>();
            types.add(arrows[i]);
            lanes.add(new LaneData(types, AddedLaneType.ADDED_LANE_TYPE_NONE, i == side, i == side));
        }
        ArrayList<IntersectionDetailInfo> ahead = new ArrayList<>();
        ahead.add(new IntersectionDetailInfo(IntersectionDetailInfoType.CROSS, guidePoint,
                new Distance((float) (distance(at, point) * guidedRoute.detour), Unit.METER),
                points.get(guidePoint).getPoi().getName(), lanes));
        IntersectionInfo info = new IntersectionInfo(true, ahead, "");
        eachGuidance(l -> l.onIntersectionInfoChanged(info));
    }

    /** Initial compass bearing from a to b in degrees, clockwise from north. */
    private static double bearing(GeoCoordinates a, GeoCoordinates b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        return Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)));
    }

    // ---------------------------------------------------------------- voice guidance

    /** The voice output initNavi asked for: EXTERNAL hands each utterance to the app to play. */
    private VoiceMediaSetting voiceMedia = VoiceMediaSetting.INTERNAL;
    /** Distances before the next turn where guidance speaks, farthest first; the last is arrival. */
    private static final double[] VOICE_POINTS_M = {2000, 1000, 300, ARRIVAL_RADIUS_M};
    /** How many voice points the guided position has passed when guidance last spoke (-1: not yet). */
    private int voiceStage = -1;
    private int utterances;

    /**
     * Guidance speaks when it starts and as the position passes each voice point before the next
     * turn. With external voice media the utterance goes to the app: its audio first
     * (onMediaDataUpdated), then the ids to play (onVoiceIdListConfirmed).
     */
    private void speak(String turn, double metres) {
        int stage = 0;
        while (stage < VOICE_POINTS_M.length && metres <= VOICE_POINTS_M[stage]) {
            stage++;
        }
        if (stage == voiceStage) {
            return;
        }
        voiceStage = stage;
        if (voiceMedia != VoiceMediaSetting.EXTERNAL) {
            return;
        }
        String phrase = stage == VOICE_POINTS_M.length ? "Arriving at " + turn
                : "In " + (metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000)
                : Math.round(metres / 10) * 10 + " m") + ", " + turn;
        ArrayList<MediaData> media = new ArrayList<>();
        media.add(new MediaData(++utterances, speech(phrase)));
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(utterances);
        for (ApplicationEventListener l : copy(appListeners)) {
            post(() -> l.onMediaDataUpdated(media));
            post(() -> l.onVoiceIdListConfirmed(ids));
        }
    }

    /**
     * An utterance's audio as the engine hands it out: a WAV file (16 kHz mono 16-bit PCM after a
     * 46-byte header). The stand-in has no speech synthesis: each character sounds as a 40 ms tone.
     */
    static byte[] speech(String phrase) {
        int samples = phrase.length() * 640;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(46 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(38 + samples * 2).put("WAVEfmt ".getBytes()).putInt(18)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).putShort((short) 0).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double hz = 300 + phrase.charAt(i / 640) % 64 * 10;
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000)));
        }
        return wav.array();
    }

    private int beginGuidance(RouteInfo route, boolean demo) {
        int req = nextRequest();
        if (!(route instanceof EngineRoute)) {
            eachGuidance(l -> l.onRouteGuidanceStarted(req, -1));
            return req;
        }
        guidedRoute = (EngineRoute) route;
        guidanceRequest = req;
        ArrayList<RoutePointInfo> points = guidedRoute.points;
        PointOfInterest destination = points.get(points.size() - 1).getPoi();
        history.add(0, new MemoryPoint(history.size() + 1, destination, 0));
        eachGuidance(l -> l.onRouteGuidanceStarted(req, 0));
        guidePoint = 1;
        voiceStage = -1;
        progressGuidance();
        if (demo && guidedRoute != null) {
            startDemo(points);
        }
        return req;
    }

    private void startDemo(ArrayList<RoutePointInfo> points) {
        demoHandler = new Handler(Looper.getMainLooper());
        final GeoCoordinates[] at = {points.get(0).getPoi().getCoordinates()};
        final int[] leg = {1};
        Runnable step = new Runnable() {
            @Override
            public void run() {
                if (guidedRoute == null || demoHandler == null || leg[0] >= points.size()) {
                    return;
                }
                double move = demoSpeedKmh / 3.6;
                GeoCoordinates target = points.get(leg[0]).getPoi().getCoordinates();
                double d = distance(at[0], target);
                if (d <= move) {
                    at[0] = target;
                    leg[0]++;
                } else {
                    double f = move / d;
                    at[0] = new GeoCoordinates(at[0].getLatitude() + (target.getLatitude() - at[0].getLatitude()) * f,
                            at[0].getLongitude() + (target.getLongitude() - at[0].getLongitude()) * f, true);
                }
                updatePosition(at[0], System.currentTimeMillis());
                if (demoHandler != null) {
                    demoHandler.postDelayed(this, 1000L);
                }
            }
        };
        demoHandler.postDelayed(step, 1000L);
    }

    private void endGuidance() {
        guidedRoute = null;
        if (demoHandler != null) {
            demoHandler.removeCallbacksAndMessages(null);
            demoHandler = null;
        }
    }

    private final class Guidance extends Defaults.DefaultGuidanceController {
        @Override
        public int startGuidance(ApplicationInfo app, RouteInfo route) {
            return beginGuidance(route, false);
        }

        @Override
        public int startDemoGuidance(ApplicationInfo app, RouteInfo route) {
            return beginGuidance(route, true);
        }

        @Override
        public int stopRouteGuidance(ApplicationInfo app, RouteInfo route) {
            int req = nextRequest();
            endGuidance();
            eachGuidance(l -> l.onRouteGuidanceStopped(req, 0));
            return req;
        }

        @Override
        public int stopDemoGuidance(ApplicationInfo app, RouteInfo route) {
            return stopRouteGuidance(app, route);
        }

        @Override
        public int setDemoGuidanceSpeed(ApplicationInfo app, int speed) {
            demoSpeedKmh = speed;
            return 0;
        }

        @Override
        public int setVoiceGuidance(ApplicationInfo app, boolean enable) {
            int req = nextRequest();
            eachGuidance(l -> l.onVoiceGuidanceChanged(req, 0, enable));
            return req;
        }

        @Override
        public int setAutoRerouteEnable(ApplicationInfo app, boolean enable) {
            int req = nextRequest();
            autoReroute = enable;
            eachGuidance(l -> l.onAutoRerouteEnableChanged(req, 0, enable));
            return req;
        }

        @Override
        public void addListener(GuidanceEventListener listener) {
            add(guidanceListeners, listener);
        }

        @Override
        public void removeListener(GuidanceEventListener listener) {
            remove(guidanceListeners, listener);
        }
    }

    // ---------------------------------------------------------------- memory points

    private final class MemoryPoints extends Defaults.DefaultMemoryPointController {
        private void each(java.util.function.Consumer<MemoryPointEventListener> call) {
            for (MemoryPointEventListener l : copy(memoryListeners)) {
                post(() -> call.accept(l));
            }
        }

        private int indexOf(int placeNo) {
            for (int i = 0; i < memoryPoints.size(); i++) {
                if (memoryPoints.get(i).getPlaceNo() == placeNo) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int savePoint(ApplicationInfo app, MemoryPoint point) {
            int req = nextRequest();
            int placeNo = point.getPlaceNo();
            if (placeNo < 0 || indexOf(placeNo) >= 0) {
                placeNo = 1;
                for (MemoryPoint p : memoryPoints) {
                    placeNo = Math.max(placeNo, p.getPlaceNo() + 1);
                }
            }
            MemoryPoint saved = new MemoryPoint(placeNo, point.getPoi(), point.getPlaceType(), point.getGroupId());
            memoryPoints.add(saved);
            each(l -> l.onSavePointFinished(req, MemoryPointControllerResultCode.SUCCESS, saved));
            return req;
        }

        @Override
        public int editPoints(ApplicationInfo app, ArrayList<MemoryPoint> points) {
            int req = nextRequest();
            MemoryPointControllerResultCode code = MemoryPointControllerResultCode.SUCCESS;
            for (MemoryPoint p : points) {
                int i = indexOf(p.getPlaceNo());
                if (i < 0) {
                    code = MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT;
                } else {
                    memoryPoints.set(i, p);
                }
            }
            MemoryPointControllerResultCode result = code;
            each(l -> l.onEditPointsFinished(req, result, points));
            return req;
        }

        @Override
        public int removePoints(ApplicationInfo app, ArrayList<MemoryPoint> points) {
            int req = nextRequest();
            MemoryPointControllerResultCode code = MemoryPointControllerResultCode.SUCCESS;
            for (MemoryPoint p : points) {
                int i = indexOf(p.getPlaceNo());
                if (i < 0) {
                    code = MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT;
                } else {
                    memoryPoints.remove(i);
                }
            }
            MemoryPointControllerResultCode result = code;
            each(l -> l.onRemovePointsFinished(req, result));
            return req;
        }

        @Override
        public int requestPoints(ApplicationInfo app, PointsSortType sort, RequestPointsType type, int perCallback) {
            int req = nextRequest();
            ArrayList<MemoryPoint> all = new ArrayList<>(type == RequestPointsType.HISTORY ? history : memoryPoints);
            if (sort == PointsSortType.NAME) {
                all.sort((a, b) -> a.getPoi().getName().compareTo(b.getPoi().getName()));
            } else if (type != RequestPointsType.HISTORY) {
                java.util.Collections.reverse(all);
            }
            int size = Math.max(1, perCallback);
            int from = 0;
            // no points: one empty page that says so
            MemoryPointControllerResultCode code = all.isEmpty()
                    ? MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT : MemoryPointControllerResultCode.SUCCESS;
            do {
                ArrayList<MemoryPoint> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
                from += size;
                boolean finished = from >= all.size();
                int total = all.size();
                each(l -> l.onResultPointsList(req, code, total, finished, page));
            } while (from < all.size());
            return req;
        }

        @Override
        public int getHomeInfo(ApplicationInfo app) {
            int req = nextRequest();
            MemoryPoint home = null;
            for (MemoryPoint p : memoryPoints) {
                if (p.getPoi() != null && p.getPoi().getPoiType() == PoiType.HOME) {
                    home = p;
                }
            }
            // the engine's records are never null: no home comes as an empty point with its result code
            MemoryPoint found = home != null ? home
                    : new MemoryPoint(-1, poi(PoiType.UNKNOWN, "", "", new GeoCoordinates(0, 0, false), 0), 0);
            MemoryPointControllerResultCode code = home == null
                    ? MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT : MemoryPointControllerResultCode.SUCCESS;
            each(l -> l.onGetHomeInfoFinished(req, code, found));
            return req;
        }

        @Override
        public void addListener(MemoryPointEventListener listener) {
            add(memoryListeners, listener);
        }

        @Override
        public void removeListener(MemoryPointEventListener listener) {
            remove(memoryListeners, listener);
        }
    }

    // ---------------------------------------------------------------- position and images

    private final class Position extends Defaults.DefaultPositionController {
        @Override
        public CurrentPositionInfo getCurrentPosition() {
            if (position == null) {
                return null;
            }
            return new CurrentPositionInfo(position,
                    new MapLinkData(false, LinkDirection.FORWARD, 0, 0, 0, 0), timeData(positionTime));
        }

        @Override
        public DayNightMode getDayOrNightState() {
            return dayOrNight(position != null ? positionTime : System.currentTimeMillis());
        }

        @Override
        public void addListener(PositionEventListener listener) {
            add(positionListeners, listener);
        }

        @Override
        public void removeListener(PositionEventListener listener) {
            remove(positionListeners, listener);
        }
    }

    private final class Images extends Defaults.DefaultImageController {
        @Override
        public ArrayList<ImgPictInfo> getCoreImage(DayNightMode mode, String uri) {
            return new ArrayList<>();
        }

        @Override
        public int getCoreImagesAsync(ArrayList<String> uris, boolean enabled) {
            int req = nextRequest();
            for (ImageEventListener l : copy(imageListeners)) {
                post(() -> l.onGetCoreImagesFinished(req, -1, new ArrayList<>(), uris));
            }
            return req;
        }

        @Override
        public void addListener(ImageEventListener listener) {
            add(imageListeners, listener);
        }

        @Override
        public void removeListener(ImageEventListener listener) {
            remove(imageListeners, listener);
        }
    }
}
