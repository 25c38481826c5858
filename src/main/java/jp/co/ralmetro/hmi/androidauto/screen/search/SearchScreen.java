/*
 * Runs a keyword POI search inside a search template and lists the results as rows that open a
 * route list for the chosen place. A submitted keyword is stored, sent to the POI search service,
 * and answered through a callback. On success the callback posts invalidate() to the main looper
 * so that onGetTemplate rebuilds the list from the service's stored results. On failure or zero
 * hits it closes the search and posts a failure screen. Both the list's empty message and back
 * handling depend on the service's previous search result, with STATE_ERROR meaning no results are
 * on show.
 */
package jp.co.ralmetro.hmi.androidauto.screen.search;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearch;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSPoiSearchCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.PoiSearchResult;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.SearchFailureScreen;
import jp.co.ralmetro.hmi.androidauto.screen.route.RouteListScreen;
import jp.co.ralmetro.hmi.util.HmiLog;

public class SearchScreen extends AndroidAutoScreen {

  /**
   * Remembered so a rebuilt template shows the last submitted text and so the failure screen can
   * show it.
   */
  private String keyword;
  /**
   * True from the moment a request is sent until its callback runs. Subclasses read it to show a
   * loading state.
   */
  protected boolean searching = false;

  public SearchScreen(@NonNull CarContext carContext) {
    super(carContext);

    getLifecycle().addObserver(this);
  }

  @NonNull
  @Override
  public String getScreenName() {
    return "SearchScreen";
  }

  protected String getScreenTag() {
    return "SearchScreen";
  }

  @NonNull
  @Override
  public Template onGetTemplate() {
    HmiLog.logDebug(getScreenTag(), "onGetTemplate");
    return createTemplateBuilder().build();
  }

  /**
   * Protected so subclasses can change the template. The rows come from results already held by
   * the service, not from this screen. Text changes are ignored, so a search starts only when text
   * is submitted.
   */
  protected SearchTemplate.Builder createTemplateBuilder() {
    HmiLog.logDebug(getScreenTag(), "createTemplateBuilder");
    final ItemList.Builder builder = buildResultList();
    SearchTemplate.Builder searchTemplateBuilder = new SearchTemplate.Builder(
        new SearchTemplate.SearchCallback() {
          @Override
          public void onSearchTextChanged(@NonNull String searchText) {
          }

          @Override
          public void onSearchSubmitted(@NonNull String searchText) {
            if (clickDetector != null) {
              clickDetector.perform(() -> searchKeyword(searchText));
            }
          }
        }).setHeaderAction(Action.BACK)
        .setItemList(builder.build());

    // set previous keyword
    searchTemplateBuilder.setInitialSearchText(keyword != null ? keyword : "");

    return searchTemplateBuilder;
  }

  @Override
  public void onDestroy(@NonNull final LifecycleOwner owner) {
    HmiLog.traceIn();
    // Closing the keyword search on destroy ends a search in progress and its stored results along
    // with this screen.
    final HmiOBSPoiSearch poiSearch = getPoiSearch();
    if (poiSearch != null) {
      // 進行中の検索キーワードを中止します。
      poiSearch.closeKeywordSearch();
    }
    HmiLog.traceOut();
  }

  protected void searchKeyword(final String keyword) {
    this.keyword = keyword;
    final HmiOBSPoiSearch poiSearch = getPoiSearch();
    if (poiSearch != null) {
      searching = true;
      // If the service is unavailable, nothing is sent and searching stays false.
      poiSearch.searchWithKeyword(keyword, false, new HmiOBSPoiSearchCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSearchResultObs(@NonNull HmiOBSResult result,
            @NonNull ArrayList results) {
          searching = false;
          // 成功かつ検索結果が1件以上だったら、検索結果の一覧を作成します。
          if (result == HmiOBSResult.SUCCESS && results.size() != 0) {
            // The callback may not run on the main thread, so the redraw is posted to the main
            // looper. onGetTemplate then reads the new results through getSearchResults.
            new Handler(getCarContext().getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                invalidate();
              }
            });
          } else {
            // 検索失敗または検索結果が0件の場合
            final HmiOBSPoiSearch poiSearch = getPoiSearch();
            if (poiSearch != null) {
              // 検索終了処理を行います。
              poiSearch.closeKeywordSearch();
            }
            showNoResults();
          }
        }

        @Override
        public void onSuggestionResult(@NonNull HmiOBSResult result, @NonNull ArrayList results) {
        }
      });
    }
  }

  /**
   * A state other than STATE_ERROR means results are shown. In that case the search is closed and
   * the screen redrawn, so the next template shows the empty-list message, and false is returned.
   * With STATE_ERROR, which includes an unavailable service, the screen finishes and true is
   * returned.
   */
  @Override
  protected boolean onBackPressedAction() {
    /*
     * 現在の検索ステータスが STATE_ERROR の時のみ画面遷移します。
     */
    boolean result = false;
    final HmiOBSResult searchState = getSearchState();
    if (searchState != HmiOBSResult.STATE_ERROR) {
      // 当該画面のキーワード検索の場合は検索キーワード終了処理を行います。
      final HmiOBSPoiSearch poiSearch = getPoiSearch();
      if (poiSearch != null) {
        // 検索を終了します。
        poiSearch.closeKeywordSearch();
        // 画面の再生成を行います。
        invalidate();
      }
    } else {
      // 検索中でない＝キーワード検索結果が表示されていない場合は、当該画面を終了します。
      finish();
      result = true;
    }
    return result;
  }

  @NonNull
  private ItemList.Builder buildResultList() {
    final ItemList.Builder builder = new ItemList.Builder();
    // リストが空の場合、メッセージを表示します。
    if (HmiOBSResult.STATE_ERROR == getSearchState()) {
      builder.setNoItemsMessage(
          getCarContext().getString(R.string.nav_hmi_android_auto_keyword_search_not_yet));
    } else {
      builder.setNoItemsMessage(getCarContext().getString(R.string.nav_hmi_gpu002_ons_05_1));
    }
    final ArrayList<PoiSearchResult> list = getSearchResults();
    if (list != null) {
      // Each row's listener captures its own result, so tapping a row opens the route list for
      // exactly that place.
      for (final PoiSearchResult result : list) {
        final Row.Builder rowBuilder = new Row.Builder();
        rowBuilder.setTitle(result.getName());
        rowBuilder.addText(result.getAddress());
        rowBuilder.setOnClickListener(() ->
        {
          if (clickDetector != null) {
            clickDetector.perform(() ->
            {
              if (canPushScreen("RouteListScreen")) {
                getCarContext().getCarService(ScreenManager.class).push(new RouteListScreen(
                    getCarContext(), result));
              }
            });
          }
        });
        builder.addItem(rowBuilder.build());
      }
    }
    return builder;
  }

  private HmiOBSResult getSearchState() {
    // STATE_ERROR is the default when the service is unavailable, so callers treat that case as
    // "no search shown".
    HmiOBSResult result = HmiOBSResult.STATE_ERROR;
    final HmiOBSPoiSearch poiSearch = getPoiSearch();
    if (poiSearch != null) {
      result = poiSearch.getPrevKeywordSearchResult();
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private ArrayList<PoiSearchResult> getSearchResults() {
    // Stays null when the service is unavailable, and buildResultList then adds no rows.
    ArrayList<PoiSearchResult> result = null;
    final HmiOBSPoiSearch poiSearch = getPoiSearch();
    if (poiSearch != null) {
      HmiLog.logDebug(getScreenTag(), "result exists at getSearchResultList");
      result = poiSearch.getKeywordSearchResultList();
    }
    return result;
  }

  private void showNoResults() {
    // Posted to the main looper because it is called from the search callback.
    new Handler(getCarContext().getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        getCarContext().getCarService(ScreenManager.class).push(
            new SearchFailureScreen(getCarContext(), keyword));
      }
    });
  }
}
