/*
 * Startup map screen that shows a loading template while the navigation session is brought up.
 * onStart2 posts initTask, which installs a session controller and then either authenticates first
 * or goes straight to starting the onboard service. When the start callback reports success on the
 * main thread, stored map display settings are applied and the next screen is chosen: a
 * confirmation dialog for demo, walking or resumable-route states, the guidance screen when
 * guiding, or null. Search words that arrive meanwhile, from acceptSearchWords or dialog results,
 * are kept in the shared searchWords field.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.fragment.app.Fragment;

import app.automotive.screen.ConfirmResumeGuidanceScreen;
import app.automotive.screen.ConfirmStartAndroidAutoScreen;
import app.audio.NaviEventManager;
import config.AppConfig;
import app.guidance.BaseGuidanceListener;
import app.guidance.deferred.DefaultNaviController;
import app.guidance.deferred.SessionNaviController;
import app.log.Logger;
import app.map.RouteSearchSetting;
import app.map.SettingsStore;

import app.service.AuthServiceManager2;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import app.session.SessionManager2;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSGuidingStatus;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardServiceStartCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public class InitializingMapScreen extends NavigationScreen {

    /**
     * cancel only sets the canceled flag that isCanceled returns.
     */
    private final SessionManager2.CancelableRunnable initTask = new SessionManager2.CancelableRunnable() {
        public boolean canceled = false;

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void run() {
            // The previous function state is recorded before the controller is replaced, so it
            // captures what was active before initialization.
            SessionManager2.getInstance().setPrevFunctionState(NaviEventManager.getInstance().getNaviFunction());
            NaviEventManager.getInstance().setNaviController(new SessionNaviController(null));
            // Authentication comes first only when all three hold: SDL is active, there is no
            // application info yet, and the auth service is named "Client Authentication".
            // Otherwise the service starts without it.
            if (AppConfig.isSdlActive() && NaviEventManager.getInstance().getApplicationInfo() == null && AuthServiceManager2.getInstance().getServiceName().equals("Client Authentication")) {
                authenticate();
            } else {
                startOnboardService();
            }
        }
    };

    public InitializingMapScreen(MapHost mapHost, CarContext carContext, mapscreen.MapScreen2.MapStateProvider navState) {
        super(mapHost, carContext, navState);
        Logger.logInfo();
    }

    private boolean isOnFootMode() {
        return NaviEventManager.getInstance().getGuidanceState().getDefaultTransportationMeansDetail() == TransportationMeansDetail.ON_FOOT;
    }

    private boolean isGuiding() {
        HmiOBSRouting hmiOBSRouting = getRouting();
        return (hmiOBSRouting != null) && (hmiOBSRouting.getGuidingStatus() == HmiOBSGuidingStatus.STARTED);
    }

    private boolean isNoRouteState() {
        HmiOBSRouting hmiOBSRouting = getRouting();
        // The routing status must be NO_ROUTE and the saved resume data must be non-empty. A null
        // or zero-length array means there is nothing to resume.
        byte[] ba = SettingsStore.loadDataForResumeRoute(carContext);
        return (hmiOBSRouting != null) && (hmiOBSRouting.getGuidingStatus() == HmiOBSGuidingStatus.NO_ROUTE) && (ba != null) && (ba.length > 0);
    }

    private boolean isDemoMode() {
        // True only when the stored search type is 2 or 5 and the guidance mode is also DEMO;
        // either condition alone gives false.
        int requestSettings = RouteSearchSetting.loadSetting(carContext).searchType;
        return (requestSettings == 2
                || requestSettings == 5)
                && NaviEventManager.getInstance().getGuidanceState().getMode() == BaseGuidanceListener.GuidanceMode.DEMO;
    }

    private void applyMapDisplaySettings() {
        HmiOBSMap hmiOBSMap = getMap();
        if (hmiOBSMap != null) {
            int trafficJamFilterFlag = SettingsStore.loadAndroidAutoTrafficInfoFilterFlag(carContext);
            hmiOBSMap.showTrafficJamInfoOnMap(trafficJamFilterFlag);

            NaviEventManager.GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
            // The loaders get true for GUIDANCE or DEMO_GUIDANCE and false for any other kind.
            // toggleMapDisplayMode saves with true only for GUIDANCE.
            MapDisplayMode mapDisplayMode = SettingsStore.loadAndroidAutoDisplayMode(carContext, NaviEventManager.GuidanceKind.GUIDANCE == guidanceKind || NaviEventManager.GuidanceKind.DEMO_GUIDANCE == guidanceKind);
            hmiOBSMap.setMapDisplayMode(mapDisplayMode);

            boolean buildings3dMapVisibility = SettingsStore.loadAndroidAutoBuildingVisibility(carContext, NaviEventManager.GuidanceKind.GUIDANCE == guidanceKind || NaviEventManager.GuidanceKind.DEMO_GUIDANCE == guidanceKind);
            hmiOBSMap.setVisibility3DBuildingsMap(buildings3dMapVisibility);

            Logger.debug("MapScreen#Initializing", "Traffic Jam Mode is " + trafficJamFilterFlag + " Display Mode is " + mapDisplayMode + " 3D Buildings Map Visibility is " + buildings3dMapVisibility);
        }
    }

    /**
     * Checks run in a fixed order: demo mode beats walking, and both beat a resumable route. Only
     * when none applies does the guiding status pick the next screen. Example: with demo mode and
     * on-foot both true, only the demo stop question appears.
     */
    private void showStopGuidanceDialog() {
        if (isDemoMode()) {
            String messageText = carContext.getString(R.string.nav_hmi_android_auto_stop_demo_guidance_question_message_for_sdl);
            ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
            ConfirmStartAndroidAutoScreen alertScreen = new ConfirmStartAndroidAutoScreen(carContext, messageText);
            screenManager.pushForResult(alertScreen, result -> {
                if (result != null) {
                    // The result is cloned before reading. A null result, or confirm_result false,
                    // changes nothing and leaves this screen in place.
                    Bundle resultData = (Bundle) ((Bundle) result).clone();
                    boolean confirmResult = resultData.getBoolean("confirm_result", false);
                    if (confirmResult) {
                        // Only a non-null list replaces searchWords, so words stored earlier
                        // survive a result that carries none.
                        if (resultData.getStringArrayList("search_words") != null) {
                            searchWords = resultData.getStringArrayList("search_words");
                        }
                        host.switchScreen(new StopGuidanceWaitScreen(host, carContext, navState));
                    }
                }
            });
        } else if (isOnFootMode()) {
                    String messageText = carContext.getString(R.string.nav_hmi_android_auto_stop_walk_guidance_question_message_for_sdl);
                    ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
                    ConfirmStartAndroidAutoScreen alertScreen = new ConfirmStartAndroidAutoScreen(carContext, messageText);
                    screenManager.pushForResult(alertScreen, result -> {
                        if (result != null) {
                            Bundle resultData = (Bundle) ((Bundle) result).clone();
                            boolean confirmResult = resultData.getBoolean("confirm_result", false);
                            if (confirmResult) {
                                if (resultData.getStringArrayList("search_words") != null) {
                                    searchWords = resultData.getStringArrayList("search_words");
                                }
                                host.switchScreen(new StopGuidanceWaitScreen(host, carContext, navState));
                            }
                        }
                    });
        } else if (isNoRouteState()) {
              ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
              ConfirmResumeGuidanceScreen alertScreen = new ConfirmResumeGuidanceScreen(carContext);

              // Both answers switch screens here. Confirming resumes the saved route and drops the
              // search words. Declining keeps any returned words and stops guidance.
              screenManager.pushForResult(alertScreen, result -> {
                  if (result != null) {
                      Bundle resultData = (Bundle) ((Bundle) result).clone();
                      boolean confirmResult = resultData.getBoolean("confirm_result", false);
                      if (confirmResult) {
                          searchWords = null;
                          host.switchScreen(new ResumeGuidanceWaitScreen(host, carContext, navState));
                      } else {
                          if (resultData.getStringArrayList("search_words") != null) {
                              searchWords = resultData.getStringArrayList("search_words");
                          }
                          host.switchScreen(new StopGuidanceWaitScreen(host, carContext, navState));
                      }
                  }
              });
        } else {
            if (isGuiding()) {
                host.switchScreen(new AbsNaviFragment(host, carContext, navState));
            } else {
                // With no guidance running, the host receives null instead of a screen.
                host.switchScreen(null);
            }
        }
    }

    private void startOnboardService() {
        HmiOnboardService.get().start(new HmiOnboardServiceStartCallback() {
            @Override
            public void onOBSStartCompleted(final HmiOBSResult start_result) {
                // The callback's thread is not assumed. Posting to the main looper runs the
                // controller swap, the map settings and the screen switching on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // DefaultNaviController replaces the session controller whatever the start
                        // result. On failure, no dialog or screen switch follows.
                        NaviEventManager.getInstance().setNaviController(new DefaultNaviController());
                        if (start_result.equals(HmiOBSResult.SUCCESS)) {
                            applyMapDisplaySettings();
                            showStopGuidanceDialog();
                        }
                        // Seeded only when the table is empty, whatever the start result, so an
                        // existing table is never overwritten. Labels and keys pair by index: the
                        // second label (fastest) goes with FASTEST, and the third (economy) with
                        // CHEAPEST.
                        if (RouteSearchSetting.getCostModelTable().getItems().isEmpty()) {
                            ArrayList<String> items = new ArrayList<>();
                            ArrayList<CarCostModel> keys = new ArrayList<>();
                            Collections.addAll(items, new String[]{
                                    carContext.getString(R.string.nav_hmi_cost_model_balance_for_sdl),
                                    carContext.getString(R.string.nav_hmi_cost_model_fastest_for_sdl),
                                    carContext.getString(R.string.nav_hmi_cost_model_economy_for_sdl),
                                    carContext.getString(R.string.nav_hmi_cost_model_shortest_for_sdl),
                                    carContext.getString(R.string.nav_hmi_cost_model_expensive_for_sdl)});
                            Collections.addAll(keys, new CarCostModel[]{
                                    CarCostModel.BALANCED,
                                    CarCostModel.FASTEST,
                                    CarCostModel.CHEAPEST,
                                    CarCostModel.SHORTEST,
                                    CarCostModel.EXPENSIVE});
                            RouteSearchSetting.setCostModelTable(items, keys, carContext);
                        }
                    }
                });
            }
        });
    }

    private void showAccessErrorDialog() {
        String messageText = carContext.getString(R.string.nav_hmi_nav_hmi_access_error_message_for_sdl);
        ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
        ConfirmStartAndroidAutoScreen alertScreen = new ConfirmStartAndroidAutoScreen(carContext, messageText);
        // Confirming restarts authenticate from the beginning. Declining, or a null result, leaves
        // initialization stopped on this screen.
        screenManager.pushForResult(alertScreen, result -> {
            if (result != null) {
                Bundle resultData = (Bundle) ((Bundle) result).clone();
                boolean confirmResult = resultData.getBoolean("confirm_result", false);
                if (confirmResult) {
                    if (resultData.getStringArrayList("search_words") != null) {
                        searchWords = resultData.getStringArrayList("search_words");
                    }
                    authenticate();
                }
            }
        });
    }

    public void authenticate() {
        // Without a service token, nothing is requested and only a log line is written, so
        // initialization goes no further.
        if (AuthServiceManager2.getInstance().getServiceToken() == null) {
            Logger.debug("MapScreen#Initializing", "デバイスIDがランチャー側から渡されていない");
        } else {
            AuthServiceManager2.getInstance().requestAccessToken(new AuthServiceManager2.AuthCallback() {
                @Override
                public void onStart(Fragment fragment) {
                }

                @Override
                public void onAuthResult(ServiceManagerBase.Result2 code) {
                    // A successful result without a user token is handled as an access error, not
                    // a start.
                    if (code == ServiceManagerBase.Result2.SUCCESS) {
                        if (AuthServiceManager2.getInstance().getUserAccountInfo().token != null) {
                            startOnboardService();
                        } else {
                            showAccessErrorDialog();
                        }
                    } else {
                        Context context = NaviEventManager.getInstance().getContext();
                        // A failure with stored login status 1 resets it to 0, clears any resume
                        // route and retries. The retry then sees status 0, so a second failure
                        // shows the access error dialog instead of looping.
                        if (context != null && (SettingsStore.loadLoginStatus(context) == 1)) {
                            SettingsStore.saveLoginStatus(context, 0);
                            SettingsStore.clearResumeRouteIfNotNull(context);
                            authenticate();
                        } else {
                            showAccessErrorDialog();
                        }
                    }

                }
            });
        }

    }

    @Override
    public String getScreenId() {
        return "MapScreen#Initializing";
    }

    @Override
    public void onPause() {
        Logger.logInfo();
        super.onPause();
        // The field is final and the flag is never reset, so a later onStart2 posts this same,
        // already-canceled instance.
        initTask.cancel();
    }

    @Override
    public boolean acceptSearchWords(ArrayList searchWords) {
        Logger.logInfo();
        // Keeps the words but returns false, and unlike the base class shows no toast.
        this.searchWords = searchWords;
        return false;
    }

    @Override
    public void onStart2() {
        Logger.logInfo();
        // Initialization is handed to NaviEventManager instead of running inside onStart2.
        NaviEventManager.getInstance().postRunnable(initTask);
    }
}
