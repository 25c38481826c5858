/*
 * Keyword search screen built on a search template. Submitting text runs an asynchronous keyword
 * search through the POI search service, and the result list the service keeps is read back on
 * every template rebuild. A successful, non-empty search invalidates the screen on the main looper
 * so the rows appear. A failure or zero hits closes the search and pushes a failure screen
 * carrying the keyword. The searching flag and the keyword field carry state between search, its
 * callback and template building, and subclasses override createTemplateBuilder, getLogTag and
 * handleBack. Back presses go through handleBack, which clears an existing search before letting
 * the screen finish.
 */
package destination;

import android.os.Handler;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.lifecycle.LifecycleOwner;

import app.automotive.screen.SearchFailureScreen;

import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;

import app.log.Logger;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearchCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.PoiSearchResult;

import app.route.RouteListScreen2;

public class SearchScreen extends AndroidAutoScreen {
    /**
     * True from a sent search request until its callback fires. Subclasses read it to choose a
     * loading template.
     */
    protected boolean searching = false;
    /**
     * The last submitted keyword. It is reused as the initial search text and passed to the
     * failure screen.
     */
    private String keyword;

    public SearchScreen(CarContext carContext) {
        super(carContext);
        getLifecycle().addObserver(this);
        // Enabled from construction and bound to this screen's lifecycle, so it is removed at
        // destroy. It also unregisters itself when handleBack reports that the screen finished.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A true return means the screen finished, so this callback removes itself from
                // the dispatcher.
                if (handleBack()) {
                    this.remove();
                }
            }
        };
        // Passing this screen as owner ties the callback to the screen's lifecycle.
        getCarContext().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @NonNull
    protected SearchTemplate.Builder createTemplateBuilder() {
        Logger.debug(getLogTag(), "createTemplateBuilder");
        // Rows come from the service's stored keyword results, so a rebuild after invalidate shows
        // the latest search.
        ItemList.Builder resultsBuilder = buildResultList();

        SearchTemplate.Builder builder = new SearchTemplate.Builder(new SearchTemplate.SearchCallback() {
            @Override
            public void onSearchTextChanged(@NonNull String s) {
                // Do nothing.
            }

            @Override
            public void onSearchSubmitted(@NonNull String s) {
                search(s);
            }
        })
                .setHeaderAction(Action.BACK)
                .setItemList(resultsBuilder.build());
        // Keeps the last keyword in the field across rebuilds. Before any search the field gets
        // the empty string.
        builder.setInitialSearchText(null == keyword ? "" : keyword);
        return builder;
    }

    protected String getLogTag() {
        return "SearchScreen";
    }

    protected boolean handleBack() {
        // Any state other than STATE_ERROR means a previous search is recorded. Back then closes
        // that search and redraws, returns false, and stays on this screen.
        if (HmiOBSResult.STATE_ERROR != getSearchState()) {
            HmiOBSPoiSearch poiSearch = getPoiSearch();
            if (null != poiSearch) {
                poiSearch.closeKeywordSearch();
                invalidate();
            }
            return false;
        }
        // Reached when no search is recorded or the service is missing, because getSearchState
        // reports STATE_ERROR in both cases.
        finish();
        return true;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
        Logger.traceIn();
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            // Closes any keyword search this screen opened when the screen is destroyed.
            poiSearch.closeKeywordSearch();
        }
        Logger.traceOut();
    }

    @NonNull
    @Override
    public Template onGetTemplate() {
        Logger.debug(getLogTag(), "onGetTemplate");
        return createTemplateBuilder().build();
    }

    private HmiOBSResult getSearchState() {
        // Defaults to STATE_ERROR without a service. buildResultList and handleBack treat that as
        // no search yet.
        HmiOBSResult result = HmiOBSResult.STATE_ERROR;
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            result = poiSearch.getPrevKeywordSearchResult();
        }
        return result;
    }

    protected void search(@NonNull String keyword) {
        // Stored before the service check, so the keyword appears in the field even when no search
        // can start.
        this.keyword = keyword;
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            // Set only when a request is actually sent. The callback clears it first, whatever the
            // outcome.
            this.searching = true;
            poiSearch.searchWithKeyword(keyword, false, new HmiOBSPoiSearchCallback() {
                @Override
                public void onSearchResultObs(HmiOBSResult requestResult, ArrayList resultList) {
                    searching = false;
                    // Only a SUCCESS result with at least one entry redraws. The redraw is posted
                    // to a Handler on the main looper, so it runs on the main thread and not on
                    // the thread the callback arrives on.
                    if (HmiOBSResult.SUCCESS == requestResult && 0 != resultList.size()) {
                        new Handler(getCarContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                    } else {
                        // Closing the search before pushing the failure screen leaves no stored
                        // results for the next rebuild.
                        HmiOBSPoiSearch poiSearch = getPoiSearch();
                        if (null != poiSearch) {
                            poiSearch.closeKeywordSearch();
                        }
                        openResultScreen();
                    }
                }

                @Override
                public void onSuggestionResult(HmiOBSResult result, ArrayList resultsList) {
                }
            });
        }
    }

    private ArrayList getSearchResults() {
        ArrayList keywordSearchResultList = null;
        HmiOBSPoiSearch poiSearch = getPoiSearch();
        if (null != poiSearch) {
            Logger.debug(getLogTag(), "result exists at getSearchResultList");
            keywordSearchResultList = poiSearch.getKeywordSearchResultList();
        }
        return keywordSearchResultList;
    }

    @NonNull
    private ItemList.Builder buildResultList() {
        ItemList.Builder listBuilder = new ItemList.Builder();

        // One no-items text is used for STATE_ERROR and another for every other state, so an empty
        // list reads differently before any search than after one.
        if (HmiOBSResult.STATE_ERROR == getSearchState()) {
            listBuilder.setNoItemsMessage(getCarContext()
                    .getString(R.string.nav_hmi_android_auto_keyword_search_not_yet_for_sdl));
        } else {
            listBuilder.setNoItemsMessage(getCarContext()
                    .getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
        }

        ArrayList<PoiSearchResult> keywordSearchResultList = getSearchResults();
        // A null list, which happens when there is no service, leaves only the no-items message.
        if (null != keywordSearchResultList) {
            for (PoiSearchResult result : keywordSearchResultList) {
                Row.Builder rowBuilder = new Row.Builder();
                rowBuilder.setTitle(result.getName());
                rowBuilder.addText(result.getAddress());
                // Each row captures its own result and opens the route list for it.
                rowBuilder.setOnClickListener(() -> {
                    getCarContext().getCarService(ScreenManager.class)
                            .push(new RouteListScreen2(getCarContext(), result));
                });
                listBuilder.addItem(rowBuilder.build());
            }
        }

        return listBuilder;
    }

    @Override
    public String getScreenName() {
        return "SearchScreen";
    }

    private void openResultScreen() {
        // Posted so the push runs on the main thread. The keyword is read when the runnable runs,
        // not when it is posted.
        new Handler(getCarContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getCarContext().getCarService(ScreenManager.class)
                        .push(new SearchFailureScreen(getCarContext(), keyword));
            }
        });
    }
}
