/*
 * Shows the destination-setting grid with four entries (keyword search, favorites, recent
 * destinations, home) and pushes the matching screen when one is tapped. Each push first asks
 * canPushScreen with the target screen's name. On creation the screen starts an asynchronous pull
 * of the registered home through the POI search service. The inner callback records that the pull
 * finished and what it returned. Tapping the home entry reads that recorded state at that moment
 * and does not wait, so a tap before the pull reports back leads to the pull-failed screen.
 */
package destination;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.GridItem;
import androidx.car.app.model.GridTemplate;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.LifecycleOwner;

import app.automotive.screen.DestinationSettingFailureScreen;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

import app.log.Logger;

import app.route.RouteListScreen2;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMyHomeCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MyHome;

import menu.FavoriteListScreen;
import menu.RecentListScreen;

public class DestinationSettingScreen extends AndroidAutoScreen {
    /**
     * Set in onCreate only when a POI search service exists, and cleared in onDestroy. openMyHome
     * treats null as a failed pull.
     */
    private MyHomeCallback myHomeCallback;

    public DestinationSettingScreen(@NonNull CarContext ctx) {
        super(ctx);
        // Registers this screen as its own lifecycle observer, so the onCreate and onDestroy
        // overrides below receive lifecycle events.
        getLifecycle().addObserver(this);
    }

    private void openFavoriteList() {
        if (canPushScreen("FavoriteListScreen")) {
            CarContext ctx = getCarContext();
            ctx.getCarService(ScreenManager.class).push(new FavoriteListScreen(ctx));
        }
    }

    private void openRecentList() {
        if (canPushScreen("RecentListScreen")) {
            CarContext ctx = getCarContext();
            ctx.getCarService(ScreenManager.class).push(new RecentListScreen(ctx));
        }
    }

    private void openMyHome() {
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        // Three cases show the pull-failed message: no callback (no service at creation, or the
        // screen was destroyed), the pull has not reported yet, or the service is unavailable now.
        if (null == myHomeCallback || !myHomeCallback.pulled || null == poiSearch) {
            // Failed to pull my home.
            Logger.debug("DestinationSettingScreen", "pull failed");
            if (canPushScreen("DestinationSettingFailureScreen")) {
                CarContext ctx = getCarContext();
                String message = ctx.getString(R.string.nav_hmi_android_auto_menu_my_home_pull_failed_for_sdl);
                ctx.getCarService(ScreenManager.class).push(
                        new DestinationSettingFailureScreen(ctx, message));
            }
        } else {
            // The home data comes from the service, while the outcome comes from the callback.
            // Both must agree before the route list opens.
            MyHome myHome = poiSearch.getMyHome();
            // Example: a SUCCESS result with a non-null home opens the route list. SUCCESS with a
            // null home falls to the next branch, where the unregistered message shows if the
            // second getMyHome call also returns null.
            if (HmiOBSResult.SUCCESS == myHomeCallback.result && null != myHome) {
                // Push my home route screen.
                Logger.debug("DestinationSettingScreen", "getMyHome");
                if (canPushScreen("RouteListScreen")) {
                    CarContext ctx = getCarContext();
                    ctx.getCarService(ScreenManager.class).push(new RouteListScreen2(ctx, myHome));
                }
            } else if (HmiOBSResult.EMPTY == myHomeCallback.result || null == poiSearch.getMyHome()) {
                // Open failure screen.
                Logger.debug("DestinationSettingScreen", "my home unregistered");
                if (canPushScreen("DestinationSettingFailureScreen")) {
                    CarContext ctx = getCarContext();
                    String message = ctx.getString(R.string.nav_hmi_android_auto_menu_my_home_unregistered_for_sdl);
                    ctx.getCarService(ScreenManager.class).push(
                            new DestinationSettingFailureScreen(ctx, message));
                }
            } else {
                // Reached when the result is neither SUCCESS nor EMPTY and getMyHome returns a
                // home. This shows the same pull-failed message as the first branch.
                Logger.debug("DestinationSettingScreen", "pull failed");
                if (canPushScreen("DestinationSettingFailureScreen")) {
                    CarContext ctx = getCarContext();
                    String message = ctx.getString(R.string.nav_hmi_android_auto_menu_my_home_pull_failed_for_sdl);
                    ctx.getCarService(ScreenManager.class).push(
                            new DestinationSettingFailureScreen(ctx, message));
                }
            }
        }
    }

    private void openSearch() {
        if (canPushScreen("SearchScreen")) {
            CarContext ctx = getCarContext();
            ctx.getCarService(ScreenManager.class).push(new SearchScreen(ctx));
        }
    }

    @Override
    public String getScreenName() {
        return "DestinationSettingScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            // A fresh callback for each creation. Its pulled flag stays false until the service
            // calls back.
            myHomeCallback = new MyHomeCallback();
            poiSearch.pullMyHome(myHomeCallback);
        }
        Logger.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        // A later onMyHomePulled checks this outer field, so clearing it stops that call from
        // storing its result.
        myHomeCallback = null;
        Logger.traceOut();
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        // The items are added in display order: search, favorites, recent, home. Nothing in the
        // grid depends on the home pull, and the pull never triggers a rebuild.
        ItemList.Builder gridListBuilder = new ItemList.Builder();

        gridListBuilder.addItem(new GridItem.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(),
                        R.drawable.ic_android_auto_keyword_search_for_sdl)).build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_keyword_search_title_for_sdl))
                .setOnClickListener(this::openSearch)
                .build());

        gridListBuilder.addItem(new GridItem.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(),
                        R.drawable.ic_android_auto_bookmark_for_sdl)).build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_favorite_title_for_sdl))
                .setOnClickListener(this::openFavoriteList)
                .build());

        gridListBuilder.addItem(new GridItem.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(),
                        R.drawable.ic_android_auto_history_for_sdl)).build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_recent_destination_title_for_sdl))
                .setOnClickListener(this::openRecentList)
                .build());

        gridListBuilder.addItem(new GridItem.Builder()
                .setImage(new CarIcon.Builder(IconCompat.createWithResource(getCarContext(),
                        R.drawable.ic_android_auto_home_for_sdl)).build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_my_home_title_for_sdl))
                .setOnClickListener(this::openMyHome)
                .build());

        // Action.BACK in the header lets the host pop this screen.
        return new GridTemplate.Builder()
                .setSingleList(gridListBuilder.build())
                .setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_set_destination_for_sdl))
                .setHeaderAction(Action.BACK)
                .build();
    }

    /**
     * The service callback writes these fields, and openMyHome reads them on a tap. pulled marks
     * completion even when result is not kept.
     */
    private class MyHomeCallback extends HmiOBSMyHomeCallback {
        private boolean pulled = false;
        private HmiOBSResult result;

        @Override
        public void onMyHomePulled(HmiOBSResult result) {
            // This is set before the liveness check, so after destroy pulled becomes true while
            // result stays null. openMyHome never sees that state, because the field it reads
            // through is already null.
            pulled = true;
            // Keep the result only while the screen is alive.
            if (null != myHomeCallback) {
                this.result = result;
            }
        }
    }
}
