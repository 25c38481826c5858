/*
 * Base class for every car screen here. Each screen supplies a name through getScreenName, and the
 * base wires up a back-key handler, a shared click detector, accessors to the onboard map, routing
 * and POI search services, and a name check used before pushing. Back presses go through the click
 * detector into onBackPressedAction, which subclasses override to set results or to stay open.
 * canPushScreen compares a candidate name with the top screen's name so the same screen isn't
 * stacked on itself. The lifecycle callbacks only trace, and only subclasses that register
 * themselves as observers receive them.
 */
package jp.co.ralmetro.hmi.androidauto.screen;

import android.graphics.Rect;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.CarToast;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.screen.search.VoiceSearchResultScreen;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;

public abstract class AndroidAutoScreen extends Screen implements DefaultLifecycleObserver {

    /*
        連打防止
    */
    protected SingleClickDetector clickDetector;

    /*
        コンストラクタ
    */
    public AndroidAutoScreen(@NonNull CarContext carContext) {
        // Calling super first gives the screen its lifecycle, which the back callback below is
        // bound to.
        super(carContext);
        //─────────────────────────────────────────────────────────
        this.clickDetector = new SingleClickDetector(1000L);
        //─────────────────────────────────────────────────────────
        carContext.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {//戻るキーを押す
                // Read into a local so the null check and the call use the same reference.
                SingleClickDetector clickDetector = AndroidAutoScreen.this.clickDetector;
                if( null != clickDetector ){
                    // The back action goes through the same detector as button taps, so a quick
                    // double back press is guarded like a repeated tap.
                    clickDetector.onClick(()->{
                        // A true result unregisters this callback. A false result keeps it
                        // registered, so the next back press reaches this screen again.
                        if (onBackPressedAction()) {
                            this.remove();
                        }
                    });
                }
            }
        });
    }

    /*
        getPoiSearch
    */
    protected HmiOBSPoiSearch getPoiSearch(){
        // Fetched from the HmiOnboardService instance on every call rather than cached in the
        // screen. The dialogs null-check the map they get this way before using it.
        return HmiOnboardService.get().poiSearch();
    }

    /*
        getMap
    */
    protected HmiOBSMap getMap(){
        return HmiOnboardService.get().map();
    }

    /*
        getRouting
    */
    protected HmiOBSRouting getRouting(){
        return HmiOnboardService.get().routing();
    }

    /**
     * OnBackPress Action
     */
    protected boolean onBackPressedAction(){
        // Default: finish pops this screen, and true lets the callback remove itself.
        finish();
        return true;
    }

    /**
     * Called with the search words of a location query; by default shows a toast that it does not work in this screen.
     */
    public void onLocationQuery(ArrayList searchWords) {
        // The name comes from the subclass, so the debug tag names the concrete screen.
        // searchWords must be non-null because its size is read, and the words themselves are not
        // used here.
        String screenName = this.getScreenName();
        int length = searchWords.size();
        HmiLog.logDebug(screenName, "onGetLocationQuery:" + length);
        // Default reply to a location query is a long toast saying the intent doesn't work on this
        // screen. The confirm dialogs override this to keep the words instead.
        CarToast.makeText(getCarContext(),
                getCarContext().getString(R.string.nav_hmi_android_auto_navigation_intent_not_work_in_this_screen),
                Toast.LENGTH_LONG).show();
    }

    /**
     * To compute the visible area.
     * @param surfaceRect the rect of the surface area.
     * @param stableRect the rect of the stable area.
     * @param surfaceMargin the margin of the surface.
     */
    public Rect computeVisibleArea(Rect surfaceRect, Rect stableRect, Rect surfaceMargin) {
        // does nothing by default
        return null;
    }

    /***************************
     *  Android Auto Callback  *
     ***************************/
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // Only paired trace logs. These callbacks fire only when a subclass has called
        // getLifecycle().addObserver(this), as the resume and start confirmation dialogs do.
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }


    /**
     * The name passed must match what VoiceSearchResultScreen returns from getScreenName, or a
     * second copy can be pushed on top of the first.
     */
    protected void pushVoiceSearchResult(String keywords) {
        if( canPushScreen("VoiceSearchResultScreen") ){
            getCarContext().getCarService(ScreenManager.class).push(new VoiceSearchResultScreen(getCarContext(), keywords));
        }
    }

    protected boolean canPushScreen(String screenName) {
        // The check always looks at the live top of the stack, so it reflects any push or pop that
        // has already happened.
        ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
        Screen topScreen = screenManager.getTop();

        // Top screens of any other type never block a push; only AndroidAutoScreen tops are
        // compared by name.
        if (topScreen instanceof AndroidAutoScreen) {
            // getScreenName must not return null, because isEmpty is called on the result.
            String topScreenName = ((AndroidAutoScreen) topScreen).getScreenName();

            // 画面名が一致する又は空の場合は遷移しない
            if (topScreenName.isEmpty() || topScreenName.equals(screenName)) {
                return false; // これ以上進めない
            }
        }

        // Example: the top is MapModeSettingScreen and screenName is
        // "BuildingVisibilitySettingScreen". The names differ and aren't empty, so this returns
        // true. If the top already returned "BuildingVisibilitySettingScreen", the result would be
        // false and nothing would be pushed.
        return true; // 遷移可能
    }

    /*
        abstract
    */
    public abstract String getScreenName();
}
