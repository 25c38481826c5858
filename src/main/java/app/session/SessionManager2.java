/*
 * Ties a car-display session to the navigation engine and to an onboard guidance service. A single
 * shared instance tracks whether a car session is waiting, connected or disconnected. createScreen
 * takes over from the phone-side navigation listener, registers the car navigation callbacks and
 * returns the map screen. disconnect undoes this, puts the earlier listener back, suspends
 * guidance and stops the onboard service. The inner SessionOnboardUtils class answers the onboard
 * service's platform questions (settings, time, capture, UI thread) from stored settings, and
 * falls back to fixed defaults whenever no application context is attached.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.car.app.navigation.NavigationManager;
import androidx.car.app.navigation.NavigationManagerCallback;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.map.PoiCategories;
import app.map.RouteSearchSetting;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.AutoZoomSetting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.DrivingCautionNaviSettings;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.GuidanceViewSurface;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSCarSize;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSUtilsDependOnOS;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardServiceStopCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.InitNaviParam;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapFontSize;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapStyleJsonType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapTintType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RouteSearchMode;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RouteSearchSettings;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.YearDateTime;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.platform.NaviComponents;

import app.audio.AudioGuidancePlayer;
import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.guidance.deferred.DefaultNaviController;
import app.guidance.deferred.SessionNaviController;
import app.home.NaviHmiFragment;
import app.log.Logger;
import app.log.MapDesignUtil;
import app.service.AuthServiceManager2;
import app.service.LocationLinkServiceManager;
import mapscreen.MapScreen2;
import navi.base.BaseNaviListener;

public class SessionManager2 implements DefaultLifecycleObserver
{
    /**
     * Connection lifecycle of the car session; isConnected treats both WAIT_FOR_CONNECT and
     * CONNECTED as connected, and only DISCONNECTED as not.
     */
    private enum ConnectionState
    {
        WAIT_FOR_CONNECT    /** Android Autoによる(スクリーンの)起動要求待ち */    ,
        CONNECTED           /** Android Autoに接続済み */                                       ,
        DISCONNECTED        /** Android Autoに未接続 */
    }

    /**
     * One helper object lives for the whole manager; disconnect calls its reset() rather than
     * replacing it, so any state inside it outlives a session unless reset clears it.
     */
    private final SessionOnboardUtils onboardUtils = new SessionOnboardUtils();
    private ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * Set only by the navigation manager's onAutoDriveEnabled callback, and cleared only when the
     * session lifecycle reaches onDestroy.
     */
    private boolean demoMode;

    /**
     * Navigation listener that was active before the car screen was created; disconnect hands
     * control back to it.
     */
    private BaseNaviListener prevState = null;

    /**
     * Returns true as soon as waitForConnect has been called, even before createScreen has
     * supplied a session, so callers cannot assume session or screen is non-null when this is
     * true.
     */
    public boolean isConnected()
    {
        Logger.traceIn();
        boolean result = false;

        switch (state)
        {
        case WAIT_FOR_CONNECT:
        case CONNECTED:
            result = true;
            break;

        default:
            break;
        }
        Logger.traceOut(result);
        return result;
    }

    public boolean isDemoMode()
    {
        Logger.debug("SessionManager", "isDemoMode:" + demoMode);
        return demoMode;
    }

    /**
     * Disconnect session
     */
    public void disconnect()
    {
        // Screen and session are dropped first, so refreshScreen and the navigation callbacks that
        // run later see null and do nothing.
        Logger.traceIn();
        this.screen = null;
        if (session != null)
        {
            // The callback must be cleared while the session is still referenced, because the
            // session is the only route to the car's NavigationManager.
            session.getCarContext().getCarService(NavigationManager.class).clearNavigationManagerCallback();
        }
        this.session = null;
        state = ConnectionState.DISCONNECTED;
        // Tells the navigation core it is no longer driving a car display; this mirrors the true
        // set in createScreen.
        NaviComponents.getInstance().setCarOperationMode(false);

        if (prevState != null)
        {
            Logger.debug("SessionManager","mPrevState:" + prevState.getLogTag());
            BaseNaviListener currentListener = NaviEventManager.getInstance().getNaviFunction();

            // The saved listener is restored only if one of the two car-side controllers is still
            // current; if another listener took over in the meantime, it is left in place and the
            // saved one is discarded.
            if (currentListener instanceof SessionNaviController || currentListener instanceof DefaultNaviController)
            {
                NaviEventManager.getInstance().setApplicationListener(this.prevState);
            }

            this.prevState = null;
        }
        this.onboardUtils.reset();

        // Guidance is suspended before the onboard service is stopped; the stop is asynchronous
        // and its callback only logs the result.
        NaviEventManager.getInstance().suspendGuidance();
        HmiOnboardService.get().stop(new ServiceStopCallback());
        Logger.traceOut();
    }

    /**
     * Wait for a new Android Auto connection
     */
    public void waitForConnect()
    {
        // Only changes the state; session and screen stay as they were, and createScreen later
        // moves the state to CONNECTED.
        state = ConnectionState.WAIT_FOR_CONNECT;
    }

    /**
     * Request to refresh the screen.
     * This method is used to refresh the screen composition.
     */
    public void refreshScreen()
    {
        Logger.traceIn();

        // The restart is posted to the main looper so that the screen is started on the UI thread
        // whatever thread calls this. The null check happens when the task runs, not when it is
        // posted, so a disconnect in between turns it into a no-op.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (screen != null)
                {
                    screen.start();
                }
            }
        });
        Logger.traceOut();
    }

    /* (Non Javadoc)
     * @see androidx.lifecycle.DefaultLifecycleObserver */
    @Override
    public void onCreate(LifecycleOwner owner)
    {
        Logger.traceIn();
        Logger.traceOut();
    }

    /* (Non Javadoc)
     * @see androidx.lifecycle.DefaultLifecycleObserver */
    @Override
    public void onDestroy(LifecycleOwner owner)
    {
        Logger.traceIn();
        // Demo mode belongs to one session, so it is cleared when that session's lifecycle ends;
        // createScreen registers this observer on each new session.
        demoMode = false;
        Logger.traceOut();
    }

    /* (Non Javadoc)
     * @see androidx.lifecycle.DefaultLifecycleObserver */
    @Override
    public void onPause(LifecycleOwner owner)
    {
        Logger.traceIn();
        Logger.traceOut();
    }

    /* (Non Javadoc)
     * @see androidx.lifecycle.DefaultLifecycleObserver */
    @Override
    public void onResume(LifecycleOwner owner)
    {
        Logger.traceIn();
        Logger.traceOut();
    }

    /* (Non Javadoc)
     * @see androidx.lifecycle.DefaultLifecycleObserver */
    @Override
    public void onStart(LifecycleOwner owner)
    {
        Logger.traceIn();
        Logger.traceOut();
    }

    /* (Non Javadoc)
     * @see androidx.lifecycle.DefaultLifecycleObserver */
    @Override
    public void onStop(LifecycleOwner owner)
    {
        Logger.traceIn();
        Logger.traceOut();
    }

    /**
     * Handle intent
     *
     * @param intent The intent.
     */
    public void onNewIntent(Intent intent)
    {
        Logger.traceIn(intent);


        // A navigate intent arriving while disconnected is only logged and then dropped.
        if ( isConnected() == true )
        {
            String action = intent.getAction();
            Logger.debug("SessionManager", "action:" + action);

            // ACTION_NAVIGATE is the only action handled; other actions are logged and ignored.
            if (CarContext.ACTION_NAVIGATE.equals(action))
            {
                this.handleNavigateIntent(intent);
            }
        }
        else
        {
            Logger.debug("SessionManager", "isConnectingToAndroidAuto() == false at onNewIntent");
        }
        Logger.traceOut();
    }

    /**
     * Makes sure the onboard service instance exists.
     */
    public void initOnboard()
    {
        Logger.traceIn();
        // HmiOnboardService.get() is called only so that the service instance exists before any
        // later use; the returned value is not needed here.
        HmiOnboardService.get();
        Logger.traceOut();
    }

    // -------------------- Singleton --------------------

    private static volatile SessionManager2 instance;

    /**
     * Gets the singleton instance.
     *
     * @return the singleton instance
     */
    public static SessionManager2 getInstance()
    {
        // The instance is created lazily on the first call, and every later call returns the same
        // object.
        if (instance == null)
        {
            instance = new SessionManager2();
        }
        return instance;
    }

    /**
     * Overwrites any listener already saved; createScreen also overwrites this value with the
     * listener that is current when the screen is created.
     */
    public void setPrevFunctionState(BaseNaviListener listener)
    {

        Logger.debug("SessionManager","setPrevFunctionState:" + ((listener == null) ? "null" : listener.getLogTag()) );
        // A null listener means disconnect will skip restoring any listener.
        this.prevState = listener;
    }


    // -------------------- Screens --------------------

    private Session session;
    /**
     * Both this and the session field are set by createScreen and cleared by disconnect; the inner
     * helpers and callbacks read them at call time, so they must handle null.
     */
    private MapScreen2 screen;

    /**
     * Creates the map screen for the given session and marks the session as connected.
     *
     * @return the map screen
     */
    public Screen createScreen(Session session, boolean demo)
    {
        Logger.traceIn(session, demo);

        // The current listener is saved before anything else changes it, so disconnect can later
        // restore the pre-car state.
        this.prevState = NaviEventManager.getInstance().getNaviFunction();


        state = ConnectionState.CONNECTED;

        this.session = session;

        // Any running alternate-route search is stopped before the car screen takes over, but only
        // when application info is available to make the request.
        if (NaviEventManager.getInstance().getRoutingManager().isSearchingAlternateRoutes() == true)
        {
            ApplicationInfo appInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (appInfo != null)
            {
                Logger.info("SessionManager", "onCreateScreen requestStopSearchAlternateRoutes call");
                NaviEventManager.getInstance().requestStopAlternateRoutes(appInfo);
            }
        }

        // Sends the link service a guidance cancel, tagged with the current guidance mode, before
        // the car session starts.
        LocationLinkServiceManager.getInstance().sendCancelGuidance(NaviEventManager.getInstance().getGuidanceState().getMode());

        CarContext carContext = session.getCarContext();
        Context context = carContext.getApplicationContext();
        // The application context, not the car context, is attached, so settings lookups in
        // SessionOnboardUtils keep working through NaviEventManager.getContext().
        NaviEventManager.getInstance().attachContext(context);

        carContext.getCarService(NavigationManager.class).setNavigationManagerCallback(new NavigationManagerCallback()
        {
            @Override
            public void onAutoDriveEnabled()
            {
                // The host reports auto-drive here; this is the only place demoMode becomes true,
                // separate from the demo argument passed to the screen.
                demoMode = true;
            }

            @Override
            public void onStopNavigation()
            {
                // Stopping navigation from the car host pauses the map screen; the screen is not
                // discarded, and refreshScreen can start it again.
                if (screen != null)
                {
                    screen.pause();
                }
            }
        });

        // Registering as a lifecycle observer is what lets onDestroy reset demo mode when this
        // session ends.
        session.getLifecycle().addObserver(this);
        NaviComponents.getInstance().setCarOperationMode(true);
        // The screen is assigned inside the traceOut argument, so the field is already set when it
        // is returned on the next line.
        Logger.traceOut(this.screen = new MapScreen2(session.getCarContext(), demo));
        return this.screen;
    }

    public SessionOnboardUtils getOnboardUtils()
    {
        return onboardUtils;
    }

    /**
     * Supplies the onboard service with the data and actions it needs from the platform. Each
     * getter reads current settings through NaviEventManager's context on every call and returns a
     * fixed default when no context is attached.
     */
    public class SessionOnboardUtils extends HmiOBSUtilsDependOnOS
    {
        private Bitmap mGuidanceViewBitmap = null;

        @Override
        public HmiOBSResult captureGuidanceView()
        {
            Logger.traceIn();
            // Capture mode is switched on before the latest frame is fetched; clearGuidanceView
            // switches it back off.
            NaviComponents.getInstance().setMapCaptureModeEnable(null, true);
            mGuidanceViewBitmap = NaviComponents.getInstance().getLatestMapCaptureData(null);

            // The result is ERROR whenever no captured bitmap is available yet, and SUCCESS only
            // when one was stored.
            HmiOBSResult result = HmiOBSResult.ERROR;
            if (mGuidanceViewBitmap != null)
            {
                result = HmiOBSResult.SUCCESS;
            }

            Logger.traceOut(result);
            return result;
        }

        @Override
        public void clearGuidanceView()
        {
            Logger.traceIn();
            NaviComponents.getInstance().setMapCaptureModeEnable(null, false);
            mGuidanceViewBitmap = null;
            Logger.traceOut();
        }

        /**
         * Returns whatever the last captureGuidanceView stored, or null after clearGuidanceView or
         * before any capture.
         */
        public Bitmap getGuidanceViewBitmap()
        {
            Logger.debug("SessionManager", "mGuidanceViewBitmap is" + mGuidanceViewBitmap + " at getGuidanceViewBitmap");
            return mGuidanceViewBitmap;
        }

        @Override
        public GuidanceViewSurface getGuidanceViewSurface()
        {
            Logger.traceIn();

            GuidanceViewSurface guidanceViewSurface = new GuidanceViewSurface()
            {
                // Density is read once, when the surface object is built, and is cast to int, so a
                // fractional density such as 2.75 becomes 2. With no session it is 1.
                private int density = session == null ? 1 : (int)session.getCarContext().getResources().getDisplayMetrics().density;

                @Override
                public int getWidth()
                {
                    // The guidance view is square at 500 units per side scaled by the truncated
                    // density; for example, density 2 gives 1000 × 1000 pixels.
                    int width = 500 * density;
                    Logger.debug("SessionManager", "width:" + width + " at getGuidanceViewSurface#getWidth");

                    return width;
                }

                @Override
                public int getHeight()
                {
                    int height = 500 * density;
                    Logger.debug("SessionManager", "height:" + height + " at getGuidanceViewSurface#getHeight");
                    return height;
                }

                @Override
                public double getScaleFactor()
                {
                    Logger.debug("SessionManager", "density:" + density + " at getGuidanceViewSurface#getScaleFactor");
                    // The scale factor reported is the same truncated integer density used for the
                    // width and height.
                    return density;
                }

                @Override
                public Object getSurface()
                {
                    // No rendering surface is supplied; callers receive only dimensions and scale.
                    return null;
                }
            };

            Logger.traceOut(guidanceViewSurface);
            return guidanceViewSurface;
        }

        @Override
        public void callOnUIThread(final HmiOBSCallback callback)
        {
            Logger.traceIn();

            if (callback != null)
            {
                // Each call posts the callback to the main looper and returns at once; the
                // callback runs later on the UI thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.run();
                    }
                });
            }
            else
            {
                Logger.error("SessionManager", "callback is null at callOnUIThread");
            }
            Logger.traceOut();
        }

        @Override
        public ArrayList getActivePoiCategoryIds()
        {
            Logger.traceIn();
            // Falls back to an empty list when there is no context or the category list cannot be
            // created.
            ArrayList activeCategoryIds = new ArrayList();
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                final PoiCategories poiCategories = PoiCategories.create(applicationContext);

                if (poiCategories != null)
                {
                    activeCategoryIds = poiCategories.getVisibleIds();
                }
            }
            Logger.traceOut(activeCategoryIds);

            return activeCategoryIds;
        }

        @Override
        public HmiOBSCarSize loadCarSizeFromNaviSetting()
        {
            // Always reports the standard car size; no setting is read.
            return HmiOBSCarSize.ANCARSIZESTANDARD;
        }

        @Override
        public RouteSearchMode getRouteSearchMode()
        {
            Logger.traceIn();
            RouteSearchMode routeSearchMode = RouteSearchMode.CAR;
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                RouteSearchSetting routeSearchSetting = RouteSearchSetting.loadSetting(applicationContext);
                // Stored search type 2 maps to WALKING and 5 to LAST_MILE; every other value, and
                // a missing context, leaves CAR.
                switch (routeSearchSetting.searchType)
                {
                case 2:
                    routeSearchMode = RouteSearchMode.WALKING;
                    break;

                case 5:
                    routeSearchMode = RouteSearchMode.LAST_MILE;
                    break;

                default:
                    break;
                }
            }

            Logger.traceOut(routeSearchMode);

            return routeSearchMode;
        }

        @Override
        public RouteSearchSettings getRouteSearchSetting()
        {
            Logger.traceIn();

            //Default values are returned if there is no context to which NaviEventManager is attached.
            boolean routeFerriesEnabled = true;
            boolean routeHighwaysEnabled = true;
            boolean routeSmartICEnabled = true;
            boolean routeTollRoadsEnabled = true;
            // These defaults match a configuration in which nothing is avoided except alleys,
            // which maps to 3 below.
            int routingAreaRestrictionArea = 3;
            HighwayTollsCalculationMode highwayTollsCalculationMode = HighwayTollsCalculationMode.ETC;

            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                RouteSearchSetting routeSearchSetting = RouteSearchSetting.loadSetting(applicationContext);
                // Stored options record what to avoid, so each flag is inverted; for example,
                // avoidFerry true becomes routeFerriesEnabled false.
                routeFerriesEnabled = !routeSearchSetting.carOptions.avoidFerry;
                routeHighwaysEnabled = !routeSearchSetting.carOptions.avoidHighway;
                routeSmartICEnabled = !routeSearchSetting.carOptions.avoidSmartIC;
                routeTollRoadsEnabled = !routeSearchSetting.carOptions.avoidTollRoads;
                // Avoiding alleys selects restriction value 3, and allowing them selects 4.
                routingAreaRestrictionArea = routeSearchSetting.carOptions.avoidAlley ? 3 : 4;
                highwayTollsCalculationMode = routeSearchSetting.carOptions.highwayTollsCalculationMode;
            }

            RouteSearchSettings settings = new RouteSearchSettings(routeFerriesEnabled, routeHighwaysEnabled, routeSmartICEnabled, routeTollRoadsEnabled, routingAreaRestrictionArea, highwayTollsCalculationMode);

            Logger.traceOut(settings);
            return settings;
        }

        @Override
        public MapFontSize getMapFontSize()
        {
            Logger.traceIn();
            MapFontSize mapFontSize = MapFontSize.MEDIUM;
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                // Stored font size 0 maps to SMALL and 1 to MEDIUM; any other value, including
                // out-of-range ones, maps to LARGE. MEDIUM is used only when there is no context.
                switch (SettingsStore.loadNaviSetting(applicationContext).mapFontSize)
                {
                case 0:
                    mapFontSize = MapFontSize.SMALL;
                    break;

                case 1:
                    mapFontSize = MapFontSize.MEDIUM;
                    break;

                default:
                    mapFontSize = MapFontSize.LARGE;
                    break;
                }
            }
            Logger.traceOut(mapFontSize);
            return mapFontSize;
        }

        @Override
        public AutoZoomSetting getAutoZoomSetting()
        {
            Logger.traceIn();
            AutoZoomSetting autoZoomSetting = AutoZoomSetting.DISABLED;
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                // AUTO zoom is enabled only when a context exists and the stored flag is true.
                if (SettingsStore.loadNaviSetting(applicationContext).autoZoomEnabled == true)
                {
                    autoZoomSetting = AutoZoomSetting.ENABLED;
                }

            }
            Logger.traceOut(autoZoomSetting);

            return autoZoomSetting;
        }

        @Override
        public MapTintType getMapTintType()
        {
            Logger.traceIn();
            // The car's dark-mode state is read first so that an automatic tint setting can follow
            // the car display.
            DayNightMode bDarkMode = DayNightMode.DAYNIGHTMODE_DAY;

            if (session != null && session.getCarContext().isDarkMode() == true)
            {
                bDarkMode = DayNightMode.DAYNIGHTMODE_NIGHT;
            }

            // AUTO is returned only when no context is attached; with a context, the result is
            // always resolved to DAY or NIGHT.
            MapTintType dayNightMode = MapTintType.AUTO;

            Context applicationContext = NaviEventManager.getInstance().getContext();
            if (applicationContext != null)
            {
                int setting = SettingsStore.loadNaviSetting(applicationContext).mapTintMode;

                // The stored tint is compared with DayNightMode ordinals; for example, a value
                // equal to the NIGHT ordinal forces NIGHT even if the car display is in light
                // mode.
                if (setting == DayNightMode.DAYNIGHTMODE_DAY.ordinal())
                {
                    dayNightMode = MapTintType.DAY;
                }
                else if (setting == DayNightMode.DAYNIGHTMODE_NIGHT.ordinal())
                {
                    dayNightMode = MapTintType.NIGHT;
                }
                else
                {
                    // Any other setting follows the car's dark mode
                    if (bDarkMode == DayNightMode.DAYNIGHTMODE_NIGHT)
                    {
                        dayNightMode = MapTintType.NIGHT;
                    }
                    else
                    {
                        dayNightMode = MapTintType.DAY;
                    }
                }
            }
            Logger.traceOut(dayNightMode);
            return dayNightMode;
        }

        @Override
        public DrivingCautionNaviSettings loadDrivingCautionSettingsFromNaviSetting()
        {
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext == null)
            {
                Logger.debug("SessionManager", "Context is null at loadDrivingCautionSettingsFromNaviSetting");

                // Every caution is reported as disabled when there is no context or no stored
                // caution settings.
                return new DrivingCautionNaviSettings(false, false, false, false);
            }

            DrivingCautionSettings drivingCautionSettings = SettingsStore.loadDrivingCautionSettings(applicationContext);

            if (drivingCautionSettings == null)
            {
                Logger.debug("SessionManager", "drivingCautionSettings is null at loadDrivingCautionSettingsFromNaviSetting");
                return new DrivingCautionNaviSettings(false, false, false, false);
            }

            // Arguments are passed in the order lanes, merging traffic, railway crossing, accident
            // black spot; the constructor's parameters must keep this order.
            return new DrivingCautionNaviSettings(drivingCautionSettings.getLanesCautionEnabled(),
                    drivingCautionSettings.getMergingTrafficAheadCautionEnabled(),
                    drivingCautionSettings.getRailwayCrossingCautionEnabled(),
                    drivingCautionSettings.getAccidentBlackSpotCautionEnabled());
        }

        @Override
        public String getMapStyleJson(MapStyleJsonType type, boolean navigating)
        {
            Logger.traceIn(type, navigating);
            // The empty string is returned for a missing context or any style type other than the
            // two handled below.
            String styleJson = "";

            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                switch (type)
                {
                case MAP_THEME:
                    List mapThemes = MapDesignUtil.getThemeEntries(applicationContext, navigating, false);

                    // Takes the second element of the third theme entry pair, which assumes the
                    // theme list has at least three entries.
                    styleJson = (String) ((Pair) mapThemes.get(2)).second;
                    break;

                case CURRENT_POSITION_ICON:
                    // The current-position icon style depends on whether guidance is running.
                    SettingsStore.IconType iconType = (navigating ? SettingsStore.IconType.GUIDANCE : SettingsStore.IconType.NO_GUIDANCE);

                    styleJson = MapDesignUtil.createCurrentIconJson(applicationContext, iconType);
                    break;

                default:
                    break;
                }
            }

            Logger.traceOut(styleJson);
            return styleJson;
        }

        @Override
        public YearDateTime getCurrentTime()
        {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            final int year = cal.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added; for example, January (0) is sent as 1.
            final int month = cal.get(Calendar.MONTH) + 1;
            final int date = cal.get(Calendar.DAY_OF_MONTH);
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            // Seconds are always sent as 0, so the time has minute precision.
            final int second = 0;
            final int weekOfDay = cal.get(Calendar.DAY_OF_WEEK);
            final boolean isUTC = true;

            return new YearDateTime(isUTC, year, month, date, hour, minute, second, weekOfDay);
        }

        @Override
        public YearDateTime getArrivalTime(int requiringTime)
        {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Adds the required minutes in UTC, and Calendar carries any overflow into the hour,
            // date, month and weekday. For example, 23:30 plus 45 minutes becomes 00:15 on the
            // next day.
            cal.add(Calendar.MINUTE, requiringTime);
            final int year = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH) + 1;
            final int date = cal.get(Calendar.DAY_OF_MONTH);
            final int hour = cal.get(Calendar.HOUR_OF_DAY);
            final int minute = cal.get(Calendar.MINUTE);
            final int second = 0;
            final int weekOfDay = cal.get(Calendar.DAY_OF_WEEK);
            final boolean isUTC = true;

            return new YearDateTime(isUTC, year, month, date, hour, minute, second, weekOfDay);
        }

        @Override
        public InitNaviParam createInitNaviParam()
        {
            Logger.traceIn();
            Context context = NaviEventManager.getInstance().getContext();
            // Map data is marked INTERNAL unless the stored setting selects external data.
            String mapDataPath = "INTERNAL";

            if (context != null)
            {
                if (SettingsStore.loadNaviSetting(context).useExternalMapData == true)
                {
                    // Choosing external map data also marks the audio guidance player as started,
                    // as a side effect of building this parameter.
                    AudioGuidancePlayer.getInstance().markStarted();
                    mapDataPath = "EXTERNAL";
                }
            }

            // While SDL is active, the route summary comes from the signed-in account; otherwise
            // it comes from the group stored through setNaviSettings. Both paths build the
            // parameter the same way.
            if (NaviHmiFragment.isSdlActive() == true)
            {
                AuthServiceManager2 authServiceManager = AuthServiceManager2.getInstance();

                NamedItemGroup summary = authServiceManager.getUserAccountInfo().routeSummary;
                InitNaviParam initNaviParam;

                if (summary != null)
                {
                    initNaviParam = new InitNaviParam(
                            "jp.co.ralmetro.hmi",
                            "JAPANESE",
                            summary.getSubtitle(),
                            summary.getSegments(),
                            summary.getWaypoints(),
                            mapDataPath);
                }
                else
                {
                    // With no account summary, empty language and subtitle values and empty lists
                    // are sent, while the same map-data path is kept.
                    initNaviParam = new InitNaviParam(
                            "jp.co.ralmetro.hmi",
                            "",
                            "",
                            new ArrayList<>(),
                            new ArrayList<>(),
                            mapDataPath);
                }

                Logger.traceOut(initNaviParam);
                return initNaviParam;
            }
            else
            {
                // Uses the last value passed to setNaviSettings, which may be null if it was never
                // set.
                NamedItemGroup summary = naviSettings;
                InitNaviParam initNaviParam;

                if (summary != null)
                {
                    initNaviParam = new InitNaviParam(
                            "jp.co.ralmetro.hmi",
                            "JAPANESE",
                            summary.getSubtitle(),
                            summary.getSegments(),
                            summary.getWaypoints(),
                            mapDataPath);
                }
                else
                {
                    initNaviParam = new InitNaviParam(
                            "jp.co.ralmetro.hmi",
                            "",
                            "",
                            new ArrayList<>(),
                            new ArrayList<>(),
                            mapDataPath);
                }

                Logger.traceOut(initNaviParam);
                return initNaviParam;

            }
        }

        @Override
        public void saveDataForResumeRoute(byte[] data)
        {
            Logger.traceIn(data);
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                // The resume-route data is stored only when a context exists; otherwise it is
                // silently not saved.
                SettingsStore.saveDataForResumeRoute(applicationContext, data);
            }
            Logger.traceOut();
        }

        @Override
        public void clearDataForResumeRoute()
        {
            Logger.traceIn();
            Context applicationContext = NaviEventManager.getInstance().getContext();

            if (applicationContext != null)
            {
                // As with saving, clearing is skipped when no context is attached.
                SettingsStore.clearDataForResumeRoute(applicationContext);
            }
            Logger.traceOut();
        }

        public void reset()
        {
        }
    }

    /**
     * Notifies the onboard service that the day/night mode changed
     *
     * @param data the data
     */
    public void onDayNightChanged(Bundle data)
    {
        Logger.traceIn(data);
        // Only signals the change; the service is expected to query the new tint through
        // getMapTintType.
        HmiOnboardService.get().notifyDayNightModeChanged();
        Logger.traceOut();
    }

    /**
     * Handle Navigate intent
     *
     * @param intent the intent
     */
    private void handleNavigateIntent(Intent intent)
    {
        Logger.traceIn(intent);
        String dataString = intent.getDataString();
        Logger.debug("SessionManager", "dataString:" + dataString);

        if (dataString != null)
        {
            Uri dataUri =
                    Uri.parse("http://" + intent.getDataString()); // prefixed so that the query parameter can be parsed
            String query = dataUri.getQueryParameter("q");

            // Intents whose data has no q parameter, or an empty one, are ignored without any
            // logging.
            if (query != null && query.isEmpty() == false)
            {
                Session session = this.session;

                if (session != null)
                {
                    CarContext carContext = session.getCarContext();
                    ScreenManager screenManager = carContext.getCarService(ScreenManager.class);

                    try
                    {
                        // getTop can throw IllegalStateException, and the session's services can
                        // fail with null pointers during teardown; both are caught and logged so
                        // the intent is simply dropped.
                        Screen topScreen = screenManager.getTop();

                        // Only AndroidAutoScreen can show a location query; with any other screen on
                        // top the query is ignored.
                        if (topScreen instanceof AndroidAutoScreen)
                        {
                            // The query is split on literal plus signs, and each piece becomes one
                            // entry in the list shown on the screen.
                            String[] split = query.split("\\+");
                            ArrayList<String> locationArrayList = new ArrayList<String>(Arrays.asList(split));
                            ((AndroidAutoScreen)topScreen).showLocationQueryResult(locationArrayList);
                        }
                    }
                    catch (NullPointerException e)
                    {
                        Logger.error("SessionManager", "NullPointerException at onGetActionNavigate", e);
                    }
                    catch (IllegalStateException e)
                    {
                        Logger.error("SessionManager", "IllegalStateException at onGetActionNavigate", e);
                    }
                }
                else
                {
                    Logger.error("SessionManager", "mSession is null at onGetActionNavigate");
                }
            }
        }

        Logger.traceOut();
    }

    /**
     * Receives the asynchronous stop result from disconnect; it only logs and does not change any
     * manager state.
     */
    private static class ServiceStopCallback extends HmiOnboardServiceStopCallback
    {
        @Override
        public void onOBSStopCompleted(HmiOBSResult result)
        {
            Logger.debug("SessionManager", "ServiceStopCallback#onOBSStopCompleted:" + result);
        }
    }

    /**
     * Route summary used by createInitNaviParam when SDL is not active.
     */
    private NamedItemGroup naviSettings;

    public void setNaviSettings(NamedItemGroup naviSettings)
    {
        this.naviSettings = naviSettings;
    }

    /**
     * A Runnable that can also be marked canceled and asked whether it has been.
     */
    public interface CancelableRunnable extends Runnable
    {
        boolean isCanceled();

        void cancel();
    }
}
