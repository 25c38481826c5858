/*
 * Shows the user's favorite places as a car list and opens route options for the tapped one.
 * onCreate starts an asynchronous pull through the POI search object, and the template stays in
 * its loading state until the pull callback reports success and invalidates. An empty or failed
 * result instead closes the screen and pushes a message screen. The callback field is the shared
 * state: onDestroy nulls it, and later steps check it so a late result does nothing.
 */
package jp.co.ralmetro.hmi.androidauto.screen.settings;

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

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.FavoritePlace;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSFavoritePlaceListCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.FavoriteNothingScreen;
import jp.co.ralmetro.hmi.androidauto.screen.route.RouteListScreen;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * Favorite place list screen.
 */
public class FavoriteListScreen extends AndroidAutoScreen {

    /**
     * Set only in onCreate when a POI search object exists; while it is null (before creation,
     * after onDestroy, or with no search object), onGetTemplate keeps showing loading.
     */
    private FavoritePullCallback favoriteCallback;

    public FavoriteListScreen(@NonNull CarContext carContext) {
        super(carContext);
        // Registers the screen as an observer of its own lifecycle so the onCreate and onDestroy
        // overrides below receive the events.
        getLifecycle().addObserver(this);
    }

    private void showMessageDialog(@NonNull String message) {
        // Posts the push to the main looper, so when called from the result runnable it runs after
        // that runnable has already called finish().
        Handler mainHandler = new Handler(getCarContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (canPushScreen("FavoriteNothingScreen")) {
                    getCarContext()
                            .getCarService(ScreenManager.class)
                            .push(new FavoriteNothingScreen(getCarContext(), message));
                }
            }
        });
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "FavoriteListScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (poiSearch != null) {
            favoriteCallback = new FavoritePullCallback();
            // The callback only reports a result; the list itself is read back from the POI search
            // object in addFavoriteItems.
            poiSearch.pullFavoritePlaceList(favoriteCallback);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        // Nulled first so a result runnable still queued on the main looper sees null and returns
        // without redrawing, pushing or finishing.
        favoriteCallback = null;
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (poiSearch != null) {
            // Discards the list that the pull stored in the POI search object.
            poiSearch.clearFavoritePlaceList();
        }
        HmiLog.traceOut();
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        ListTemplate.Builder builder = new ListTemplate.Builder();

        // favoriteCallback 상태에 따라 로딩 또는 리스트 표시
        if (favoriteCallback == null
                || !favoriteCallback.loaded
                || favoriteCallback.result != HmiOBSResult.SUCCESS) {
            // Stays loading until the pull has finished with SUCCESS; the car app library rejects
            // a list template that is both loading and holding a list, so the two branches are
            // exclusive.
            builder.setLoading(true);
        } else {
            addFavoriteItems(builder);
        }

        builder.setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_favorite_title));
        builder.setHeaderAction(Action.BACK);

        return builder.build();
    }

    private void addFavoriteItems(@NonNull ListTemplate.Builder builder) {
        ItemList.Builder itemBuilder = new ItemList.Builder();

        if (favoriteCallback != null && favoriteCallback.result == HmiOBSResult.SUCCESS) {
            HmiOBSPoiSearch poiSearch = getPoiSearch();
            if (poiSearch != null) {
                for (FavoritePlace place : poiSearch.getFavoritePlaceList()) {
                    Row.Builder rowBuilder = new Row.Builder();

                    String title = place.getName();
                    if (title.isEmpty()) {
                        title = getCarContext()
                                .getString(R.string.nav_hmi_android_auto_non_screen_title);
                    }
                    rowBuilder.setTitle(title);
                    rowBuilder.addText(place.getAddress());
                    // The lambda captures this iteration's place, so each row opens the route list
                    // for its own entry.
                    rowBuilder.setOnClickListener(() -> {
                        // Reads the inherited detector once into a local so the null check and the
                        // call use the same reference.
                        SingleClickDetector detector = clickDetector;
                        if (detector != null) {
                            detector.execute(() -> {
                                if (canPushScreen("RouteListScreen")) {
                                    getCarContext().getCarService(ScreenManager.class)
                                            .push(new RouteListScreen(getCarContext(), place));
                                }
                            });
                        }
                    });
                    itemBuilder.addItem(rowBuilder.build());
                }
            }
        }

        HmiLog.logDebug("FavoriteListScreen", "setSingleList");
        builder.setSingleList(itemBuilder.build());
    }

    private class FavoritePullCallback extends HmiOBSFavoritePlaceListCallback {
        boolean loaded = false;
        private HmiOBSResult result;

        @Override
        public void onFavoritePlaceListPulled(HmiOBSResult hmiOBSResult) {
            // 結果を格納してinvalidateに通知する
            loaded = true;
            // The result is stored and acted on only while the callback field is still set.
            if (favoriteCallback != null) {
                result = hmiOBSResult;
                Handler mainHandler = new Handler(getCarContext().getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onDestroy may run between the post and this
                        // runnable.
                        if (favoriteCallback == null) {
                            return;
                        }
                        if (result == HmiOBSResult.SUCCESS) {
                            // onGetTemplate now passes its loading check and builds the rows.
                            invalidate();
                        } else if (favoriteCallback != null
                                && favoriteCallback.result == HmiOBSResult.EMPTY) {
                            // Empty list: the no-favorites message is pushed later and this screen
                            // closes now.
                            showMessageDialog(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_favorite_nothing_message));
                            finish();
                        } else {
                            // Any other result shows the error message and also closes this
                            // screen.
                            showMessageDialog(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_favorite_error_message));
                            finish();
                        }
                    }
                });
            }
        }
    }
}
