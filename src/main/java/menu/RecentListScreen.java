/*
 * Lists recent destinations pulled asynchronously from the POI search service; a tapped row opens
 * the route list for that destination. onCreate requests the list, and the template shows a
 * loading state until the callback has stored a SUCCESS result. The callback then invalidates so
 * rows are built from the list held by the service. For EMPTY or any other result, a message
 * screen is pushed and this screen finishes. onDestroy drops the callback and clears the service's
 * stored recent destinations.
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

import app.automotive.screen.RecentNothingScreen;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

import app.log.Logger;

import app.route.RouteListScreen2;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRecentDestinationListCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RecentDestination;

public class RecentListScreen extends AndroidAutoScreen {
    /**
     * Live only from onCreate (when a service exists) until onDestroy. The callback checks it to
     * see whether the screen still exists.
     */
    private RecentsCallback recentsCallback;

    public RecentListScreen(@NonNull CarContext ctx) {
        super(ctx);
        getLifecycle().addObserver(this);
    }

    private void showMessage(String message) {
        // Runs later on the main looper. From the callback path, the push happens after the
        // finish() that follows this call.
        new Handler(getCarContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canPushScreen("RecentNothingScreen")) {
                    getCarContext().getCarService(ScreenManager.class).push(
                            new RecentNothingScreen(getCarContext(), message));
                }
            }
        });
    }

    @Override
    public String getScreenName() {
        return "RecentListScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            recentsCallback = new RecentsCallback();
            poiSearch.pullRecentDestinationList(recentsCallback);
        }
        Logger.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        // Cleared before anything else, so a callback arriving later keeps no result and posts
        // nothing.
        recentsCallback = null;

        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            // Drops the service's stored destinations when the screen goes away.
            poiSearch.clearRecentDestinationList();
        }

        Logger.traceOut();
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        ListTemplate.Builder builder = new ListTemplate.Builder();

        // Loading is shown until a SUCCESS result is stored, including before the callback fires.
        if (null != recentsCallback && recentsCallback.pulled
                && HmiOBSResult.SUCCESS == recentsCallback.result) {
            buildList(builder);
        } else {
            builder.setLoading(true);
        }

        builder.setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_recent_destination_title_for_sdl));
        builder.setHeaderAction(Action.BACK);
        return builder.build();
    }

    private void buildList(@NonNull ListTemplate.Builder builder) {
        ItemList.Builder itemListBuilder = new ItemList.Builder();

        // Checked again. With no service, an empty item list is still set so the template has a
        // list.
        if (null != recentsCallback && HmiOBSResult.SUCCESS == recentsCallback.result) {
            HmiOBSPoiSearch poiSearch = getPoiSearch();
            if (null != poiSearch) {
                for (RecentDestination rd : poiSearch.getRecentDestinationList()) {
                    Row.Builder rowBuilder = new Row.Builder();
                    String title = rd.getName();
                    // Destinations with an empty name get a fallback title in place of a blank
                    // row.
                    if (title.isEmpty()) {
                        title = getCarContext().getString(R.string.nav_hmi_irr008_mim_00_5_for_sdl);
                    }
                    rowBuilder.setTitle(title);
                    rowBuilder.addText(rd.getAddress());
                    // Captures this iteration's destination so each row opens its own route list.
                    rowBuilder.setOnClickListener(() -> {
                        getCarContext().getCarService(ScreenManager.class).push(new RouteListScreen2(getCarContext(), rd));
                    });
                    itemListBuilder.addItem(rowBuilder.build());
                }
            }
        }

        Logger.debug("RecentListScreen", "setSingleList");
        builder.setSingleList(itemListBuilder.build());
    }

    /**
     * Stores completion and the result. A posted runnable then acts on the result on the main
     * thread.
     */
    private class RecentsCallback extends HmiOBSRecentDestinationListCallback {
        private boolean pulled = false;
        private HmiOBSResult result;

        @Override
        public void onRecentDestinationListPulled(HmiOBSResult result) {
            // Marked even after destroy, but then result stays null and no action is posted.
            pulled = true;

            if (null != recentsCallback) {
                this.result = result;
                // The outcome is handled on the main looper, where invalidate, finish and pushes
                // run.
                new Handler(getCarContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (HmiOBSResult.SUCCESS == RecentsCallback.this.result) {
                            invalidate();
                        } else if (HmiOBSResult.EMPTY == RecentsCallback.this.result) {
                            // Example: an EMPTY result calls showMessage and finishes immediately.
                            // The "nothing" screen is pushed by the later posted runnable.
                            showMessage(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_recent_nothing_message_for_sdl));
                            finish();
                        } else {
                            // Every result other than SUCCESS or EMPTY shows the error message and
                            // closes this screen.
                            showMessage(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_recent_error_message_for_sdl));
                            finish();
                        }
                    }
                });
            }
        }
    }
}
