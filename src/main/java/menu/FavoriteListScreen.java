/*
 * Lists favorite places pulled asynchronously from the POI search service; tapping a row opens the
 * route list for that place. onCreate starts the pull, and onGetTemplate shows a loading list
 * until the callback has reported SUCCESS. The callback then invalidates, so the list is built
 * from the favorites the service holds. For an EMPTY result or any other failure, the callback
 * pushes a message screen and finishes this one. onDestroy drops the callback and clears the
 * service's favorite list.
 */
package menu;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.lifecycle.LifecycleOwner;

import app.automotive.screen.FavoriteNothingScreen;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

import app.log.Logger;

import app.route.RouteListScreen2;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.FavoritePlace;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSFavoritePlaceListCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;

public class FavoriteListScreen extends AndroidAutoScreen {
    /**
     * Non-null only from onCreate (when a service exists) until onDestroy. The callback reads it
     * to tell whether the screen is still alive.
     */
    private FavoritesCallback favoritesCallback;

    public FavoriteListScreen(@NonNull CarContext ctx) {
        super(ctx);
        getLifecycle().addObserver(this);
    }

    private void showMessage(String message) {
        // Posted to the main looper. When called from the callback's runnable, this push runs
        // after the finish() that follows the call there.
        new Handler(getCarContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canPushScreen("FavoriteNothingScreen")) {
                    getCarContext().getCarService(ScreenManager.class).push(
                            new FavoriteNothingScreen(getCarContext(), message));
                }
            }
        });
    }

    @Override
    public String getScreenName() {
        return "FavoriteListScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            favoritesCallback = new FavoritesCallback();
            poiSearch.pullFavoritePlaceList(favoritesCallback);
        }
        Logger.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        // Nulling the field first stops a late callback from storing its result or posting
        // anything.
        favoritesCallback = null;

        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            // Clears the service's stored favorites so they do not outlive this screen.
            poiSearch.clearFavoritePlaceList();
        }

        Logger.traceOut();
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        ListTemplate.Builder builder = new ListTemplate.Builder();

        // The template stays in loading state until the callback reports SUCCESS, including before
        // the callback fires at all.
        if (null != favoritesCallback && favoritesCallback.pulled
                && HmiOBSResult.SUCCESS == favoritesCallback.result) {
            buildList(builder);
        } else {
            builder.setLoading(true);
        }

        builder.setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_favorite_title_for_sdl));
        builder.setHeaderAction(Action.BACK);
        return builder.build();
    }

    private void buildList(@NonNull ListTemplate.Builder builder) {
        ItemList.Builder itemListBuilder = new ItemList.Builder();

        // Checked again here. Without a service the item list stays empty but is still set on the
        // template.
        if (null != favoritesCallback && HmiOBSResult.SUCCESS == favoritesCallback.result) {
            HmiOBSPoiSearch poiSearch = getPoiSearch();
            if (null != poiSearch) {
                for (FavoritePlace fp : poiSearch.getFavoritePlaceList()) {
                    Row.Builder rowBuilder = new Row.Builder();
                    String title = fp.getName();
                    // An empty name is replaced by a fallback title so the row is not blank.
                    if (title.isEmpty()) {
                        title = getCarContext().getString(R.string.nav_hmi_android_auto_non_screen_title_for_sdl);
                    }
                    rowBuilder.setTitle(title);
                    rowBuilder.addText(fp.getAddress());
                    // The lambda captures this iteration's place, so each row routes to its own
                    // favorite.
                    rowBuilder.setOnClickListener(() -> {
                        getCarContext().getCarService(ScreenManager.class).push(new RouteListScreen2(getCarContext(), fp));
                    });
                    itemListBuilder.addItem(rowBuilder.build());
                }
            }
        }

        Logger.debug("FavoriteListScreen", "setSingleList");
        builder.setSingleList(itemListBuilder.build());
    }

    /**
     * Records completion and the result. Its main-thread runnable chooses between a redraw and a
     * message.
     */
    private class FavoritesCallback extends HmiOBSFavoritePlaceListCallback {
        private boolean pulled = false;
        private HmiOBSResult result;

        @Override
        public void onFavoritePlaceListPulled(HmiOBSResult result) {
            // Set even after destroy; in that case result stays null and nothing is posted.
            pulled = true;

            if (null != favoritesCallback) {
                this.result = result;
                // Redraw and navigation are posted to the main looper so they run on the main
                // thread.
                new Handler(getCarContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (HmiOBSResult.SUCCESS == FavoritesCallback.this.result) {
                            invalidate();
                        } else if (HmiOBSResult.EMPTY == FavoritesCallback.this.result) {
                            // Example: EMPTY calls showMessage, which only posts the push, then
                            // finishes at once. The "nothing" screen is pushed afterwards.
                            showMessage(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_favorite_nothing_message_for_sdl));
                            finish();
                        } else {
                            // Any result other than SUCCESS or EMPTY shows the error message and
                            // closes this screen.
                            showMessage(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_favorite_error_message_for_sdl));
                            finish();
                        }
                    }
                });
            }
        }
    }
}
