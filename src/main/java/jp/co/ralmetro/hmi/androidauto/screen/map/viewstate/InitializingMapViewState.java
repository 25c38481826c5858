/*
 * Drives the map screen's start-up while a loading template is shown. onStart registers
 * preparingCallback with EventManager, and when that callback runs it switches to
 * FragmentNaviFunction and then either authenticates or starts HmiOnboardService directly. A
 * successful authentication starts the service; a failure may retry once and otherwise shows an
 * access-error dialog, and confirming that dialog authenticates again. When the service start
 * reports back on the main looper, the function state becomes MapNaviFunction, map settings are
 * applied and handleStopRequest picks the next view state, asking the user first about demo,
 * walking or resumable guidance.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.CarContext;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSGuidingStatus;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.ConfirmResumeGuidanceScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.ConfirmStartAndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.state.function.FragmentNaviFunction;
import jp.co.ralmetro.hmi.state.function.MapNaviFunction;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/***
 * 地図画面で初期化中画面を表示しているViewStateクラス
 *
 */
public class InitializingMapViewState extends LoadingMapViewState {

    /**
     * Only logs here; the start-up work begins after onStart has handed preparingCallback to
     * EventManager.
     */
    public InitializingMapViewState(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition condition) {
        super(listener, carContext, condition);
        HmiLog.logInfo();
    }

    /**
     * デモガイダンス中かどうか判定する
     *
     * @return　true：デモガイダンス中　false：デモガイダンス中でない
     */
    private boolean isDemoGuidance() {
        // Reads the search type from a freshly created RouteSearchSettings2 on each call. Only
        // types 2 and 5 count, and only together with the DEMO guidance mode, so type 2 in any
        // other mode returns false.
        int searchType = RouteSearchSettings2.create(carContext).searchType;
        return (2 == searchType
                || 5 == searchType)
                && GuidanceState.GuidanceMode.DEMO == EventManager.getInstance().getGuidanceState().getGuidanceMode();
    }

    private boolean isOnFootRoute() {
        // Walking is judged only by the transport detail of the current guidance state,
        // independent of the search type used by isDemoGuidance.
        return TransportationMeansDetail.ON_FOOT == EventManager.getInstance().getGuidanceState().getTransportationMeansDetail();
    }

    /**
     * 認証エラーダイアログを表示する
     */
    private void showAccessErrorDialog() {
        //　コールバック処理生成
        String message = carContext.getString(R.string.nav_hmi_nav_hmi_access_error_message);
        ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
        // A null result ends the callback with no retry, so the state keeps showing its loading
        // template.
        screenManager.pushForResult(new ConfirmStartAndroidAutoScreen(carContext, message),
                new OnScreenResultListener() {
            @Override
            public void onScreenResult(Object result) {
                if (result == null) {
                    return;
                }
                // Reads from a copy of the returned Bundle; a non-null result that is not a Bundle
                // would throw ClassCastException here.
                Bundle clone = (Bundle) ((Bundle) result).clone();
                boolean isConfirmed = clone.getBoolean("confirm_result", false);
                if (isConfirmed) {
                    // Search words are copied only when present, so items stored earlier by
                    // onNavigationIntent survive a result that has none.
                    if (clone.getStringArrayList("search_words") != null) {
                        items = clone.getStringArrayList("search_words");
                    }
                    // Confirming starts another authentication attempt, so failure and this dialog
                    // can repeat as often as the user confirms.
                    authenticate();
                }
            }
        });
    }

    /**
     * OnBoardServicesの起動処理
     */
    private void startOnboardService() {
        // The completion work is posted to the main looper, so the function-state change, screen
        // pushes and map calls below run on the main thread whichever thread delivers the result.
        HmiOnboardService.get().start((result) -> {
                new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                    @Override
                    public void run() {
                        //　初期化処理完了のため、連続したナビゲーションインテント対応のFunctionStateに遷移させる
                        EventManager.getInstance().changeFunctionState(new MapNaviFunction());
                        // Map settings and the stop-request decision follow only SUCCESS. On any
                        // other result the function state still changes and cost models may still
                        // be seeded, but no next view state is chosen here.
                        if (result.equals(HmiOBSResult.SUCCESS)) {
                            applyMapDisplaySettings();
                            handleStopRequest();
                        }

                        // Defaults are written only when no cost models are stored yet, so models
                        // already present are not overwritten by this path.
                        if (RouteSearchSettings2.getCostModels().size() != 0) {
                            return;
                        }

                        // Builds two parallel five-entry lists in the same order, so the label at
                        // a position pairs with the model at that position; for example, the
                        // economy label at index 2 sits alongside CarCostModel.CHEAPEST.
                        ArrayList<String> names = new ArrayList<String>();
                        ArrayList<CarCostModel> carCostModelSet = new ArrayList<CarCostModel>();
                        Collections.addAll(names,
                                carContext.getString(R.string.nav_hmi_cost_model_balance),
                                carContext.getString(R.string.nav_hmi_cost_model_fastest),
                                carContext.getString(R.string.nav_hmi_cost_model_economy),
                                carContext.getString(R.string.nav_hmi_cost_model_shortest),
                                carContext.getString(R.string.nav_hmi_cost_model_expensive)
                        );
                        Collections.addAll(carCostModelSet,
                                CarCostModel.BALANCED,
                                CarCostModel.FASTEST,
                                CarCostModel.CHEAPEST,
                                CarCostModel.SHORTEST,
                                CarCostModel.EXPENSIVE
                        );
                        RouteSearchSettings2.restoreCostModels(names, carCostModelSet, carContext);
                    }
                }
            );
        });
    }

    /**
     * Stopコマンド処理
     */
    private void handleStopRequest() {
        // デモガイダンスかどうかの判定
        if (isDemoGuidance()) {
            //　コールバック処理生成
            String message = carContext.getString(R.string.nav_hmi_android_auto_stop_demo_guidance_question_message);
            // The checks run in a fixed order: demo, walking, resumable route, then guiding, and
            // only the first match acts. A demo route that also has saved resume data therefore
            // gets the stop-demo question and no resume offer.
            ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
            screenManager.pushForResult(new ConfirmStartAndroidAutoScreen(carContext, message),
                    new OnScreenResultListener() {
                @Override
                public void onScreenResult(Object result) {
                    if (result == null) {
                        return;
                    }
                    Bundle clone = (Bundle) ((Bundle) result).clone();
                    boolean isConfirmed = clone.getBoolean("confirm_result", false);
                    if (isConfirmed) {
                        if (clone.getStringArrayList("search_words") != null) {
                            items = clone.getStringArrayList("search_words");
                        }
                        // Confirming moves to DemoGuidanceStopWaitState; declining or a null
                        // result keeps this state and its loading template.
                        listener.onViewStateChanged(new DemoGuidanceStopWaitState(listener, carContext, condition));
                    }
                }
            });
        } else
        // 歩行ガイダンスかどうかの判定
        if (isOnFootRoute()) {
            //　コールバック処理生成
            String message = carContext.getString(R.string.nav_hmi_android_auto_stop_walk_guidance_question_message);
            ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
            screenManager.pushForResult(new ConfirmStartAndroidAutoScreen(carContext, message),
                    new OnScreenResultListener() {
                        @Override
                        public void onScreenResult(Object result) {
                            if (result == null) {
                                return;
                            }
                            Bundle clone = (Bundle) ((Bundle) result).clone();
                            boolean isConfirmed = clone.getBoolean("confirm_result", false);
                            if (isConfirmed) {
                                if (clone.getStringArrayList("search_words") != null) {
                                    items = clone.getStringArrayList("search_words");
                                }
                                // Confirming in the walking branch leads to the same
                                // DemoGuidanceStopWaitState as the demo branch.
                                listener.onViewStateChanged(new DemoGuidanceStopWaitState(listener, carContext, condition));
                            }
                        }
                    });
        } else // 再開可能なルートがある場合
        if (hasResumableRoute()) {
            //　ルートが中断されている場合
            ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
            // Reached only when hasResumableRoute found routing in NO_ROUTE status together with
            // non-empty saved resume data.
            screenManager.pushForResult(new ConfirmResumeGuidanceScreen(carContext), new OnScreenResultListener() {
                @Override
                public void onScreenResult(@Nullable Object result) {
                    if (result == null) {
                        return;
                    }

                    Bundle clone = (Bundle) ((Bundle) result).clone();

                    boolean isConfirmed = clone.getBoolean(
                            "confirm_result",
                            false
                    );

                    if (isConfirmed) {
                        //　再開を選択した場合
                        items = null;
                        // Resuming clears items, so search words from an earlier navigation intent
                        // are dropped; stopping instead keeps any words the dialog returns.
                        listener.onViewStateChanged(
                                new WaitingUntilGuidanceResumedViewState(listener, carContext, condition)
                        );
                    } else {
                        //　停止を選択した場合
                        if (clone.getStringArrayList("search_words") != null) {
                            items = clone.getStringArrayList("search_words");
                        }
                        // Stopping reports guidance stopped before switching to
                        // WaitingUntilGuidanceFinishedViewState, whose onStart clears the saved
                        // resume data and stops routing.
                        SessionManager.getInstance().getUtilsForAndroid().notifyGuidanceStopped();
                        listener.onViewStateChanged(new WaitingUntilGuidanceFinishedViewState(listener, carContext, condition));
                    }
                }
            });
        }else
        // ガイディング中の場合
        if (isGuiding()) {
            // No dialog is needed here: an already started route goes straight to
            // GuidingViewState, and otherwise null is passed to the listener.
            listener.onViewStateChanged(new GuidingViewState(listener, carContext, condition));
        } else {
            listener.onViewStateChanged(null);
        }
    }

    /**
     * 地図設定を適用する。
     */
    private void applyMapDisplaySettings() {
        // A null map skips every setting and the debug log.
        HmiOBSMap map = getMap();
        if (map == null) {
            return;
        }

        //　交通混雑情報アイコン表示モード適用
        int trafficJamMode = AppPreferences.loadAndroidAutoTrafficInfoFilterFlag(carContext);
        // The stored traffic filter flag is passed to the map as the raw int.
        map.showTrafficJamInfoOnMap(trafficJamMode);

        //　地図傾き・回転表示モードを適用
        //　ガイダンス中の判定は「ガイダンスモード」＋「デモガイダンスモード」で判定
        EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();
        // The same guidance flag, true in GUIDANCE or DEMO_GUIDANCE mode, selects both the display
        // mode and the 3D building visibility, so the two always follow the same guidance or
        // non-guidance preference.
        MapDisplayMode setDisplayMode = AppPreferences.getMapDisplayMode(
                carContext,
                EventManager.GuidanceMode.GUIDANCE == guidanceMode || EventManager.GuidanceMode.DEMO_GUIDANCE == guidanceMode
        );
        map.setMapDisplayMode(setDisplayMode);

        //　ビルの3D表示を適用
        boolean isEnable3DBuildingsMap = AppPreferences.getAndroidAutoBuildingVisibility(
                carContext,
                EventManager.GuidanceMode.GUIDANCE == guidanceMode
                        || EventManager.GuidanceMode.DEMO_GUIDANCE == guidanceMode
        );
        map.setVisibility3DBuildingsMap(isEnable3DBuildingsMap);

        //　設定内容を出力
        HmiLog.logDebug(
                "MapScreen#Initializing",
                "Traffic Jam Mode is " + trafficJamMode +
                        " Display Mode is " + setDisplayMode +
                        " 3D Buildings Map Visibility is " + isEnable3DBuildingsMap
        );
    }

    /**
     * ガイディング中か判定する
     *
     * @return true：ガイディング中 　false：ガイディング中でない
     */
    private boolean isGuiding() {
        HmiOBSRouting routing = getRouting();
        // Only STARTED counts as guiding; a null routing reports not guiding.
        return (routing != null) && (routing.getGuidingStatus() == HmiOBSGuidingStatus.STARTED);
    }

    /**
     * 中断したルートがあるかどうかを判定する
     *
     * @return true:中断したルートがある  false：中断したルートがない
     */
    private boolean hasResumableRoute() {
        HmiOBSRouting routing = getRouting();
        byte[] data = AppPreferences.loadResumeRouteData(carContext);
        // All four conditions must hold: routing present, status NO_ROUTE, and saved data that is
        // non-null and non-empty. A STARTED route with saved data gives false, so
        // handleStopRequest falls through to isGuiding and moves to GuidingViewState.
        return routing != null
                && routing.getGuidingStatus() == HmiOBSGuidingStatus.NO_ROUTE
                && data != null
                && data.length > 0;
    }

    /**
     * 認証処理を行う
     */
    public void authenticate() {
        // The request goes ahead only when an access token is already held. With none, the method
        // just logs and returns, so neither the service start nor the error dialog follows and the
        // loading template stays.
        if (AuthServiceManager.getInstance().getAccessToken() == null) {
            HmiLog.logDebug("MapScreen#Initializing", "デバイスIDがランチャー側から渡されていない");
            return;
        }

        // Only onComplete acts; this callback's onStart and onStop are empty.
        AuthServiceManager.getInstance().requestAccessToken(new AuthServiceManager.AuthServiceManagerCallBack() {
            @Override
            public void onStart(Fragment context) {
            }

            @Override
            public void onComplete(ServiceManagerBase.ResultCode resultCode) {
                // Success alone is not enough: the account info's authRequest must also be
                // non-null before the service starts, and otherwise the access-error dialog is
                // shown.
                if (resultCode == ServiceManagerBase.ResultCode.SUCCESS) {
                    //　認証成功の場合
                    if (AuthServiceManager.getInstance().getAccountInfo().authRequest != null) {
                        //　OBSを起動する
                        startOnboardService();
                    } else {
                        //　認証は通ったが住所取得ができなかった場合はエラーとする
                        showAccessErrorDialog();
                    }
                } else {
                    // 認証に失敗した場合
                    Context context = EventManager.getInstance().getContext();
                    // Without a context the stored retry count cannot be read, so the failure goes
                    // straight to the dialog.
                    if (context != null) {
                        //　リトライ回数を取得
                        int retry = AppPreferences.getAuthRetryCount(context);
                        // Only a stored count of exactly 1 triggers a retry. The count and login
                        // status are reset to 0 first, so if the retry also fails the count reads
                        // 0 and the dialog appears, unless something else has set it back to 1.
                        if (retry == 1) {
                            // 認証リクエストのリトライ実施
                            AppPreferences.setAuthRetryCount(context, 0);
                            AppPreferences.saveLoginStatus(context, 0);
                            authenticate();
                        } else {
                            showAccessErrorDialog();
                        }
                    } else {
                        showAccessErrorDialog();
                    }
                }
            }

            @Override
            public void onStop() {
            }
        });
    }

    /**
     * This callback is registered with EventManager in onStart(). onDestroy() sets its canceled
     * flag, and the flag is exposed through isCanceled().
     */
    private final SessionManager.AndroidAutoPreparingCallback preparingCallback = new SessionManager.AndroidAutoPreparingCallback() {

        // Set only by cancel and never cleared, so once cancelled the callback stays cancelled.
        boolean canceled = false;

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
            // Saves the current navi state in SessionManager before switching to
            // FragmentNaviFunction, which startOnboardService later replaces with MapNaviFunction.
            SessionManager.getInstance().setPrevFunctionState(EventManager.getInstance().getNaviState());
            EventManager.getInstance().changeFunctionState(new FragmentNaviFunction(null));

            // Authentication runs first only when running as the navi service, with no application
            // info in EventManager, and with a service title of exactly "Client Authentication";
            // in every other case the service starts without authenticating.
            if (NaviFragment.isRunningAsNaviService() && EventManager.getInstance().getApplicationInfo() == null && AuthServiceManager.getInstance().getServiceTitle().equals("Client Authentication")) {
                authenticate();
            } else {
                startOnboardService();
            }
        }

    };

    @Override
    public String getLogTag() {
        return "MapScreen#Initializing";
    }

    @Override
    public void onDestroy() {
        HmiLog.logInfo();
        super.onDestroy();
        // Cancels after the base class teardown; cancel only sets the flag that isCanceled
        // reports.
        preparingCallback.cancel();
    }

    @Override
    public boolean onNavigationIntent(final ArrayList<String> items) {
        HmiLog.logInfo();
        // Stores the words for later steps and returns false without acting on them while start-up
        // is under way.
        this.items = items;
        return false;
    }

    @Override
    public void onStart() {
        HmiLog.logInfo();
        // Registration happens here rather than in the constructor, so the callback reaches
        // EventManager only once this state has been started.
        EventManager.getInstance().setAndroidAutoPreparingCallback(preparingCallback);
    }
}
