/*
 * Base for the map screens that a MapHost swaps between. Each subclass supplies an id and a
 * template, and may override lifecycle and surface callbacks, whose defaults log and return false.
 * It also holds the shared action-strip builders for pan, compass or follow-car, zoom, traffic
 * info and settings. Their click handlers act on the onboard map service when it is present and
 * invalidate the template so it is rebuilt. Display-mode and traffic choices are written to
 * SettingsStore. searchWords is the one mutable field subclasses share, and it is read back
 * through getSearchWords.
 */
package app.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.VectorDrawable;

import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.CarToast;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.PanModeListener;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;
import app.map.SettingsStore;

import menu.SettingsScreen;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;

public abstract class MapScreen2 {
    /**
     * Raw list that stays null until a subclass or dialog result assigns it. getSearchWords
     * returns this same reference.
     */
    protected ArrayList searchWords;
    protected MapHost host;
    /**
     * Supplies the heading angle, pan and follow-car flags, and traffic update time, read each
     * time a strip is built.
     */
    protected final mapscreen.MapScreen2.MapStateProvider navState;
    protected final CarContext carContext;

    public MapScreen2(MapHost host, CarContext carContext, mapscreen.MapScreen2.MapStateProvider navState) {
        this.host = host;
        this.carContext = carContext;
        this.navState = navState;
    }

    public abstract String getScreenId();

    public abstract Template createTemplate(CarContext carContext, PanModeListener panModeListener);

    public boolean onBackPressed() {
        Logger.logInfo();
        return false;
    }

    public boolean onScroll(float distanceX, float distanceY, CarContext carContext) {
        Logger.logInfo();
        return false;
    }

    public boolean onFling(float velocityX, float velocityY, CarContext carContext) {
        Logger.logInfo();
        return false;
    }

    public boolean onSurfaceAttached(SurfaceContainer surfaceContainer, CarContext carContext) {
        Logger.logInfo();
        return false;
    }

    public boolean onVisibleAreaChanged(Rect rect, CarContext carContext) {
        Logger.logInfo();
        return false;
    }

    public boolean onSurfaceDetached(SurfaceContainer surfaceContainer, CarContext carContext) {
        Logger.logInfo();
        return false;
    }

    /**
     * Default for screens that cannot take a navigation request: shows a long toast and returns
     * false. Subclasses override it to keep or ignore the words.
     */
    public boolean acceptSearchWords(ArrayList searchWords) {
        Logger.logInfo();
        String msg = this.carContext.getString(R.string.nav_hmi_android_auto_navigation_intent_not_work_in_this_screen_for_sdl);
        CarToast.makeText(this.carContext, msg, CarToast.LENGTH_LONG).show();
        return false;
    }

    public void onCreate() {
        Logger.logInfo();
    }

    public void onPause() {
        Logger.info("NOP");
    }

    public void onStop() {
        Logger.logInfo();
    }

    public void onStart2() {
        Logger.logInfo();
    }

    public ArrayList getSearchWords() {
        Logger.logInfo(searchWords);
        return searchWords;
    }

    public boolean onStableAreaChanged(Rect stableArea, CarContext carContext) {
        Logger.logInfo();
        return false;
    }

    /**
     * Only stableArea is copied, and surfaceArea and visibleArea are ignored. A null stableArea
     * throws.
     */
    public Rect copyRect(Rect stableArea, Rect surfaceArea, Rect visibleArea) {
        Logger.logInfo();
        return new Rect(stableArea.left, stableArea.top, stableArea.right, stableArea.bottom);
    }

    /**
     * Renders the compass vector at its intrinsic size, rotates it by the current heading about
     * its centre, then crops back to the original size so the icon keeps constant dimensions.
     */
    private IconCompat createHmiStyledCompassIcon() {
        IconCompat iconCompat;

        // createCompassIcon
        VectorDrawable vectorDrawable = (VectorDrawable) ContextCompat.getDrawable(carContext, R.drawable.ic_compas_light_for_sdl);
        if (vectorDrawable == null) {
            Logger.error(getScreenId(), "vectorDrawable is null at createHUCompassIcon");
            iconCompat = null;
        } else {
            // Bitmap.createBitmap throws for a zero width or height, so the drawable needs a
            // positive intrinsic size.
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
            Matrix matrix = new Matrix();
            matrix.setRotate(navState.getHeadingAngle(), bitmap.getWidth()/2.0f, bitmap.getHeight()/2.0f);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // A rotation that is not a multiple of 90 degrees enlarges the bitmap, and cropping
            // the centre restores the size. Example: a 100x100 icon at 45 degrees grows to about
            // 141 pixels a side, so the crop starts roughly 20 pixels in on each axis.
            Bitmap dstBmp = Bitmap.createBitmap(rotatedBitmap, (rotatedBitmap.getWidth() - bitmap.getWidth()) / 2, (rotatedBitmap.getHeight() - bitmap.getHeight()) / 2, bitmap.getWidth(), bitmap.getHeight(), null, true);

            iconCompat = IconCompat.createWithBitmap(dstBmp);
        }

        return iconCompat;
    }

    private IconCompat createHmiStyledNorthCompassIcon() {
        return IconCompat.createWithResource(carContext, R.drawable.ic_n_compas_light_for_sdl);
    }

    /**
     * Callers here check both accessors' results for null before use.
     */
    protected HmiOBSMap getMap() {
        Logger.logInfo();
        return HmiOnboardService.get().map();
    }

    protected HmiOBSRouting getRouting() {
        Logger.logInfo();
        return HmiOnboardService.get().routing();
    }

    /**
     * Asks the car host to request a fresh template, which rebuilds the action strips from current
     * state.
     */
    protected void invalidateTemplate() {
        Logger.logInfo();
        this.carContext.getCarService(AppManager.class).invalidate();
    }

    /**
     * Toggles heading-up and north-up within the current dimension. 2DNU goes to 2DHU, and 3DNU
     * and 3DHU swap. Any other mode, including 2DHU, falls back to 2DNU.
     */
    protected void toggleMapDisplayMode() {
        Logger.logInfo();

        HmiOBSMap hmiOBSMap = getMap();
        if (hmiOBSMap != null) {
            MapDisplayMode mapDisplayMode;

            switch (hmiOBSMap.getMapDisplayMode()) {
                case TYPE_2DNU:  mapDisplayMode = MapDisplayMode.TYPE_2DHU; break;
                case TYPE_3DHU:  mapDisplayMode = MapDisplayMode.TYPE_3DNU; break;
                case TYPE_3DNU:  mapDisplayMode = MapDisplayMode.TYPE_3DHU; break;
                default:         mapDisplayMode = MapDisplayMode.TYPE_2DNU; break;
            }

            hmiOBSMap.setMapDisplayMode(mapDisplayMode);

            // The mode is saved only for GUIDANCE (flag true) or NON_GUIDANCE (flag false). Other
            // kinds, such as DEMO_GUIDANCE, change the map without saving.
            NaviEventManager.GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
            if (guidanceKind == NaviEventManager.GuidanceKind.GUIDANCE) {
                SettingsStore.saveAndroidAutoDisplayMode(carContext, mapDisplayMode, true);
            } else if (guidanceKind == NaviEventManager.GuidanceKind.NON_GUIDANCE) {
                SettingsStore.saveAndroidAutoDisplayMode(carContext, mapDisplayMode, false);
            }

            // Rebuilding makes the compass icon match the new mode.
            invalidateTemplate();
        }
    }

    protected void addCompassAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();

        IconCompat iconCompat = null;

        // Without a map, the strip falls back to the north-up icon.
        MapDisplayMode mapDisplayMode = MapDisplayMode.TYPE_2DNU;

        HmiOBSMap hmiOBSMap = getMap();
        if (hmiOBSMap != null) {
            mapDisplayMode = hmiOBSMap.getMapDisplayMode();
        }

        // Heading-up modes get the rotated compass. North-up and unknown modes get the fixed north
        // icon.
        switch (mapDisplayMode) {
            case TYPE_2DHU:
            case TYPE_3DHU:
                iconCompat = createHmiStyledCompassIcon();
                break;
            case TYPE_2DNU:
            case TYPE_3DNU:
                // fall through
            default:
                iconCompat = createHmiStyledNorthCompassIcon();
                break;
        }

        // If the compass drawable cannot be loaded, the strip has no compass button.
        if (iconCompat != null) {
            CarIcon.Builder carIconBuilder = new CarIcon.Builder(iconCompat);
            actionStripBuilder.addAction(new Action.Builder().setOnClickListener(this::toggleMapDisplayMode).setIcon(carIconBuilder.build()).build());
        } else {
            Logger.error(getScreenId(), "iconCompat is null at addCompassAction");
        }
    }

    protected void addZoomOutAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();
        Action action = new Action.Builder()
                .setOnClickListener(() -> {
                    HmiOBSMap hmiOBSMap = getMap();
                    if (hmiOBSMap != null) {
                        hmiOBSMap.zoomOut();
                    }
                })
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_minus_black_for_sdl)).build())
                .build();
        actionStripBuilder.addAction(action);
    }

    protected void addZoomInAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();
        Action action = new Action.Builder()
                .setOnClickListener(() -> {
                    HmiOBSMap hmiOBSMap = getMap();
                    if (hmiOBSMap != null) {
                        hmiOBSMap.zoomIn();
                    }
                })
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_plus_black_for_sdl)).build())
                .build();
        actionStripBuilder.addAction(action);
    }

    protected void addTrafficInfoAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();
        Action action = new Action.Builder()
                .setOnClickListener(() -> {
                    HmiOBSMap hmiOBSMap = getMap();
                    if (hmiOBSMap != null) {
                        // Flips between ALL_ON and ALL_OFF based on what the map shows now, then
                        // reloads the stored flag so the map applies the saved filter.
                        boolean trafficJamForMapShown = hmiOBSMap.isTrafficJamInfoShown();
                        if (trafficJamForMapShown) {
                            SettingsStore.saveAndroidAutoTrafficInfoFilterSetting(carContext, SettingsStore.TrafficInfoFilter.ALL_OFF);
                        } else {
                            SettingsStore.saveAndroidAutoTrafficInfoFilterSetting(carContext, SettingsStore.TrafficInfoFilter.ALL_ON);
                        }
                        int trafficJamFilterFlag = SettingsStore.loadAndroidAutoTrafficInfoFilterFlag(carContext);
                        hmiOBSMap.showTrafficJamInfoOnMap(trafficJamFilterFlag);
                    }
                    // Invalidates even without a map, which also refreshes the title showing the
                    // traffic update time.
                    invalidateTemplate();
                })
                .setTitle(navState.getVicsUpdatedTime())
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_map_vics_dark_for_sdl)).build())
                .build();
        actionStripBuilder.addAction(action);
    }

    protected void addSettingsAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener(this::openSettings)
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_cog_black_for_sdl)).build())
                .build());
    }

    private void openSettings() {
        // タップによる画面遷移スタックの重なりを抑制（AndroidAutoScreen#getScreenName）
        if (isOtherScreenOnTop("SettingsScreen")) {
            carContext.getCarService(ScreenManager.class).push(new SettingsScreen(carContext));
        }
    }

    protected void addPanAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();

        CarIcon.Builder carIconBuilder = new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_cursor_black_for_sdl));
        if (navState.isPanMode()) {
            carIconBuilder.setTint(CarColor.BLUE);
        }
        // The standard pan action lets the host enter pan mode, and the blue tint marks that pan
        // mode is already on.
        Action panAction = new Action.Builder(Action.PAN)
                .setIcon(carIconBuilder.build())
                .build();
        actionStripBuilder.addAction(panAction);
    }

    protected void addFollowCarAction(ActionStrip.Builder actionStripBuilder) {
        Logger.logInfo();
        // 自車追従
        Action followCarModeAction = new Action.Builder()
                .setOnClickListener(() -> {
                    host.notifyFollowCarButtonClicked();
                })
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext, R.drawable.ic_present_location_black_for_sdl)).build())
                .build();
        actionStripBuilder.addAction(followCarModeAction);
    }

    protected ActionStrip buildMapActionStrip(CarContext carContext) {
        Logger.logInfo();
        ActionStrip.Builder actionStripBuilder = new ActionStrip.Builder();
        addPanAction(actionStripBuilder);
        // The compass appears only while following the car; otherwise a follow-car button takes
        // its place. The strip is pan, compass or follow-car, zoom in and zoom out, or three
        // actions when the compass icon is null.
        if (navState.isFollowCarModeOn()) {
            addCompassAction(actionStripBuilder);
        } else {
            addFollowCarAction(actionStripBuilder);
        }
        addZoomInAction(actionStripBuilder);
        addZoomOutAction(actionStripBuilder);

        return actionStripBuilder.build();
    }

    /**
     * Returns false when the top screen is named screenNameUnderTest or has an empty name, which
     * blocks the push. A top screen that is not an AndroidAutoScreen counts as another screen.
     */
    protected boolean isOtherScreenOnTop(String screenNameUnderTest) {
        Logger.logInfo();

        boolean othersOrNot = true;

        ScreenManager screenManager = carContext.getCarService(ScreenManager.class);
        Screen topScreen = screenManager.getTop();
        if (topScreen instanceof AndroidAutoScreen) {
            String topScreenName = ((AndroidAutoScreen)topScreen).getScreenName();
            if (topScreenName.isEmpty() || topScreenName.equals(screenNameUnderTest)) {
                othersOrNot = false;
            }
        }

        return othersOrNot;
    }

    /**
     * Receives screen changes and follow-car taps from the screens. InitializingMapScreen passes
     * null to switchScreen when no guidance is running.
     */
    public interface MapHost {
        void switchScreen(MapScreen2 mapScreen2);
        void notifyFollowCarButtonClicked();
    }
}
