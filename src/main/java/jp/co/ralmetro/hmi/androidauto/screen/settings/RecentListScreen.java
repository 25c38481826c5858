/*
 * Lists recent destinations for the car display and opens route options for a chosen entry.
 * Creating the screen asks the POI search object to pull the recent list asynchronously. The list
 * template reports loading until the pull callback stores SUCCESS and triggers a redraw. For EMPTY
 * or any other result, the callback closes this screen and queues a message screen. The
 * recentCallback field ties these steps together: onDestroy clears it, and posted work checks it
 * before touching the screen.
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
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRecentDestinationListCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RecentDestination;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.RecentNothingScreen;
import jp.co.ralmetro.hmi.androidauto.screen.route.RouteListScreen;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * Recent destination list screen.
 */
public class RecentListScreen extends AndroidAutoScreen {

    /**
     * Null until onCreate finds a POI search object, and null again after onDestroy; while it is
     * null the template only shows loading.
     */
    private RecentDestinationPullCallback recentCallback;

    public RecentListScreen(@NonNull CarContext carContext) {
        super(carContext);
        // Without this registration the onCreate and onDestroy overrides below would not receive
        // lifecycle events.
        getLifecycle().addObserver(this);
    }

    private void showMessageDialog(@NonNull String message) {
        // The push is queued on the main looper, so when reached from the result runnable it
        // happens after that runnable's finish(), and only if canPushScreen accepts the name.
        Handler mainHandler = new Handler(getCarContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (canPushScreen("RecentNothingScreen")) {
                    getCarContext()
                            .getCarService(ScreenManager.class)
                            .push(new RecentNothingScreen(getCarContext(), message));
                }
            }
        });
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "RecentListScreen";
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (poiSearch != null) {
            recentCallback = new RecentDestinationPullCallback();
            // No rows are built here; they come from the POI search object's list once the
            // callback reports SUCCESS.
            poiSearch.pullRecentDestinationList(recentCallback);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        // Cleared before the list so queued result runnables return early instead of redrawing or
        // finishing a destroyed screen.
        recentCallback = null;
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (poiSearch != null) {
            // Discards the list the pull stored in the POI search object.
            poiSearch.clearRecentDestinationList();
        }
        HmiLog.traceOut();
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        ListTemplate.Builder builder = new ListTemplate.Builder();

        // recentCallback 상태에 따라 로딩 또는 리스트 표시
        if (recentCallback == null
                || !recentCallback.loaded
                || recentCallback.result != HmiOBSResult.SUCCESS) {
            // Any state short of a finished SUCCESS pull shows loading; the library refuses to
            // build a list template that is loading and also has a list, so only one branch sets
            // either.
            builder.setLoading(true);
        } else {
            addRecentItems(builder);
        }

        builder.setTitle(getCarContext().getString(R.string.nav_hmi_android_auto_menu_recent_destination_title));
        builder.setHeaderAction(Action.BACK);

        return builder.build();
    }

    private void addRecentItems(@NonNull ListTemplate.Builder builder) {
        ItemList.Builder itemBuilder = new ItemList.Builder();

        if (recentCallback != null && recentCallback.result == HmiOBSResult.SUCCESS) {
            HmiOBSPoiSearch poiSearch = getPoiSearch();
            if (poiSearch != null) {
                // With no POI search object the single list is still set, but it has no rows.
                for (RecentDestination destination : poiSearch.getRecentDestinationList()) {
                    Row.Builder rowBuilder = new Row.Builder();

                    String title = destination.getName();
                    // A destination with an empty name gets a fallback title string.
                    if (title.isEmpty()) {
                        title = getCarContext()
                                .getString(R.string.nav_hmi_irr008_mim_00_5);
                    }
                    rowBuilder.setTitle(title);
                    rowBuilder.addText(destination.getAddress());
                    // Each listener captures its own destination, so a tap opens the route list
                    // for that row's entry.
                    rowBuilder.setOnClickListener(() -> {
                        // One read of the inherited detector keeps the null check and the call on
                        // the same reference; with no detector, the tap is ignored.
                        SingleClickDetector detector = clickDetector;
                        if (detector != null) {
                            detector.execute(() -> {
                                if (canPushScreen("RouteListScreen")) {
                                    getCarContext().getCarService(ScreenManager.class)
                                            .push(new RouteListScreen(getCarContext(), destination));
                                }
                            });
                        }
                    });
                    itemBuilder.addItem(rowBuilder.build());
                }
            }
        }

        HmiLog.logDebug("RecentListScreen", "setSingleList");
        builder.setSingleList(itemBuilder.build());
    }

    private class RecentDestinationPullCallback extends HmiOBSRecentDestinationListCallback {
        boolean loaded = false;
        private HmiOBSResult result;

        @Override
        public void onRecentDestinationListPulled(HmiOBSResult hmiOBSResult) {
            // 結果を格納してinvalidateに通知する
            loaded = true;
            // loaded is set first, but the result is stored and a reaction posted only while the
            // screen has not been destroyed.
            if (recentCallback != null) {
                result = hmiOBSResult;
                Handler mainHandler = new Handler(getCarContext().getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been destroyed while the runnable was queued.
                        if (recentCallback == null) {
                            return;
                        }
                        if (result == HmiOBSResult.SUCCESS) {
                            // Redraws; the loading check in onGetTemplate now passes and
                            // addRecentItems runs.
                            invalidate();
                        } else if (result == HmiOBSResult.EMPTY) {
                            // No recent destinations: queue the message screen and close this one.
                            showMessageDialog(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_recent_nothing_message));
                            finish();
                        } else {
                            // Errors and any other non-SUCCESS result take this path.
                            showMessageDialog(getCarContext().getString(
                                    R.string.nav_hmi_android_auto_recent_error_message));
                            finish();
                        }
                    }
                });
            }
        }
    }
}
