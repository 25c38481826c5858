/*
 * Runs the Android Auto map screen while route guidance is active: it builds the
 * NavigationTemplate shown in the car, pushes Trip updates to the NavigationManager and reacts to
 * guidance events from the routing object. The constructor registers a GuidanceStateListener, and
 * most of its callbacks call invalidateScreen, so createTemplate runs again and rereads the
 * routing state. createTemplate picks a loading view, the full guiding view or a hand-back to the
 * owner, based on the guiding status. The guiding view fills the step panel from a session
 * junction image, a rendered expressway turn list or a rendered lane picture, in that order of
 * preference. Images missing from ImageCache are requested, and the screen is redrawn when a valid
 * one arrives. The stop-guidance dialog, onPause and any status other than requesting or started
 * move away through the ViewStateChangeListener.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.car.app.CarContext;
import androidx.car.app.CarToast;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.DateTimeWithZone;
import androidx.car.app.model.Distance;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.NavigationManager;
import androidx.car.app.navigation.model.Destination;
import androidx.car.app.navigation.model.Lane;
import androidx.car.app.navigation.model.LaneDirection;
import androidx.car.app.navigation.model.Maneuver;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.PanModeListener;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.car.app.navigation.model.Step;
import androidx.car.app.navigation.model.TravelEstimate;
import androidx.car.app.navigation.model.Trip;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.ETAData;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.GuidanceStateListener;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSDrivingRoadType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSGuidingStatus;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSStopDemoGuidanceCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSTurnInfoType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.InterSectionLaneListInfo;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.LaneListInfo;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.ConfirmStartAndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.ConfirmStopDemoGuidanceScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.ConfirmStopGuidanceScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.ImageBitmapUtils;
import jp.co.ralmetro.hmi.common.parts.ImageIcons;
import jp.co.ralmetro.hmi.event.CoreImagesManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.GetCoreImagesParam;
import jp.co.ralmetro.hmi.event.ImageCache;
import jp.co.ralmetro.hmi.event.PreLoadImageManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.ImageType;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.navi.Instruction;

/**
 * 経路案内中の地図画面の状態
 */
public class GuidingViewState extends MapViewStateBase {

    /**
     * Set when the routing reports HIGHWAY and cleared only on OTHER. An UNKNOWN road type
     * therefore keeps the previous answer, and the turn list keeps being offered.
     */
    private boolean isHighway = false;

    /**
     * Lane data and drivable flags last rendered into laneImage. setLaneInfo compares the current
     * lists with these and redraws only when they differ; both start null, which forces the first
     * render.
     */
    private ArrayList prevLaneDataList;
    private ArrayList prevDrivableLaneList;
    /**
     * Cached lane picture, reused on every template rebuild while the lane data stays the same.
     */
    private CarIcon laneImage;

    /**
     * Latched by getTurnListItems once the list has shrunk to a single motorway-exit row. While
     * set, any longer list is dropped instead of shown. Cleared when the road type becomes OTHER
     * or demo guidance stops successfully.
     */
    private boolean motorwayExitOnly = false;

    /**
     * Preloader fed with arrow image URIs from the background thread that loadTurnArrowImages
     * starts.
     */
    private final PreLoadImageManager preLoadImageManager = new PreLoadImageManager(false);

    // 曲がり角リスト各行のビューID
    private final static int[] TURN_ARROW_IDS = new int[] {
            R.id.aa_turn_info_0,
            R.id.aa_turn_info_1,
            R.id.aa_turn_info_2
    };

    /**
     * Tag passed to the logDebug and logError calls in this class.
     */
    @Override
    public String getLogTag() {
        return "MapScreen#Guiding";
    }

    /**
     * GuidingViewStateのインスタンスを作成する。
     *
     * @param listener リスナ
     * @param carContext ナビゲーションコンテキスト
     * @param condition AndroidAutoからのAPI呼び出し情報
     */
    public GuidingViewState(
            final ViewStateChangeListener listener,
            final CarContext carContext,
            final MapScreen.MapScreenCondition condition) {

        // The base constructor runs first, so the inherited carContext and listener are ready
        // before the registration and the navigation-start notice below.
        super(listener, carContext, condition);
        HmiLog.logInfo();

        // リスナを追加する
        HmiOBSRouting routing = getRouting();
        // Without a routing object no guidance events are delivered to this state, but the
        // navigation-start notice below is still sent.
        if (routing != null) {
            routing.setGuidanceStateListener(mGuidanceStateListener);
        }
        // Posts navigationStarted and then the first Trip to the same main looper, so the car is
        // told navigation has started before it receives any Trip.
        notifyNavigationStarted();
    }

    /**
     * ナビ終了を通知
     */
    private void notifyNavigationEnded(){
        // Android AutoへNavigation ViewがHIDDENになったことを通知する
        new Handler(carContext.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        // NavigationManager is called from a task posted to the main looper, so
                        // this method can be called from any thread.
                        carContext.getCarService(NavigationManager.class).navigationEnded();
                    }
                }
        );
    }

    /**
     * ナビ開始を通知
     */
    private void notifyNavigationStarted() {
        // Android AutoへNavigation ViewがVISIBLEになったことを通知する
        new Handler(carContext.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper ahead of the Trip task that updateTrip posts
                        // just after it.
                        carContext.getCarService(NavigationManager.class).navigationStarted();
                    }
                }
        );
        // Navigation ViewがVISIBLEになった時にもTripを更新する
        updateTrip();
    }

    /**
     * Builds a Trip from the routing object's ETA and current maneuver and sends it to
     * NavigationManager. All the work happens inside a task posted to the main looper, so the
     * routing data is read when the task runs, not when this method is called. Called from the
     * constructor and on each guide-direction change, but not on ETA changes.
     */
    private void updateTrip()
    {
        new Handler(carContext.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The car-app builders throw on invalid combinations. Both exception types
                        // are caught and logged, so a bad step skips only this update and does not
                        // end the main-thread task with an exception.
                        try {
                            Trip.Builder tripBuilder = new Trip.Builder();

                            HmiOBSRouting routing = getRouting();
                            ETAData etaData = null;
                            if (routing != null) {
                                etaData = routing.getETAData();
                            }
                            // isValid needs both a routing object and valid ETA data, so routing
                            // is known to be non-null inside the block below.
                            boolean isValid = etaData != null && etaData.getIsValid();
                            // Without valid ETA data the Trip carries no destination, step or road
                            // and is sent in loading state.
                            tripBuilder.setLoading(!isValid);
                            if (isValid) {
                                String desName = etaData.getDestinationName();
                                String desAddress = etaData.getDestinationAddress();

                                Destination.Builder dest = new Destination.Builder();

                                // An empty name or address is replaced by a full-width space, so
                                // each field receives non-empty text.
                                dest.setName(desName.isEmpty() ? "　" : desName);
                                dest.setAddress(desAddress.isEmpty() ? "　" : desAddress);
                                // Rounded to 10 m; 1000 m and up are shown in kilometres. See
                                // createRoundedDistance.
                                Distance destinationDistance = createRoundedDistance(etaData.getDistanceByMeter());
                                // Minutes become seconds. For example, 15 minutes gives 900 s, so
                                // the arrival time is now plus 900,000 ms in the default time
                                // zone, and the remaining time is 900 s.
                                long totalLeftTimeSeconds = etaData.getRequiredMinutes() * 60L;
                                tripBuilder.addDestination(dest.build(),
                                        new TravelEstimate.Builder(destinationDistance,
                                                DateTimeWithZone.create(System.currentTimeMillis() + totalLeftTimeSeconds * 1000, TimeZone.getDefault()))
                                                .setRemainingTimeSeconds(totalLeftTimeSeconds)
                                                .build());

                                // The type comes from maneuverTypeMap via the current Instruction;
                                // getManeuverType returns 0 when no entry exists.
                                int maneuverType = getManeuverType(routing);
                                String currentManeuverPointName = routing.getCurrentManeuverPointName();
                                int distanceFromCurrentManeuverPoint = routing.getDistanceFromCurrentManeuverPoint();
                                Distance maneuverDistance = createRoundedDistance(distanceFromCurrentManeuverPoint);

                                Maneuver.Builder maneuverBuilder = new Maneuver.Builder(maneuverType);
                                final Instruction instruction = getCurrentInstruction(routing);
                                // Only roundabout instructions add an exit angle or number; every
                                // other instruction leaves the builder unchanged.
                                setRoundaboutExit(maneuverBuilder, instruction);
                                // Cue and road both use the maneuver point name. The step estimate
                                // assumes 0.12 s per metre, about 30 km/h: a point 500 m away
                                // gives 60 s remaining and an arrival 60,000 ms from now. The cast
                                // truncates, so 7 m gives 0.84, which becomes 0 s.
                                tripBuilder.addStep(
                                        new Step.Builder().setManeuver(maneuverBuilder.build())
                                                .setCue(currentManeuverPointName.isEmpty() ? "　" : currentManeuverPointName)
                                                .setRoad(currentManeuverPointName.isEmpty() ? "　" : currentManeuverPointName)
                                                .build(),
                                        new TravelEstimate.Builder(maneuverDistance,
                                                DateTimeWithZone.create(System.currentTimeMillis() + (long) (distanceFromCurrentManeuverPoint * 0.12) * 1000, TimeZone.getDefault()))
                                                .setRemainingTimeSeconds((long) (distanceFromCurrentManeuverPoint * 0.12))
                                                .build()
                                );

                            // Set only on the valid-ETA path; a loading Trip has no current road.
                            tripBuilder.setCurrentRoad(routing.getCurrentRoadName());
                            }

                            Trip trip = tripBuilder.build();

                            // Sent on every run, whether it is a loading Trip or a full one.
                            carContext.getCarService(NavigationManager.class).updateTrip(trip);

                            HmiLog.logDebug(
                                    getLogTag(),
                                    "updateTrip[ destinations : " + Arrays.toString(
                                            trip.getDestinations().toArray()
                                    ) + ", steps: " + Arrays.toString(
                                            trip.getSteps().toArray()
                                    ) + ", dest estimates: " + Arrays.toString(
                                            trip.getDestinationTravelEstimates().toArray()
                                    ) + ", step estimates: " + Arrays.toString(
                                            trip.getStepTravelEstimates().toArray()
                                    ) + ", road: " + trip.getCurrentRoad()
                                            + ", isLoading: " + trip.isLoading() + "]");
                        } catch (IllegalStateException | IllegalArgumentException e) {
                            // Logged at debug level only; the car keeps whatever Trip it last
                            // received.
                            HmiLog.logDebug(getLogTag(), e.toString(), e);
                        }
                    }
                }
        );
    }

    @Override
    public Rect copyBounds(Rect surfaceArea, Rect visibleArea, Rect stableArea) {
        HmiLog.logInfo();
        // The first two bounds are ignored. A new Rect copied from stableArea is returned, so the
        // caller's instance is never shared.
        return new Rect(stableArea.left, stableArea.top, stableArea.right, stableArea.bottom);
    }

    /**
     * Called on each redraw. The guiding status decides what is built. When routing is null the
     * template gets no action strip and no navigation info, only the pan listener when one is
     * given.
     */
    @Override
    public Template createTemplate(CarContext carContext,
            PanModeListener panModeListener) {

        HmiLog.logInfo();

        // NavigationTemplateを編集
        NavigationTemplate.Builder builder = new NavigationTemplate.Builder();

        HmiOBSRouting routing = getRouting();
        if (routing != null) {
            final HmiOBSGuidingStatus status = routing.getGuidingStatus();
            if (HmiOBSGuidingStatus.REQUESTING == status) {
                // REQUESTING gives a single titled action and routing info marked as loading.
                HmiLog.logDebug(getLogTag(), "HmiOBSGuidingStatus.REQUESTING");
                // 案内要求中：ローディング表示にする
                addFollowCarAction(builder);
            } else if (HmiOBSGuidingStatus.STARTED == status) {
                // STARTED builds the full view: destination estimate, current step with its
                // visual, and both action strips.
                HmiLog.logDebug(getLogTag(), "HmiOBSGuidingStatus.STARTED");
                // 経路案内中：経路案内画面を表示する
                createGuidingTemplate(builder, routing);
            } else {
                HmiLog.logDebug(getLogTag(), "HmiOBSGuidingStatus.else :" + status);
                // それ以外の状態では、ナビ終了を通知してビューステートを抜ける
                addCompassAction(builder);
                // Any other status still returns a template with the zoom-out strip for this
                // frame. The end notice and the state change run later on the main looper.
                // notifyNavigationEnded posts once more, so navigationEnded actually runs after
                // onViewStateChanged(null).
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Android AutoへNavigation ViewがHIDDENになったことを通知する
                        notifyNavigationEnded();

                        listener.onViewStateChanged(null);
                    }
                });
            }
        }

        // パンモードのリスナを設定する
        if (panModeListener != null) {
            builder.setPanModeListener(panModeListener);
        }

        return builder.build();
    }

    /**
     * アクションストリップ作成
     */
    private ActionStrip createActionStrip(CarContext carContext) {
        // Actions are added in this order: alternative route, settings, stop, traffic info. The
        // stop button's handler is fixed when the strip is built. ACTUAL mode opens the
        // stop-guidance dialog; any other mode opens the demo-stop dialog. Both use the same icon.
        HmiLog.logDebug(getLogTag(), "createActionStrip");
        ActionStrip.Builder actionStripBuilder =
                new ActionStrip.Builder();
        // 代替経路ボタンをセット
        addAlternativeRoadAction(actionStripBuilder);
        // 設定ボタンをセット
        addSettingsAction(actionStripBuilder);

        // The mode is read on every rebuild. After a successful demo stop sets ACTUAL, the next
        // redraw wires the button to the real stop dialog.
        if (SessionManager.getInstance().getUtilsForAndroid().getGuidanceMode()
                == GuidanceState.GuidanceMode.ACTUAL) {
            actionStripBuilder.addAction(
                    new Action.Builder()
                            .setOnClickListener(() -> confirmStopGuidance())
                            .setIcon(new CarIcon.Builder(
                                    IconCompat.createWithResource(
                                            carContext,
                                            R.drawable.ic_map_guidend_dark
                                    )).build()
                            ).build());
        } else {
            actionStripBuilder.addAction(
                    new Action.Builder()
                            .setOnClickListener(() -> confirmStopDemoGuidance())
                            .setIcon(new CarIcon.Builder(
                                    IconCompat.createWithResource(
                                            carContext,
                                            R.drawable.ic_map_guidend_dark
                                    )).build()
                            ).build());
        }
        // ActionStripに「交通情報」をセット
        addTrafficInfoAction(actionStripBuilder);
        return actionStripBuilder.build();
    }

    /**
     * ズームアウトボタン追加
     * @param builder ナビゲーションテンプレートビルダー
     */
    private void addCompassAction(NavigationTemplate.Builder builder) {
        // Replaces the whole action strip with a single zoom-out button. The map is looked up on
        // each click, and a click does nothing while no map is available.
        ActionStrip actionStrip = new ActionStrip.Builder()
                .addAction(
                        new Action.Builder()
                                .setOnClickListener(() -> {
                                    HmiOBSMap map = getMap();
                                    if (map != null) {
                                        map.zoomOut();
                                    }
                                })
                                .setIcon(new CarIcon.Builder(
                                        IconCompat.createWithResource(
                                                carContext, R.drawable.ic_minus_black
                                        )).build()
                                ).build()
                ).build();
        // Only on the path for statuses other than requesting or started, where this state is
        // about to be left.
        builder.setActionStrip(actionStrip);
    }

    /**
     * 目的地のETAを表すTravelEstimateを作成して返却する。
     * @param routing 経路案内データのコントロールクラス
     * @return TravelEstimate
     */
    private TravelEstimate getTravelEstimate(final HmiOBSRouting routing) {

        // Returns null when the ETA data is not valid; the caller then leaves the destination
        // estimate unset.
        TravelEstimate travelEstimate = null;

        // ETAデータを構築して設定する
        ETAData etaData = routing.getETAData();
        if (!etaData.getIsValid()) {
            return null;
        }

        // 距離を10m単位に丸め、大きさに合わせて単位を変える
        double rawDistanceMeter = etaData.getDistanceByMeter();
        // Worked values: 1996 m rounds to 2000 and shows 2.0 km; 12345 m rounds to 12350 and shows
        // 12 km; 995 m rounds to 1000 and shows 1.0 km; 994 m rounds to 990 m.
        long distanceMeter = Math.round(rawDistanceMeter / 10) * 10;
        Distance distanceToStart;
        if (10 * 1000 > distanceMeter && distanceMeter >= 1000) { // 10キロ未満は小数点第一位まで使う
            // Floors tenths of the rounded value, so 2090 m shows 2.0 km rather than 2.1 km.
            double distanceKM = Math.floor((double) distanceMeter / 1000 * 10) / 10;
            distanceToStart = Distance.create(distanceKM, Distance.UNIT_KILOMETERS_P1);
        } else if (distanceMeter >= 10 * 1000) { // 10キロ以上は整数だけを使う
            // From 10 km up only whole kilometres are shown, floored: 19990 m gives 19 km.
            double distanceKM = Math.floor((double) distanceMeter / 1000);
            distanceToStart = Distance.create(distanceKM, Distance.UNIT_KILOMETERS);
        } else {
            distanceToStart = Distance.create(distanceMeter, Distance.UNIT_METERS);
        }

        // 残りの時間を取得
        long nowEpochTimeMilliSeconds = System.currentTimeMillis();
        // Remaining minutes become milliseconds for the timestamp and seconds for the remaining
        // time. For example, 20 minutes gives 1,200,000 ms and 1200 s.
        long totalLeftTimeMilliSeconds = etaData.getRequiredMinutes() * 60L * 1000;
        DateTimeWithZone departureTime = DateTimeWithZone.create(
                nowEpochTimeMilliSeconds + totalLeftTimeMilliSeconds,
                TimeZone.getDefault());
        long totalLeftTimeSeconds = TimeUnit.MILLISECONDS
                .toSeconds(totalLeftTimeMilliSeconds);

        // TravelEstimateを作成
        travelEstimate = new TravelEstimate.Builder(distanceToStart, departureTime)
                .setRemainingTimeSeconds(totalLeftTimeSeconds)
                .build();

        return travelEstimate;
    }

    /**
     * ナビ情報を作成して返却する。
     * @param routing 経路案内データのコントロールクラス
     * @param remainingDistanceMeter 残り距離
     * @return ナビ情報
     */
    private NavigationTemplate.NavigationInfo createNavigationInfo(
            HmiOBSRouting routing, int remainingDistanceMeter) {

        // Builds the current step with the maneuver point name as cue, an optional maneuver icon
        // and one of three visuals. Returns null while the maneuver image is still being fetched,
        // and the caller then leaves navigation info unset for this frame.
        NavigationTemplate.NavigationInfo navigationInfo = null;

        RoutingInfo.Builder newInfo = new RoutingInfo.Builder();

        // newInfoを編集
        Distance distanceToNextStep = createDistance(remainingDistanceMeter);

        // 案内地点名の取得
        String currentManeuverPointName = routing.getCurrentManeuverPointName();
        Step.Builder nextStep = new Step.Builder(currentManeuverPointName);

        // マニューバを設定
        if (!routing.getCurrentManeuverImageUri().isEmpty()) {
            // 案内図を取得
            ImgPictInfo imgCurrentInfo = ImageCache.getInstance().getImage(
                    routing.getCurrentManeuverImageUri()
            );

            // 画像を取得できない場合、取得を要求して今回は表示しない
            if (imgCurrentInfo == null) {
                // On a cache miss a fetch starts and the whole step is skipped this pass. The
                // fetch callback calls invalidateScreen once a valid image arrives, and the next
                // pass finds it in the cache.
                GetCoreImagesParam param = createCoreImagesParam(
                        routing.getCurrentManeuverImageUri()
                );
                CoreImagesManager.getInstance().requestCoreImages(param);
                // この場合、画面を変更しない
                return null;
            } else {
                // ICON変更 Bitmap編集
                String maskColorARGB = String.format(
                        "#FF%06X",
                        (0xFFFFFF & carContext.getResources().getColor(
                                R.color.nav_hmi_lane_positive, carContext.getTheme())));
                // The lane-positive colour is masked to its RGB bits and given full alpha; for
                // example, 0x8033AA55 becomes "#FF33AA55". That string is passed to decodeBitmap
                // with the cached image.
                Bitmap image = ImageBitmapUtils.decodeBitmap(imgCurrentInfo, maskColorARGB);
                // If decoding yields no bitmap, the step has no maneuver. The type here is fixed,
                // and only the icon changes with the image.
                if (image != null) {
                    BitmapDrawable curImageDrawable = new BitmapDrawable(carContext.getResources(), image);
                    CarIcon curImgIcon = new CarIcon.Builder(IconCompat.createWithBitmap(
                            curImageDrawable.getBitmap())).build();
                    // 次の案内地点のアイコンとタイプをセットする
                    nextStep.setManeuver(new Maneuver.Builder(Maneuver.TYPE_TURN_NORMAL_RIGHT)
                            .setIcon(curImgIcon)
                            .build());
                }
            }
        }

        // 交差点拡大図、高速道路の曲がり角リストの順にセットを試みる
        if (!setJunctionImageFromSession(newInfo)) {
            // Lanes are used only when neither a junction image nor a turn list was set.
            // setTurnListIfExpressway also updates isHighway and motorwayExitOnly, so it runs on
            // every pass that has no junction image.
            if (!setTurnListIfExpressway(routing, newInfo)) {
                // どちらも無い場合のみ、レーン情報を使う
                setLaneInfo(routing, nextStep);
            }
        }

        // ナビ情報をセットする
        newInfo.setCurrentStep(nextStep.build(), distanceToNextStep);
        navigationInfo = newInfo.build();

        return navigationInfo;
    }

    /**
     * Distanceインスタンスを作成する。
     * @param remainingDistanceMeter 残り距離
     * @return Distanceインスタンス
     */
    private Distance createDistance(int remainingDistanceMeter) {
        Distance distanceToNextStep;
        double rawremainingDistanceMeter = remainingDistanceMeter;
        // Same 10 m rounding and bands as getTravelEstimate, but the one-decimal band floors the
        // unrounded value. 1996 m selects that band through its rounded 2000, yet shows
        // floor(19.96)/10 = 1.9 km, where getTravelEstimate shows 2.0 km. 9995 m rounds to 10000
        // and shows 10 km.
        long roundedRemainingDistanceMeter = Math.round(rawremainingDistanceMeter / 10) * 10;
        if (10 * 1000 > roundedRemainingDistanceMeter
                && roundedRemainingDistanceMeter >= 1000) {
            double distanceKM = Math.floor(rawremainingDistanceMeter / 1000 * 10) / 10;
            distanceToNextStep = Distance.create(
                    distanceKM,
                    Distance.UNIT_KILOMETERS_P1);
        } else if (roundedRemainingDistanceMeter >= 10 * 1000) {
            double distanceKM = Math.floor((double) roundedRemainingDistanceMeter / 1000);
            distanceToNextStep = Distance.create(
                    distanceKM,
                    Distance.UNIT_KILOMETERS);
        } else {
            distanceToNextStep = Distance.create(
                    roundedRemainingDistanceMeter,
                    Distance.UNIT_METERS);
        }
        return distanceToNextStep;
    }

    /**
     * 交差点拡大図が有れば、セットする。
     * @param newInfo タイプ変換済のナビ情報
     * @return true 交差点拡大図あり false 交差点拡大図なし
     */
    private boolean setJunctionImageFromSession(RoutingInfo.Builder newInfo) {
        // 交差点拡大図表示情報があれば、それをセットする
        boolean isSet = false;

        // A non-null junction bitmap from the session takes priority over the turn list and the
        // lane info for this pass.
        Bitmap junctionImageBitmap = SessionManager.getInstance().getUtilsForAndroid().getJunctionImage();
        if (junctionImageBitmap != null) {
            CarIcon bitmapImage = new CarIcon.Builder(
                    IconCompat.createWithBitmap(junctionImageBitmap)
            ).build();
            newInfo.setJunctionImage(bitmapImage);
            isSet = true;
        }
        return isSet;
    }

    /**
     * 高速道路の場合、曲がり角リストをセット出来たか否かを返す。
     * @param routing 経路案内データのコントロールクラス
     * @param newInfo タイプ変換済のナビ情報
     * @return true 曲がり角リストセット済 false 曲がり角リスト未セット
     */
    private boolean setTurnListIfExpressway(HmiOBSRouting routing,
            RoutingInfo.Builder newInfo) {

        // The road type updates isHighway; OTHER also clears motorwayExitOnly. UNKNOWN leaves both
        // as they were.
        HmiOBSDrivingRoadType drivingRoadType = routing.getDrivingRoadType();
        if (HmiOBSDrivingRoadType.HIGHWAY == drivingRoadType) {
            isHighway = true;
        } else if (HmiOBSDrivingRoadType.OTHER == drivingRoadType) {
            isHighway = false;
            motorwayExitOnly = false;
        } else {
            HmiLog.logDebug(getLogTag(), "CurrentRoad is UNKNOWN");
        }
        if (isHighway) {
            // 高速走行中は曲がり角リストを表示する
            ArrayList turnListItems = getTurnListItems(routing);
            // A null list (no turns, or a longer list after motorwayExitOnly latched) or an empty
            // one returns false, so lanes are tried. True is returned even when setTurnListImage
            // stops early on a missing arrow, so that pass shows neither a turn list nor lanes.
            if (turnListItems != null && 1 <= turnListItems.size()) {
                setTurnListImage(turnListItems, newInfo);
                return true;
            }
        } else {
            HmiLog.logDebug(getLogTag(), "CurrentRoad is not EXPRESSWAY");
        }
        return false;
    }

    /**
     * レーン情報をセットする。
     * @param routing 経路案内データのコントロールクラス
     * @param nextStep ステップ作成
     */
    private void setLaneInfo(HmiOBSRouting routing, Step.Builder nextStep) {
        // Redraws the lane picture only when the lane data or drivable flags have changed, then
        // attaches the cached picture to the step along with one straight lane. Empty lane data
        // adds nothing, even when an older picture is cached.
        HmiLog.logDebug(getLogTag(), "setLaneInfo");

        InterSectionLaneListInfo intersectionLaneListInfo = routing.getInterSectionLaneListInfo();
        LaneListInfo curLaneListInfo = intersectionLaneListInfo.getLaneListInfo();
        ArrayList<Integer> curLaneList = curLaneListInfo.getLaneDataList();
        ArrayList<Boolean> curDrivalbleLaneList = intersectionLaneListInfo.getDrivableLaneList();

        // レーン情報が無い場合、レーンを表示しない
        if (!curLaneList.isEmpty()) {
            // The first call counts as changed. After that, sizes are compared first, then each
            // lane value by equals, then the drivable list by equals. The drivable check is
            // skipped when no drivable list was stored earlier. Example: previous [1, 2] and
            // current [1, 3] differ at the second value.
            boolean isDifferentFromPrevData = prevLaneDataList == null;
            if (!isDifferentFromPrevData) {
                // レーンデータのサイズが異なる場合
                if (prevLaneDataList.size() != curLaneList.size()) {
                    isDifferentFromPrevData = true;
                } else {
                    // 各レーンデータが同じか否かをチェックする
                    for (int i = 0; i < curLaneList.size(); i++) {
                        if (!curLaneList.get(i).equals(prevLaneDataList.get(i))) {
                            isDifferentFromPrevData = true;
                            break;
                        }
                    }
                }

                // 可否データが前回のデータと異なる場合
                if (!isDifferentFromPrevData
                        && prevDrivableLaneList != null
                        && !prevDrivableLaneList.equals(curDrivalbleLaneList)) {
                    isDifferentFromPrevData = true;
                }
            }

            if (isDifferentFromPrevData) {
                HmiLog.logDebug(getLogTag(), "isDifferentFromPrevData at setLaneInfo");
                // 前回のデータとして保持
                prevLaneDataList = curLaneList;
                prevDrivableLaneList = curDrivalbleLaneList;
                // レーン情報の画像を生成する
                View laneInfoLayout = View.inflate(carContext, R.layout.nav_hmi_android_auto_lane_list, null);
                ImageIcons laneInfo = laneInfoLayout.findViewById(R.id.lane_info);

                float separatorWidth = carContext.getResources().getDimension(R.dimen.nav_hmi_android_auto_lane_info_separator_width);
                int positiveLaneColor = carContext.getResources().getColor(R.color.nav_hmi_lane_positive, carContext.getTheme());
                int negativeLaneColor = carContext.getResources().getColor(R.color.nav_hmi_lane_negative, carContext.getTheme());

                // Draws the lanes into the ImageIcons view using the partition colour, separator
                // width and positive and negative colours. The data lists are read again from the
                // same info objects.
                laneInfo.addLaneData(curLaneListInfo.getLaneDataList(),
                        intersectionLaneListInfo.getDrivableLaneList(),
                        R.color.nav_hmi_partition,
                        74,
                        separatorWidth,
                        positiveLaneColor,
                        negativeLaneColor);

                // 画像に描画する
                int width = 500;
                int height = 38;
                // The view must be measured and laid out before draw produces output. The bitmap
                // takes the measured size, and the layout is placed at that size before drawing.
                laneInfoLayout.measure(width, height);
                Bitmap laneInfoBitmap = Bitmap.createBitmap(laneInfoLayout.getMeasuredWidth(), laneInfoLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas laneInfoCanvas = new Canvas(laneInfoBitmap);
                laneInfoLayout.layout(0, 0, laneInfoLayout.getMeasuredWidth(), laneInfoLayout.getMeasuredHeight());
                laneInfoLayout.draw(laneInfoCanvas);

                laneImage = new CarIcon.Builder(
                        IconCompat.createWithBitmap(laneInfoBitmap)
                ).build();
            }
            // laneImage is non-null only after at least one render, so unchanged data reuses the
            // last picture.
            if (laneImage != null) {
                // ステップにレーンを追加する
                Lane lane = new Lane.Builder().addDirection(LaneDirection.create(LaneDirection.SHAPE_STRAIGHT,
                                true))
                        .build();
                // The picture holds the drawn lane layout; the single Lane added with it always
                // says straight and recommended.
                nextStep.setLanesImage(laneImage);
                nextStep.addLane(lane);
            }
        }
    }

    /**
     * 曲がり角情報イラストを先読みする。
     */
    private void loadTurnArrowImages() {

        // Starts a new thread on every call and keeps no reference to it. Reading the routing and
        // preloading both happen off the main thread.
        Thread thread = new Thread(() -> {
            HmiOBSRouting routing = getRouting();
            if (routing != null) {
                // 「次の曲がり角」情報の画像Uriを取得する
                ArrayList<ArrayList<String>> uriList =
                        getTurnArrowImageUris(routing);
                preLoadImageManager.preLoadImage(uriList);
            }
        });
        thread.start();
    }

    /** 現在の案内指示を取得する */
    private Instruction getCurrentInstruction(HmiOBSRouting routing) {
        // Shared by the maneuver type lookup and the roundabout exit setup, so both read the same
        // current turn maneuver.
        return routing.getCurrentTurnManeuver().getInstruction();
    }

    /** maneuverTypeMap <Instruction, Maneuverタイプ> */
    private static Map maneuverTypeMap;
    static {
        // Filled once at class load. Several instructions share a type: all eight DIRECTION_RR
        // entries map to the clockwise roundabout-with-angle type, all eight DIRECTION_RL entries
        // to the counter-clockwise one, and entries such as STAIRS and ELEVATOR map to
        // TYPE_UNKNOWN.
        Map<Instruction, Integer> typeMap = new HashMap<>();
        typeMap.put(Instruction.UNKNOWN, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.DIRECTION_0A, Maneuver.TYPE_STRAIGHT);
        typeMap.put(Instruction.DIRECTION_00, Maneuver.TYPE_MERGE_RIGHT);
        typeMap.put(Instruction.DIRECTION_1, Maneuver.TYPE_TURN_SLIGHT_RIGHT);
        typeMap.put(Instruction.DIRECTION_2, Maneuver.TYPE_TURN_NORMAL_RIGHT);
        typeMap.put(Instruction.DIRECTION_3, Maneuver.TYPE_TURN_SHARP_RIGHT);
        typeMap.put(Instruction.DIRECTION_4A, Maneuver.TYPE_U_TURN_LEFT);
        typeMap.put(Instruction.DIRECTION_5, Maneuver.TYPE_TURN_SHARP_LEFT);
        typeMap.put(Instruction.DIRECTION_6, Maneuver.TYPE_TURN_NORMAL_LEFT);
        typeMap.put(Instruction.DIRECTION_7, Maneuver.TYPE_TURN_SLIGHT_LEFT);
        typeMap.put(Instruction.DIRECTION_000, Maneuver.TYPE_MERGE_LEFT);
        typeMap.put(Instruction.DIRECTION_8A, Maneuver.TYPE_U_TURN_RIGHT);
        typeMap.put(Instruction.DIRECTION_RR0, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR1, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR2, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR3, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR4, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR5, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR6, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RR7, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL0, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL1, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL2, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL3, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL4, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL5, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL6, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_RL7, Maneuver.TYPE_ROUNDABOUT_ENTER_AND_EXIT_CCW_WITH_ANGLE); // ラウンドアバウト
        typeMap.put(Instruction.DIRECTION_R, Maneuver.TYPE_ROUNDABOUT_EXIT_CW); // ラウンドアバウト出口
        typeMap.put(Instruction.DIRECTION_XL, Maneuver.TYPE_TURN_SLIGHT_LEFT);
        typeMap.put(Instruction.DIRECTION_XRC, Maneuver.TYPE_STRAIGHT);
        typeMap.put(Instruction.DIRECTION_JL, Maneuver.TYPE_FORK_LEFT);
        typeMap.put(Instruction.DIRECTION_33L, Maneuver.TYPE_TURN_NORMAL_LEFT);
        typeMap.put(Instruction.DIRECTION_31L, Maneuver.TYPE_TURN_SLIGHT_LEFT);
        typeMap.put(Instruction.DIRECTION_XLC, Maneuver.TYPE_STRAIGHT);
        typeMap.put(Instruction.DIRECTION_XR_A, Maneuver.TYPE_TURN_SLIGHT_RIGHT);
        typeMap.put(Instruction.DIRECTION_JR_A, Maneuver.TYPE_FORK_RIGHT);
        typeMap.put(Instruction.DIRECTION_33C, Maneuver.TYPE_TURN_SLIGHT_LEFT);
        typeMap.put(Instruction.DIRECTION_31C, Maneuver.TYPE_STRAIGHT);
        typeMap.put(Instruction.DIRECTION_33R, Maneuver.TYPE_STRAIGHT);
        typeMap.put(Instruction.DIRECTION_31R, Maneuver.TYPE_TURN_SLIGHT_RIGHT);
        typeMap.put(Instruction.DIRECTION_32L, Maneuver.TYPE_STRAIGHT);
        typeMap.put(Instruction.DIRECTION_32C, Maneuver.TYPE_TURN_SLIGHT_RIGHT);
        typeMap.put(Instruction.DIRECTION_32R, Maneuver.TYPE_TURN_NORMAL_RIGHT);
        typeMap.put(Instruction.DIRECTION_4L, Maneuver.TYPE_TURN_NORMAL_LEFT);
        typeMap.put(Instruction.DIRECTION_4LC, Maneuver.TYPE_TURN_SLIGHT_LEFT);
        typeMap.put(Instruction.DIRECTION_4R, Maneuver.TYPE_TURN_NORMAL_RIGHT);
        typeMap.put(Instruction.DIRECTION_4RC, Maneuver.TYPE_TURN_SLIGHT_RIGHT);
        typeMap.put(Instruction.CURRENT_POSITION, Maneuver.TYPE_DEPART);
        typeMap.put(Instruction.FERRY, Maneuver.TYPE_FERRY_BOAT);
        typeMap.put(Instruction.ELEVATOR, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.ENTRANCE, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.ESCALATOR, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.ESCALATOR_DOWN, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.ESCALATOR_UP, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.STAIRS, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.STAIRS_DOWN, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.STAIRS_UP, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.CROSSWALK, Maneuver.TYPE_UNKNOWN);
        typeMap.put(Instruction.OVERLAP_CIRCLE_1, Maneuver.TYPE_UNKNOWN);

        // 目的地(DESTINATION_1～99、RIGHT・LEFT含む)
        for (int i = 1; i <= 99; i++) {
            // valueOf throws for a missing constant, so DESTINATION_n, DESTINATION_RIGHT_n and
            // DESTINATION_LEFT_n for n from 1 to 99 must all exist or class initialisation fails.
            // The three FINAL entries are put again on each pass with the same values and stay as
            // one entry each.
            typeMap.put(
                    Instruction.valueOf("DESTINATION_" + String.valueOf(i)),
                    Maneuver.TYPE_DESTINATION);
            typeMap.put(Instruction.DESTINATION_FINAL, Maneuver.TYPE_DESTINATION);
            typeMap.put(Instruction.DESTINATION_RIGHT_FINAL, Maneuver.TYPE_DESTINATION_RIGHT);
            typeMap.put(
                    Instruction.valueOf("DESTINATION_RIGHT_" + String.valueOf(i)),
                    Maneuver.TYPE_DESTINATION_RIGHT);
            typeMap.put(Instruction.DESTINATION_LEFT_FINAL, Maneuver.TYPE_DESTINATION_LEFT);
            typeMap.put(
                    Instruction.valueOf("DESTINATION_LEFT_" + String.valueOf(i)),
                    Maneuver.TYPE_DESTINATION_LEFT);
        }
        // Wrapped so the shared static map cannot be changed through this reference after
        // initialisation.
        maneuverTypeMap = Collections.unmodifiableMap(typeMap);
    }

    /**
     * 現在の案内に対するタイプを返す。
     * @param routing 経路案内データのコントロールクラス
     * @return タイプを示す数値
     */
    private int getManeuverType(HmiOBSRouting routing) {
        // Returns 0 and logs an error when the instruction has no entry. A null instruction also
        // lands here, because no null key is ever put in the map.
        int maneuverType = 0;
        Instruction instruction = getCurrentInstruction(routing);
        if (maneuverTypeMap.containsKey(instruction)) {
            maneuverType = (int) maneuverTypeMap.get(instruction);
        } else {
            HmiLog.logError(getLogTag(), "Converting failed at getManeuverType:" + instruction);
        }
        return maneuverType;
    }

    /**
     * 経路案内状態の変化を受け取るリスナ
     */
    private final GuidanceStateListener mGuidanceStateListener = new GuidanceStateListener() {
        // Most callbacks only call invalidateScreen, so the template is rebuilt from fresh routing
        // data. The field is initialised before the constructor body runs, so the registration
        // there never passes null.
        @Override
        public void onGuidanceViewShown() {
            HmiLog.logInfo();
            invalidateScreen();
        }

        @Override
        public void onGuidanceViewHidden() {
            HmiLog.logInfo();
            invalidateScreen();
        }

        @Override
        public void onIntersectionInfoChanged() {
            // Only logs. Junction and lane visuals change on the next redraw caused by any other
            // event.
            HmiLog.logInfo();
        }

        @Override
        public void onEtaChanged() {
            HmiLog.logInfo();
            invalidateScreen();
        }

        /**
         * 目的地到着
         */
        @Override
        public void onGuidanceCompleted() {
            // Only redraws. Leaving this state happens in createTemplate once the status is no
            // longer REQUESTING or STARTED.
            HmiLog.logInfo();
            invalidateScreen();
        }

        @Override
        public void onCarProcessCompleted() {
            HmiLog.logInfo();
            // The dialog work runs on the main looper. The dialog is pushed only when
            // isOtherScreenOnTop returns true for its name; otherwise nothing happens and the
            // listener stays attached.
            new Handler(carContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isOtherScreenOnTop("ConfirmStartAndroidAutoScreen")) {
                        String message = carContext.getString(R.string
                                .nav_hmi_android_auto_stop_walk_guidance_question_message);

                        final HmiOBSRouting routing = getRouting();
                        if (routing != null) {
                            // Guidance events no longer reach this state while the dialog is
                            // shown; a dialog left without a result hands them back.
                            routing.setGuidanceStateListener(null);
                        }
                        carContext.getCarService(ScreenManager.class).pushForResult(
                                new ConfirmStartAndroidAutoScreen(carContext, message),
                                new OnScreenResultListener() {
                                    @Override
                                    public void onScreenResult(Object resultBundle) {
                                        // On a non-null result the bundle is cloned. Its
                                        // "search_words" list, when present, replaces the
                                        // inherited items, and the state moves to
                                        // waiting-for-guidance-end with the listener still
                                        // detached. Reattaching on a null result uses the same
                                        // routing object read before the dialog.
                                        if (resultBundle != null) {
                                            Bundle bundleClone =
                                                    (Bundle) ((Bundle) resultBundle).clone();
                                            if (bundleClone.getStringArrayList(
                                                    "search_words") != null) {
                                                items = bundleClone.getStringArrayList(
                                                        "search_words"
                                                );
                                            }

                                            // 案内終了待ちの状態に遷移させる
                                            listener.onViewStateChanged(
                                                    new WaitingUntilGuidanceFinishedViewState(
                                                        listener,
                                                        carContext,
                                                        condition
                                                    )
                                            );
                                        } else if (routing != null) {
                                            routing.setGuidanceStateListener(mGuidanceStateListener);
                                        }
                                    }
                                }
                        );
                    }
                }
            });
        }

        /**
         * 案内方向が変化した場合のイベント
         */
        @Override
        public void onGuideDirectionChanged() {
            HmiLog.logInfo();
            // 曲がり角データのロードを開始する
            loadTurnArrowImages();
            // The preload thread starts first, then the redraw and the Trip update are requested.
            // The redraw may still find arrows missing from the cache and request them itself.
            invalidateScreen();
            updateTrip();
        }

        @Override
        public void onSwitchToAlternativeRoadFinished() {
            HmiLog.logInfo();
            // Redraws so the template shows data from the switched route.
            invalidateScreen();
        }

        @Override
        public void onSwitchToAlternativeRoadAvailabilityChanged() {
            HmiLog.logInfo();
            // Redraws so the action strip is rebuilt with the current availability.
            invalidateScreen();
        }
    };

    /** 現在Routingの次の曲がり角(最大6個)の画像Uriのリストを取得する。
     * @param routing 経路案内データのコントロールクラス
     * @return 画像Uriリスト(画像の順番 -> 画像Uri)
    */
    private ArrayList getTurnArrowImageUris(final HmiOBSRouting routing) {
        // Walks the turn list in order, counts only entries with status code 0, and stops after
        // six of them. Of those, only TURN entries with a non-empty URI are added, each as a
        // one-element list. Example: six counted entries with two TURN URIs give two lists.
        final ArrayList<ArrayList<String>> returnUriList = new ArrayList<>();

        // 曲がり角の数を取得
        int listNum = routing.getTurnListNum();
        int indexAndroidAuto = 0;
        for (int index = 0; index < listNum; index++) {
            if (routing.getTurnListInfoStatusCode(index)==0) {
                // 曲がり角種別取得
                ArrayList<HmiOBSTurnInfoType> turnType = routing.getTurnListInfoTypeList(index);
                if (turnType.contains(HmiOBSTurnInfoType.TURN)) {
                    // 画像Uri
                    final String uri = routing.getTurnListInfoArrowImageUri(index);
                    if (!uri.isEmpty()) {
                        ArrayList<String> uriList = new ArrayList<>();
                        uriList.add(uri);
                        returnUriList.add(uriList);
                    }
                }
                indexAndroidAuto++;
                // The cap counts status-0 entries of any type, not URIs collected, so fewer than
                // six lists is normal.
                if (6 <= indexAndroidAuto) {
                    break;
                }
            }
        }
        return returnUriList;
    }

    /**
     * The dialog opens only when isOtherScreenOnTop returns true for its name. A non-null result
     * then stops demo guidance on the main looper.
     */
    private void confirmStopDemoGuidance() {
        if (isOtherScreenOnTop("ConfirmStopDemoGuidanceScreen")) {
            carContext.getCarService(ScreenManager.class).pushForResult(
                    new ConfirmStopDemoGuidanceScreen(carContext),
                    new OnScreenResultListener() {
                        @Override
                        public void onScreenResult(Object resultBundle) {
                            if (resultBundle != null) {
                                new Handler(carContext.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HmiOBSRouting routing = getRouting();
                                        if (routing != null) {
                                            // stopDemoGuidance returns a result at once and can
                                            // report again through the callback. Only an immediate
                                            // non-SUCCESS result leaves this state; a successful
                                            // callback keeps this state and switches the session
                                            // to ACTUAL mode.
                                            HmiOBSResult result = routing.stopDemoGuidance(
                                                    new HmiOBSStopDemoGuidanceCallback() {
                                                        @Override
                                                        public void onStopDemoGuidanceFinished(HmiOBSResult result) {
                                                            if (result != HmiOBSResult.SUCCESS) {
                                                                return;
                                                            }

                                                            // On success: follow-car notice, demo data cleared,
                                                            // mode set to ACTUAL and motorwayExitOnly reset. The
                                                            // redraw then rebuilds the stop button for real
                                                            // guidance.
                                                            listener.notifyFollowCarButtonClicked();

                                                            SessionManager.getInstance().getUtilsForAndroid().clearDemoGuidance();
                                                            SessionManager.getInstance().getUtilsForAndroid().setGuidanceMode(GuidanceState.GuidanceMode.ACTUAL);
                                                            motorwayExitOnly = false;

                                                            invalidateScreen();
                                                        }
                                                    }
                                            );
                                            if (result != HmiOBSResult.SUCCESS) {
                                                HmiLog.logDebug(getLogTag(), "stopDemoGuidance failed at enter:" + result);
                                                listener.onViewStateChanged(null);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * 案内終了の確認ダイアログを出す
     */
    private void confirmStopGuidance() {
        // Same guard as the demo dialog: nothing opens when isOtherScreenOnTop returns false for
        // this name.
        if(isOtherScreenOnTop("ConfirmStopGuidanceScreen")) {
            carContext.getCarService(ScreenManager.class).pushForResult(
                    new ConfirmStopGuidanceScreen(carContext),
                    new OnScreenResultListener() {
                        @Override
                        public void onScreenResult(Object resultBundle) {
                            // 終了が選択された場合のみresultBundleは非NULL
                            if (resultBundle != null) {
                                // The cancel request is made before switching states, so the
                                // waiting state starts after cancellation has been requested.
                                EventManager.getInstance().getGuidanceState().cancelGuidance();

                                // 案内終了待ちの状態に遷移させる
                                listener.onViewStateChanged(new WaitingUntilGuidanceFinishedViewState(
                                        listener,
                                        carContext,
                                        condition));
                            }
                        }
                    });
        }
    }

    @Override
    public void onPause(){
        // Any pause cancels guidance and leaves this state without a dialog, just as confirming
        // the stop dialog does.
        HmiLog.logInfo();

        EventManager.getInstance().getGuidanceState().cancelGuidance();

        // 案内終了待ちの状態に遷移させる
        listener.onViewStateChanged(new WaitingUntilGuidanceFinishedViewState(
                listener,
                carContext,
                condition));
    }

    // 曲がり角リストの最大表示行数
    private static final int MAX_TURN_LIST_ITEM_COUNT = 3;
    /**
     * Builds up to MAX_TURN_LIST_ITEM_COUNT rows as string maps keyed "name", "arrowimageuri",
     * "arrivaltime" and "type"; setTurnListImage reads the same keys. Entries with a non-zero
     * status code or zero distance are skipped. Returns null when the routing has no turns.
     */
    private ArrayList getTurnListItems(final HmiOBSRouting routing) {
        int turnListNum = routing.getTurnListNum();
        if (1 > turnListNum) {
            HmiLog.logDebug(getLogTag(), "getTurnListNum is 0");
            return null;
        }

        // リストに表示するデータを作成する
        ArrayList<Map<String,String>> turnItems = new ArrayList<Map<String,String>>();

        ArrayList<HmiOBSTurnInfoType> turnType = null;
        for( int i=0; i<turnListNum; i++ ) {
            if(routing.getTurnListInfoStatusCode(i) != 0){
                continue;
            }
            if (routing.getTurnListInfoDist(i) == 0) {
                // 距離が0の地点は表示しない
                continue;
            }

            Map<String, String> rootItem = new HashMap<String, String>();
            rootItem.put("name", routing.getTurnListInfoName(i));
            rootItem.put("arrowimageuri", routing.getTurnListInfoArrowImageUri(i));

            // 到着予想時刻を表示
            int arrivalTimeSec = routing.getTurnListInfoArrivalTime(i);
            if(arrivalTimeSec >= 0) {
                String arrivalTime = formatArrivalTime(arrivalTimeSec);
                rootItem.put("arrivaltime", arrivalTime);
            }else{
                rootItem.put("arrivaltime", "--:--");
            }

            // The row is added before its "type" is filled. It is the same map object, so the list
            // sees the type as well.
            turnItems.add(rootItem);

            // 曲がり角種別をカンマ区切りの文字列にしてセットする
            turnType = routing.getTurnListInfoTypeList(i);
            final ArrayList<String> strTurnTypeList = new ArrayList<>();
            for (HmiOBSTurnInfoType type : turnType) {
                strTurnTypeList.add(type.toString());
            }
            // Types are joined with commas; for example, TURN and TURN_MOTORWAY_EXIT become
            // "TURN,TURN_MOTORWAY_EXIT". bindTurnListItem splits the string on commas again.
            rootItem.put("type", String.join(",", strTurnTypeList));

            // The loop ends after a motorway-exit row, which is kept, or once three rows exist.
            if (turnType.contains(HmiOBSTurnInfoType.TURN_MOTORWAY_EXIT)) {
                // 出口以降は表示しない
                break;
            } else if (MAX_TURN_LIST_ITEM_COUNT == turnItems.size()) {
                break;
            }
        }
        // 出口のみの場合
        if (1 == turnItems.size()
                && turnType.contains(HmiOBSTurnInfoType.TURN_MOTORWAY_EXIT)) {
            motorwayExitOnly = true;
        }
        // 出口のみ表示中に複数行になった場合は表示しない
        if (motorwayExitOnly && 1 < turnItems.size()) {
            return null;
        }
        return turnItems;
    }

    /**
     * Used while the status is REQUESTING: a single titled action and routing info marked as
     * loading.
     */
    private void addFollowCarAction(NavigationTemplate.Builder builder) {
        ActionStrip actionStrip = new ActionStrip.Builder()
                .addAction(new Action.Builder()
                        .setOnClickListener(() -> {
                        })
                        .setTitle(carContext.getString(R.string.nav_hmi_android_auto_stop_guidance_action))
                        .build()
                ).build();
        builder.setActionStrip(actionStrip);

        // ナビ情報をローディング表示にする
        builder.setNavigationInfo(new RoutingInfo.Builder()
                .setLoading(true)
                .build()).build();
    }

    /**
     * 曲がり角リストを画像化して、交差点拡大図としてセットする。
     * @param turnListItems 曲がり角リストのデータ
     * @param newInfo ナビ情報
     */
    private void setTurnListImage(ArrayList turnListItems, RoutingInfo.Builder newInfo) {
        // Binds rows into the inflated layout by TURN_ARROW_IDS index, so the list must not exceed
        // that array's three entries; getTurnListItems caps it at MAX_TURN_LIST_ITEM_COUNT. If a
        // TURN row's arrow is not cached, the method returns without setting an image, and the
        // fetch triggers a later redraw.
        View turnListLayout = View.inflate(carContext, R.layout.nav_hmi_android_auto_turn_list, null);
        for (int i = 0; i < turnListItems.size(); i++) {
            Map item = (Map) turnListItems.get(i);
            String name = (String) item.get("name");
            String arrivalTime = (String) item.get("arrivaltime");
            String arrowImageUri = (String) item.get("arrowimageuri");
            String type = (String) item.get("type");
            // 画像が未取得の行があれば、今回はセットしない
            if (!bindTurnListItem(turnListLayout, TURN_ARROW_IDS[i], name, arrivalTime, arrowImageUri, type)) {
                return;
            }
        }
        // Measured with UNSPECIFIED, so the bitmap takes the layout's natural size. The bitmap's
        // density is set to the display's densityDpi before drawing.
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        turnListLayout.measure(unspecifiedSpec, unspecifiedSpec);
        Bitmap turnListBitmap = Bitmap.createBitmap(turnListLayout.getMeasuredWidth(), turnListLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        HmiLog.logDebug(getLogTag(), "bitmapDensity:" + turnListBitmap.getDensity());
        int densityDpi = carContext.getResources().getDisplayMetrics().densityDpi;
        HmiLog.logDebug(getLogTag(), "dpi:" + densityDpi);
        turnListBitmap.setDensity(densityDpi);
        Canvas turnListCanvas = new Canvas(turnListBitmap);
        turnListLayout.layout(0, 0, turnListLayout.getMeasuredWidth(), turnListLayout.getMeasuredHeight());
        turnListLayout.draw(turnListCanvas);
        // Uses the junction-image slot, the same slot that setJunctionImageFromSession fills. Only
        // one of the two is set in a pass.
        newInfo.setJunctionImage(new CarIcon.Builder(IconCompat.createWithBitmap(turnListBitmap)).build());
    }

    /**
     * 曲がり角リストの1行にデータをセットする
     *
     * @param layout      リストのレイアウト
     * @param resId       リストの行のリソースID
     * @param name        地点名
     * @param distTime       到着予想時刻
     * @param arrowimageuri       矢印画像Uri
     * @param type       曲がり角種別(カンマ区切り)
     * @return 画像が未取得の場合false
     */
    private Boolean bindTurnListItem(View layout, int resId, String name, String distTime, String arrowimageuri, String type){

        // Fills one row with the name, an arrow or facility icon, and the arrival text. Returns
        // false only when a TURN row's arrow is not cached, after requesting it; the visibility
        // and name are already set by then.
        LinearLayout turnInfo = (LinearLayout)layout.findViewById(resId);
        turnInfo.setVisibility(View.VISIBLE);

        TextView namePaintView = turnInfo.findViewById(R.id.aa_turn_pointname);
        namePaintView.setText(name);

        ImageView arrowImageView = layout.findViewById(resId).findViewById(R.id.aa_turn_arrow);

        // Stays 0 when no facility keyword matches, and 0 is then passed to setImageResource.
        int id = 0;
        // カンマで分割する
        ArrayList<String> strTurnTypeList = null;
        // A null or empty type leaves the list null, and the row takes the facility-icon branch.
        if(type != null && !type.isEmpty()) {
            strTurnTypeList = new ArrayList<>(Arrays.asList(type.split(",")));
        }
        // 曲がり角の場合、矢印画像を表示する
        if(strTurnTypeList != null && strTurnTypeList.contains(HmiOBSTurnInfoType.TURN.toString())) {
            final ImgPictInfo imgCurrentInfo = ImageCache.getInstance().getImage(
                    arrowimageuri
            );

            // 画像を取得できない場合、取得を要求して今回は表示しない
            if (imgCurrentInfo == null) {
                GetCoreImagesParam param = createCoreImagesParam(arrowimageuri);
                CoreImagesManager.getInstance().requestCoreImages(param);
                // この場合、画面を変更しない
                return false;
            }
            // 白色
            Bitmap image = ImageBitmapUtils.decodeBitmap(imgCurrentInfo, "#ffffffff");
            if(image != null) {
                arrowImageView.setImageBitmap(image);
            }
        } else {
            // 地点名から施設アイコンを選ぶ
            if(name.contains("SA")){
                id = R.drawable.ic_android_auto_turn_list_full_service_rest_area;
            }else if(name.contains("PA")){
                id = R.drawable.ic_android_auto_turn_list_rest_area;
            }else if(name.contains("IC")){
                id = R.drawable.ic_android_auto_turn_list_motorway_entrance_exit;
            }else if(name.contains("JCT")){
                id = R.drawable.ic_android_auto_turn_list_motorway_junction;
            }else if(name.contains("料金所")){
                id = R.drawable.ic_android_auto_turn_list_toll_gate;
            }

            arrowImageView.setImageResource(id);
        }

        turnInfo = (LinearLayout)layout.findViewById(resId);

        TextView distPaintView = turnInfo.findViewById(R.id.aa_turn_dist);
        distPaintView.setText(distTime);

        return true;
    }

    /**
     * 到着予想時刻の文字列を生成
     * @param seconds 現在時刻からの秒
     * @return "HH:mm"形式(12時間制の場合は"hh:mm")
     */
    private String formatArrivalTime(int seconds) {
        // Adds the offset to the current local time. For example, 23:50 plus 1200 s gives "00:10"
        // as the day rolls over.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, seconds);

        final String arrivalTime24 = String.format(
                Locale.getDefault(), "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));

        // 12時間制の場合は'hh:mm'で表示する。
        String arrivalTime = arrivalTime24;
        // The hour runs 01-12 after the locale's AM/PM marker, so 14:10 gives 02:10 with the PM marker.
        if(TimeUtils.getUse12HourFormat()) {
            arrivalTime = String.format(
                    Locale.getDefault(), "%1$Tp%1$tI:%1$tM",
                    calendar);
        }

        return arrivalTime;
    }

    /**
     * 案内中の場合アイコン類をセットする
     * @param template ナビゲーションテンプレートビルダー
     * @param routing 経路案内データのコントロールクラス
     */
    private void createGuidingTemplate(NavigationTemplate.Builder template, HmiOBSRouting routing) {

        // The destination estimate is set only when the ETA is valid. Navigation info is set only
        // for a non-negative distance and when createNavigationInfo did not return null. Both
        // action strips are always set, so the buttons stay available while images load.
        HmiLog.logDebug(getLogTag(), "createTemplateOnGuiding");

        // 目的地のETAを表すTravelEstimateをセットする
        TravelEstimate travelEstimate = getTravelEstimate(routing);
        if (travelEstimate != null) {
            template.setDestinationTravelEstimate(travelEstimate);
        }

        // NavigationInfoをセット
        int remainingDistanceMeter = routing.getDistanceFromCurrentManeuverPoint();
        if (remainingDistanceMeter >= 0){
            // ナビ情報を作成して返却する。
            NavigationTemplate.NavigationInfo navigationInfo = createNavigationInfo(
                    routing,
                    remainingDistanceMeter
            );
            if (navigationInfo != null) {
                template.setNavigationInfo(navigationInfo);
            }
        }

        template.setActionStrip(createActionStrip(carContext));
        // MapActionStripをセット
        template.setMapActionStrip(buildMapActionStrip(carContext));
    }

    /**
     * GetCoreImagesParamオブジェクトを作成して返却する。
     * @return GetCoreImagesParamオブジェクト
     */
    private GetCoreImagesParam createCoreImagesParam(final String imgUri) {
        // Requests a single URI. Only the per-image notice acts: it redraws when an image was
        // obtained and its type is not invalid. A failed fetch causes no redraw, so the missing
        // row or step waits for another event, which also requests the image again.
        final ArrayList<String> imgUriList = new ArrayList<>();
        imgUriList.add(imgUri);
        GetCoreImagesParam param = new GetCoreImagesParam(imgUriList, false,
                new GetCoreImagesParam.OnGetCoreEventListener() {
                    /**
                     * 画像取得完了通知(1件ごと)
                     * @param uri 取得したURI
                     * @param imgInfo 取得した画像情報
                     * @param isGet true：URIに対する画像情報が取れた, false：取れなかった
                     */
                    @Override
                    public void notifyGetCoreImageFinished(String uri, ImgPictInfo imgInfo, boolean isGet) {
                        if (isGet && imgInfo.getType() != ImageType.IMGTYPE_INVALID) {
                            // 画像が取得でき次第、View更新を行う
                            invalidateScreen();
                        }
                    }
                    /**
                     * 画像取得完了通知(リスト単位)
                     * @param imgInfoList 取得した画像情報リスト
                     * @param uriList 取得したURIリスト
                     * @param isUpdated 何らか更新されたらtrue
                     */
                    @Override
                    public void notifyGetCoreImagesFinished(
                            final ArrayList imgInfoList,
                            final ArrayList uriList,
                            final boolean isUpdated
                    ) {
                    }
                });
        return param;
    }

    @Override
    public boolean onNavigationIntent(ArrayList resultList) {
        // Navigation intents are refused during guidance: a long toast is shown and false is
        // returned to the caller.
        HmiLog.logInfo();
        // 案内中はナビゲーションインテントを受け付けない
        CarToast.makeText(carContext, carContext.getString(
               R.string.nav_hmi_android_auto_navigation_intent_not_work_while_guiding),
                        CarToast.LENGTH_LONG)
               .show();

        return false;
    }

    /** 10m単位に丸めた表示距離を作成する */
    private Distance createRoundedDistance(int distanceMeter){
        // Used only for the Trip. It rounds to 10 m and, from 1000 m up, divides by 1000 with no
        // flooring and no separate band above 10 km. Examples: 1234 becomes 1230 and then 1.23 km;
        // 12345 becomes 12350 and then 12.35 km; 995 becomes 1000 and then 1.0 km.
        Distance distanceToNextStep;
        double rawremainingDistanceMeter = distanceMeter;
        long roundedRemainingDistanceMeter = Math.round(rawremainingDistanceMeter / 10.0) * 10;
        if(roundedRemainingDistanceMeter >= 1000) {
            distanceToNextStep = Distance.create(
                    (double)roundedRemainingDistanceMeter / 1000,
                    Distance.UNIT_KILOMETERS_P1);
        } else {
            distanceToNextStep = Distance.create(
                    roundedRemainingDistanceMeter,
                    Distance.UNIT_METERS);
        }
        return distanceToNextStep;
    }

    /** ラウンドアバウトの出口角度と出口番号を設定する */
    private void setRoundaboutExit(Maneuver.Builder maneuverBuilder, Instruction inst){
        // Each counter-clockwise RLn shares its angle with clockwise RR(8−n mod 8). The angle
        // drops 45 degrees per step from 180 for RL0, and 0 is written as 360 for RL4 and RR4; for
        // example, RL2 and RR6 both give 90. Every roundabout match sets exit number 1.
        int angle = 0;
        int exitnum = 0;

        switch (inst) {
            case DIRECTION_RL0:
            case DIRECTION_RR0: {
                angle = 180;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL1:
            case DIRECTION_RR7: {
                angle = 135;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL2:
            case DIRECTION_RR6: {
                angle = 90;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL3:
            case DIRECTION_RR5: {
                angle = 45;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL4:
            case DIRECTION_RR4: {
                angle = 360;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL5:
            case DIRECTION_RR3: {
                angle = 315;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL6:
            case DIRECTION_RR2: {
                angle = 270;
                exitnum = 1;
                break;
            }
            case DIRECTION_RL7:
            case DIRECTION_RR1: {
                angle = 225;
                exitnum = 1;
                break;
            }
            // ラウンドアバウト出口（角度なし）
            case DIRECTION_R: {
                exitnum = 1;
                break;
            }
            // 該当なし
            default:break;
        }
        // Zero means unset. DIRECTION_R gets only the exit number, and non-roundabout instructions
        // get neither, so the builder is left untouched.
        if (angle > 0) {
            maneuverBuilder.setRoundaboutExitAngle(angle);
        }
        if (exitnum > 0) {
            maneuverBuilder.setRoundaboutExitNumber(exitnum);
        }
    }
}
