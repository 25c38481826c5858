/*
 * Shared base for the map screen's view states: each state builds its template through
 * createTemplate, and this class supplies the action-strip buttons (pan, compass, follow car,
 * zoom, traffic info, settings, alternative road) plus default lifecycle and surface callbacks
 * that subclasses may override. Button handlers reach the map and routing through the onboard
 * service singleton, read display state from the shared MapScreenCondition, and save choices in
 * AppPreferences. After a click changes state, invalidateScreen asks the host for a new template,
 * so the strips are rebuilt from the updated condition. Follow-car clicks are forwarded to the
 * ViewStateChangeListener.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map.viewstate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.androidauto.screen.settings.SettingsScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;

public abstract class MapViewStateBase {
    /**
     * Used both to resolve car services (ScreenManager, AppManager) and to load icon resources and
     * strings.
     */
    protected final CarContext carContext;
    /**
     * Raw list returned by getItems; it stays null unless a subclass assigns it.
     */
    protected ArrayList items;
    /**
     * Shared view state such as pan mode, follow-car mode, heading angle and the traffic update
     * time, read each time a strip is built.
     */
    protected final MapScreen.MapScreenCondition condition;
    protected ViewStateChangeListener listener;
    public MapViewStateBase(@NonNull ViewStateChangeListener listener, @NonNull CarContext carContext, @NonNull MapScreen.MapScreenCondition mapScreenCondition) {
        this.listener = listener;
        this.carContext = carContext;
        this.condition = mapScreenCondition;
    }


    // Returns false when the top screen has no name or already is the given screen.
    protected boolean isOtherScreenOnTop(String screenName) {
        HmiLog.logInfo();
        // A top screen that is not an AndroidAutoScreen has no name to compare, so it counts as a
        // different screen and the method returns true.
        Screen screen = this.carContext.getCarService(ScreenManager.class).getTop();
        if (screen instanceof AndroidAutoScreen) {
            AndroidAutoScreen androidAutoScreen = (AndroidAutoScreen) screen;
            String topScreen = androidAutoScreen.getScreenName();
            if (topScreen.isEmpty()) {
                return false;
            }

            if ( topScreen.equals(screenName) ) {
                return false;
            }
        }

        return true;
    }

    protected void addPanModeAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        CarIcon.Builder carIconBuilder = new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_cursor_black));
        // Tinting the pan icon blue shows that pan mode is currently active; the click itself is
        // handled by the host through the template's PanModeListener.
        if ( this.condition.isPanMode()) {
            carIconBuilder.setTint(CarColor.BLUE);
        }
        actionStripBuilder.addAction(
                new Action.Builder(Action.PAN)
                        .setIcon(carIconBuilder.build())
                        .build());
    }

    protected void addFollowCarAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener(() -> this.listener.notifyFollowCarButtonClicked())
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_present_location_black)).build())
                .build());
    }

    protected ActionStrip buildMapActionStrip(CarContext carContext) {
        HmiLog.logInfo();
        ActionStrip.Builder actionStripBuilder = new ActionStrip.Builder();
        // Order in the strip: pan, then either compass (follow-car on) or follow-car (off), then
        // zoom in and zoom out, giving four actions unless the compass icon fails to build.
        addPanModeAction(actionStripBuilder);

        if ( this.condition.isFollowCarModeOn() ) {
            addCompassAction(actionStripBuilder);
        } else {
            addFollowCarAction(actionStripBuilder);
        }
        addZoomInAction(actionStripBuilder);
        addZoomOutAction(actionStripBuilder);

        return actionStripBuilder.build();
    }

    public boolean onNavigationIntent(ArrayList<String> locationList) {
        HmiLog.logInfo();
        // Default for states that cannot handle navigation intents: a long toast tells the user,
        // and false reports the intent as not handled.
        CarToast.makeText(this.carContext, this.carContext.getString(R.string.nav_hmi_android_auto_navigation_intent_not_work_in_this_screen), CarToast.LENGTH_LONG).show();
        return false;
    }

    public boolean onBackPressed() {
        HmiLog.logInfo();
        // Default: back is not consumed; subclasses override this to handle it.
        return false;
    }

    protected void toggleMapDisplayMode() {
        HmiLog.logInfo();
        HmiOBSMap map = this.getMap();
        if ( map == null ) {
            return;
        }
        MapDisplayMode mode = map.getMapDisplayMode();
        // Swaps within the same dimension: TYPE_2DNU and TYPE_2DHU swap, TYPE_3DNU and TYPE_3DHU
        // swap, and any other value falls back to TYPE_2DNU.
        switch (mode) {
            case TYPE_2DNU:
                mode = MapDisplayMode.TYPE_2DHU;
                break;
            case TYPE_2DHU:
            default:
                mode = MapDisplayMode.TYPE_2DNU;
                break;
            case TYPE_3DNU:
                mode = MapDisplayMode.TYPE_3DHU;
                break;
            case TYPE_3DHU:
                mode = MapDisplayMode.TYPE_3DNU;
                break;
        }

        map.setMapDisplayMode(mode);

        // The new mode is saved separately for guidance and non-guidance, chosen by the boolean
        // flag; in any other guidance mode it is applied to the map but not saved.
        EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();
        if(guidanceMode == EventManager.GuidanceMode.GUIDANCE){
            AppPreferences.saveAndroidAutoDisplayMode( this.carContext, mode, true);
        }
        else if(guidanceMode == EventManager.GuidanceMode.NON_GUIDANCE){
            AppPreferences.saveAndroidAutoDisplayMode( this.carContext, mode, false);
        }

        // Rebuilds the template so the compass action shows the icon matching the new mode.
        this.invalidateScreen();
    }

    private IconCompat createCompassIcon() {
        return IconCompat.createWithResource(this.carContext, R.drawable.ic_n_compas_light);
    }

    // Draws the compass rotated by the heading angle and crops it back to its original size.
    private IconCompat createHuCompassIcon() {
        VectorDrawable vectorDrawable = (VectorDrawable) ContextCompat.getDrawable(this.carContext, R.drawable.ic_compas_light);
        if (vectorDrawable == null) {
            HmiLog.logError(getLogTag(), "vectorDrawable is null at createHUCompassIcon");
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        // The angle is read when the strip is built, so the icon only turns when the screen is
        // invalidated again.
        float angle = this.condition.getHeadingAngle();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        // Rotating by a non-right angle makes the result larger than the source; a 100x100 source
        // at 45 degrees becomes roughly 141x141, so the crop below starts at (141-100)/2 = 20 on
        // each axis by integer division and takes the centred 100x100 region.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap finalBitmap = Bitmap.createBitmap(rotatedBitmap, (rotatedBitmap.getWidth() - bitmap.getWidth()) / 2, (rotatedBitmap.getHeight() - bitmap.getHeight()) / 2, bitmap.getWidth(), bitmap.getHeight(), null, true);

        return IconCompat.createWithBitmap(finalBitmap);
    }

    protected void addCompassAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        IconCompat iconCompat = null;
        // With no map available, the default TYPE_2DNU selects the fixed compass icon.
        MapDisplayMode mapDisplayMode = MapDisplayMode.TYPE_2DNU;
        HmiOBSMap map = this.getMap();
        if ( map != null ) {
            mapDisplayMode = map.getMapDisplayMode();
        }
        switch (mapDisplayMode) {
            case TYPE_3DHU:
            case TYPE_2DHU:
                iconCompat = createHuCompassIcon();
                break;
            default:
                iconCompat = createCompassIcon();
                break;
        }
        // If the rotated icon could not be made, the compass button is left out of the strip
        // rather than added without an icon.
        if ( iconCompat != null ) {
            CarIcon.Builder carIconBuilder = new CarIcon.Builder(iconCompat);
            actionStripBuilder.addAction(new Action.Builder()
                    .setOnClickListener(() -> this.toggleMapDisplayMode())
                    .setIcon(carIconBuilder.build()).build());
        } else {
            HmiLog.logError(getLogTag(),"iconCompat is null at addCompassAction");
        }
    }


    protected void addZoomInAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener(() -> {
                    HmiOBSMap map = this.getMap();
                    if ( map != null ) {
                        map.zoomIn();
                    }
                })
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_plus_black)).build())
                .build());
    }

    protected void addZoomOutAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener(() -> {
                    HmiOBSMap map = this.getMap();
                    if ( map != null ) {
                        map.zoomOut();
                    }
                })
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_minus_black)).build())
                .build());
    }

    protected void addTrafficInfoAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener(() -> {
                    HmiOBSMap map = this.getMap();
                    if ( map != null ) {
                        // The filter is flipped based on what the map shows now: all off if
                        // traffic info is visible, all on otherwise.
                        if( map.isTrafficJamInfoShown()) {
                            AppPreferences.saveAndroidAutoTrafficInfoFilterSetting( this.carContext, AppPreferences.TrafficInfoFilterSetting.ALL_OFF);
                        } else {
                            AppPreferences.saveAndroidAutoTrafficInfoFilterSetting( this.carContext,AppPreferences.TrafficInfoFilterSetting.ALL_ON);
                        }
                        // The flag is read back from preferences after saving, so the map receives
                        // the stored value rather than one derived locally.
                        int isShowJam = AppPreferences.loadAndroidAutoTrafficInfoFilterFlag( this.carContext);
                        map.showTrafficJamInfoOnMap(isShowJam);
                    }
                    // Invalidation runs even when the map is missing, so the button title is
                    // refreshed from the condition's update time either way.
                    invalidateScreen();
                })
                .setTitle(condition.getVicsUpdatedTime())
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_map_vics_dark)).build())
                .build());
    }

    protected void addSettingsAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();
        actionStripBuilder.addAction(new Action.Builder()
                .setOnClickListener(() -> openSettings())
                .setIcon(new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_cog_black)).build())
                .build());
    }

    public void onDestroy() {
        HmiLog.logInfo("NOP");
    }

    protected void addAlternativeRoadAction(ActionStrip.Builder actionStripBuilder) {
        HmiLog.logInfo();

        HmiOBSRouting routing = getRouting();

        // Enablement is checked once when the strip is built, to decide whether to show the
        // button, and again on click because routing state may change before the user taps.
        if ( routing.isSwitchToAlternativeRoadEnabled()) {
            actionStripBuilder.addAction(new Action.Builder()
                    .setOnClickListener(() -> {
                        if ( routing.isSwitchToAlternativeRoadEnabled()) {
                            routing.switchToAlternativeRoad();
                            this.invalidateScreen();
                        }
                    })
                    .setIcon(new CarIcon.Builder(IconCompat.createWithResource(this.carContext, R.drawable.ic_android_auto_parallel_road)).build())
                    .build());
        }
    }

    /**
     * Looked up through the onboard service on every call instead of cached; callers here treat a
     * null map as nothing to do.
     */
    protected HmiOBSMap getMap() {
        HmiLog.logInfo();
        return HmiOnboardService.get().map();
    }

    protected HmiOBSRouting getRouting() {
        HmiLog.logInfo();
        return HmiOnboardService.get().routing();
    }

    protected void invalidateScreen() {
        HmiLog.logInfo();
        // Asks the car host to request a fresh template, which is how every state change in this
        // class becomes visible.
        this.carContext.getCarService(AppManager.class).invalidate();
    }

    private void openSettings() {
        // Same duplicate guard as destination search: a SettingsScreen already on top is not
        // pushed again.
        if (this.isOtherScreenOnTop("SettingsScreen")) {
            CarContext carContext = this.carContext;
            carContext.getCarService(ScreenManager.class).push(new SettingsScreen(carContext));
        }
    }

    /**
     * Each concrete state supplies its own template; the pan listener is nullable, so
     * implementations must accept null.
     */
    public abstract Template createTemplate(@NonNull CarContext carContext, @Nullable PanModeListener panModeListener);

    public void onPause() {
        HmiLog.logInfo();
    }

    public void onStart() {
        HmiLog.logInfo();
    }

    public void onStop() {
        HmiLog.logInfo();
    }

    public ArrayList getItems() {
        HmiLog.logInfo(this.items);
        return this.items;
    }

    /**
     * Surface and gesture callbacks default to returning false with only a log line; subclasses
     * override the ones they handle.
     */
    public boolean onScroll(float distanceX, float distanceY, CarContext carContext) {
        HmiLog.logInfo();
        return false;
    }

    public boolean onFling(float velocityX, float velocityY, CarContext carContext) {
        HmiLog.logInfo();
        return false;
    }

    public boolean onSurfaceContainerChanged(SurfaceContainer surfaceContainer, CarContext carContext) {
        HmiLog.logInfo();
        return false;
    }

    public boolean onSurfaceContainerReleased(SurfaceContainer surfaceContainer, CarContext carContext) {
        HmiLog.logInfo();
        return false;
    }

    public boolean onVisibleAreaChanged(Rect visibleArea, CarContext carContext) {
        HmiLog.logInfo();
        return false;
    }

    public boolean onStableAreaChanged(Rect stableArea, CarContext carContext) {
        HmiLog.logInfo();
        return false;
    }

    /**
     * Refreshes by invalidating only; nothing is recomputed here, since the host calls back for a
     * new template.
     */
    public void refresh() {
        HmiLog.logInfo();
        this.invalidateScreen();
    }

    public abstract String getLogTag();

    /**
     * Returns a new Rect with the surface area's edges.
     */
    public Rect copyBounds(Rect surfaceArea, Rect visibleArea, Rect stableArea) {
        HmiLog.logInfo();
        // A new Rect is returned, so the caller can change it without touching surfaceArea.
        return new Rect(surfaceArea.left, surfaceArea.top, surfaceArea.right, surfaceArea.bottom);
    }

    /**
     * Callback set passed in by the owner; notifyFollowCarButtonClicked is fired from the
     * follow-car action.
     */
    public interface ViewStateChangeListener {
        void onViewStateChanged( MapViewStateBase newViewState);
        void notifyFollowCarButtonClicked();
    }
}
