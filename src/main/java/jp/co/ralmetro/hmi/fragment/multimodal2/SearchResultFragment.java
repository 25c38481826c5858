/*
 * Shows the results of a free-text place search as a list and as map markers, and opens a detail
 * screen when a row or marker is tapped. Setters fill the query, log and display options before
 * the view is built. onSearchHere starts a search and stores its id in selectedIndex.
 * onSearchResult collects the batches for that id into searchResults, and onSearchPointsFinished
 * then shows them or empties the list. The item hooks draw icons, distances and markers for the
 * list and the map. The search box is display-only: tapping it or its close button goes back
 * instead of editing.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.multimodal.MyHomeSearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.ViaPointSearchFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SelectedMapElement;

public class SearchResultFragment extends MimMultiPointsFragment {

    public static final Integer REQUEST_CODE_DEFAULT = 10;

    public static final Integer REQUEST_CODE_ICON_TAP = 12;
    public static final Integer REQUEST_CODE_SEARCH_BUTTON = 13;
    public static final Integer REQUEST_CODE_CATEGORY_BUTTON = 14;
    public static final Integer REQUEST_CODE_LIST_TAP = 15;
    public static final Integer REQUEST_CODE_BACK_BUTTON = 17;

    /** The screen-change keys that these codes stand for, in the order NaviStateController reads them. */
    public static final Integer KEY_SEARCH_TEXT = REQUEST_CODE_DEFAULT;
    /**
     * The KEY_ constants share the values of the REQUEST_CODE_ constants above; for example,
     * KEY_SEARCH_TEXT and REQUEST_CODE_DEFAULT are both 10, so either name selects the same slot.
     */
    public static final Integer KEY_SUB_TEXT = REQUEST_CODE_ICON_TAP;
    public static final Integer KEY_SEARCH_MODE = REQUEST_CODE_SEARCH_BUTTON;
    public static final Integer KEY_ORIGIN_COORDINATES = REQUEST_CODE_CATEGORY_BUTTON;
    public static final Integer KEY_FROM_SEARCH = REQUEST_CODE_LIST_TAP;
    public static final Integer KEY_SHOW_MORE = REQUEST_CODE_BACK_BUTTON;

    protected String searchText = "";
    private boolean predictiveSearch = false;
    private String inputText = "";
    private boolean useRouteDistance = false;
    /**
     * Collects the batches from onSearchResult for the current request; onSearchPointsFinished
     * hands it to setData, and onSearchHere empties it before each new search.
     */
    private ArrayList searchResults = new ArrayList();
    /**
     * Starts true; the cover-view tap sets it false before going back, so a later
     * handleBackPressed leaves the category delete mode of the search screens unchanged.
     */
    protected boolean clearSearchRequired = true;
    protected boolean keyboardShown = false;
    protected boolean markerAttached = false;

    private SearchView searchView;

    final SearchResultDetailFragment.NoOpClickListener searchCallbacks =
            new SearchResultDetailFragment.NoOpClickListener();

    @Override
    public boolean handleBackPressed() {
        // Only the first of the via-point, my-home and plain search fragments found by tag gets
        // delete mode, in that order of preference. The SDL search fragment is checked separately,
        // so when SDL is in use it can be switched as well.
        if (clearSearchRequired) {
            if (this.isAdded()) {
                FragmentManager fm = this.getParentFragmentManager();
                Fragment viaPointFragment = fm.findFragmentByTag("ViaPointSearchFragment");
                Fragment searchFragment = fm.findFragmentByTag("SearchFragment");
                Fragment myHomeFragment = fm.findFragmentByTag("MyHomeSearchFragment");
                if (viaPointFragment instanceof ViaPointSearchFragment) {
                    ((ViaPointSearchFragment) viaPointFragment).setCategoryDeleteMode(true);
                }
                else if (myHomeFragment instanceof MyHomeSearchFragment) {
                    ((MyHomeSearchFragment) myHomeFragment).setCategoryDeleteMode(true);
                }
                else if (searchFragment instanceof SearchFragment) {
                    ((SearchFragment) searchFragment).setCategoryDeleteMode(true);
                }

                if (this.shouldUseSdl()) {
                    Fragment sdlSearchFragment = fm.findFragmentByTag("SearchFragment_sdl");
                    if (sdlSearchFragment instanceof SearchFragment) {
                        HmiLog.logDebug(getFragmentTag(), "mIsClearSearchRequired true");
                        ((SearchFragment) sdlSearchFragment).setCategoryDeleteMode(true);
                    }
                }
            }
        }

        return super.handleBackPressed();
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        // The result count falls back to 0 when points is null. input_text falls back to the
        // search term: with inputText "" and searchText "cafe", input_text is logged as "cafe".
        Bundle bundle = new LogBuilder()
                .putString("search_term", this.searchText)
                .putString("result", String.valueOf(this.points != null ? this.points.size() : 0))
                .putString("search_type", (this.predictiveSearch ? "\u4e88\u6e2c\u5019\u88dc" : "\u30c6\u30ad\u30b9\u30c8\u5165\u529b"))
                .putString("input_text", (this.inputText.isEmpty() ? this.searchText : this.inputText))
                .getBundle();

        return new LogItem(
                "\u691c\u7d22\u7d50\u679c",
                "search_result",
                true,
                false,
                bundle
        );
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
    public void setInputText(String inputText) { this.inputText = inputText; }

    public void setKeyboardShown(boolean keyboardShown) {this.keyboardShown = keyboardShown;}

    @Override
    protected JobSwitchPoint createSwitchPoint() {
        return new MarkerSwitchPoint();
    }

    public void setPredictiveSearch(boolean enabled) {
        this.predictiveSearch = enabled;
    }

    public void setUseRouteDistance(boolean useRouteDistance) {
        this.useRouteDistance = useRouteDistance;
    }

    public void setMarkerAttached(boolean markerAttached) { this.markerAttached = markerAttached; }

    /** NaviStateController's names for the setters above. */
    public void setSubText(String subText) { setInputText(subText); }

    public void setSearchMode(boolean predictive) { setPredictiveSearch(predictive); }

    public void setFromSearch(boolean fromSearch) { setKeyboardShown(fromSearch); }

    public void setShowMore(boolean showMore) { setUseRouteDistance(showMore); }

    /**
     * A null showFooter counts as false, because Boolean.TRUE.equals(null) is false.
     */
    public void setShowFooter(Boolean showFooter) { setMarkerAttached(Boolean.TRUE.equals(showFooter)); }

    /**
     * The free-text search id is kept in selectedIndex, which the search callbacks compare with
     * incoming request ids.
     */
    public void setFreeTextSearchId(int freeTextSearchId) { setRequestId(freeTextSearchId); }

    @Override
    public String getFragmentName() {
        return "SearchResultFragment";
    }

    @Override
    public boolean isFullscreenOnly() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.inflateView(inflater, R.layout.nav_hmi_fragment_search_result, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        HmiLog.traceIn();

        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // When the superclass returns no view, nothing is wired up and the error is only logged.
        if (null != fragmentView) {
            searchView = fragmentView.findViewById(R.id.search_view);
            searchView.setQueryHint(getText(R.string.nav_hmi_irr017_mim_00_2));
            searchView.setVisibility(View.VISIBLE);
            // キーボードが表示されないようにする
            searchView.setInputType(InputType.TYPE_NULL);
            // With input type TYPE_NULL and no focus, the field only shows the query; taps are
            // caught by the cover view below.
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(false);
            // The later call wins, so the field stays expanded and the query text stays visible.
            searchView.setIconifiedByDefault(false);

            Context context = this.getContext();
            if (context != null) {
                // The plate and close button are framework views inside SearchView, so they are
                // looked up by resource name; if a name does not resolve, the null checks skip the
                // styling.
                int searchPlateId = context.getResources().getIdentifier("android:id/search_plate", null, null);
                View searchPlate = searchView.findViewById(searchPlateId);
                if (null != searchPlate) {
                    searchPlate.setBackgroundColor(
                            CompatUtils.getColorCompat(context,
                                    R.color.nav_hmi_develop_not_visible_parts_color)
                    );
                }

                searchView.setQuery(searchText, false);
                SearchFragment.moveCursorToStart(searchView);
                View closeBtn = fragmentView.findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
                if (closeBtn != null) {
                    ImageView btn = (ImageView) closeBtn;
                    btn.setImageResource(R.mipmap.nav_hmi_search_close_btn);
                    // Before going back, the close button clears the query and state of the
                    // fragment tagged "SearchFragment", so the previous screen does not show the
                    // old term.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentManager fm = getParentFragmentManager();
                            Fragment newsearchFragment = fm.findFragmentByTag("SearchFragment");
                            if (newsearchFragment instanceof SearchFragment) {
                                SearchFragment candidateFragment = (SearchFragment) newsearchFragment;
                                candidateFragment.clearSearchQuery();
                                candidateFragment.resetSearchState();
                            }
                            goBack();
                        }
                    });
                }

                int colorId = getResources().getColor(R.color.nav_hmi_develop_not_visible_parts_color, context.getTheme());
                fragmentView.findViewById(R.id.tool_bar_base_frame).setBackgroundColor(colorId);
                searchView.setElevation(getResources().getDimensionPixelSize(R.dimen.nav_hmi_button_elevation));
            }
            else {
                HmiLog.logError("SearchResultFragment", "context is null.");
            }

            View coverView = fragmentView.findViewById(R.id.search_view_cover_view);
            coverView.setVisibility(View.VISIBLE);
            // The cover view sits over the search box and turns any tap into a return to the
            // previous screen, with pending events enabled.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().setPendingEnabled(true);
                    clearSearchRequired = false;
                    goBack();
                }
            });

            // 戻るボタン
            View backBtn = fragmentView.findViewById(R.id.back_btn);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().setPendingEnabled(true);
                    goBack();
                }
            });

            ArrayList points = this.getPoints();
            // With no points yet, the list area starts hidden; onSearchPointsFinished shows it
            // once results arrive.
            if (points == null || points.size() == 0) {
                this.setPointListVisibility(fragmentView, false);
            }
        }
        else {
            HmiLog.logError("SearchResultFragment", "fragmentView is null.");
        }

        HmiLog.traceOut();

        return fragmentView;
    }

    @Override
    public void onSearchPointsFinished(int requestId,
                                       SearchPointsError result, String errorMessage,
                                       ArrayList points, boolean isEnd) {

        // Only the final callback for the request id held in selectedIndex is handled, so a
        // callback from a superseded search is ignored.
        if (isEnd && this.selectedIndex == requestId) {
            EventManager.getInstance().requestCloseFreeTextSearch(this.selectedIndex);

            // The list is filled from the batches collected in searchResults, not from the points
            // argument; the argument is only checked for being non-empty.
            if (result == SearchPointsError.OK && points.size() > 0) {
                this.markProgressReady();
                this.setPointListVisibility(this.getView(), true);
                this.resetSelectedPosition();
                this.setData(searchResults.toArray());
                refreshList(true);
            }
            else {
                this.resetData();
                this.setPointListVisibility(this.getView(), false);
                this.markProgressReady();
                this.showToast(this.getString(R.string.nav_hmi_gpu002_ons_05_1));
            }
        }
    }

    @Override
    public void onSearchResult(int requestId, ArrayList points) {
        // Batches are kept only for the current request id, and empty batches are skipped.
        if (this.selectedIndex == requestId && points.size() > 0) {
            searchResults.addAll(points);
        }
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement element) {
        if (element == null) {
            return;
        }

        // Only POI and marker taps are handled. POI taps are ignored when SDL is in use.
        switch (element.getMType()) {
            case POI:
                if (!this.shouldUseSdl()) {
                    // A POI with no address is searched again by its coordinates. Its name becomes
                    // the keyword only when the request was accepted (id not -1) and the name is
                    // not empty.
                    if (element.getMPoi().getAddress().isEmpty()) {
                        // POI再検索
                        IntegerValueHolder requestId = EventManager.getInstance().requestSearchPoi(element.getMPoi().getCoordinates());
                        setPendingRequest(requestId);
                        if (-1 != requestId.getValue()) {
                            if (!element.getMPoi().getName().isEmpty()) {
                                setLastRequest(requestId);
                                setSearchKeyword(element.getMPoi().getName());
                            }
                        }
                    }
                    else {
                        SparseArray<Object> data = new SparseArray<>();
                        // The tapped POI is wrapped as a MemoryPoint with id -1 and passed,
                        // together with the origin coordinates and editable flag, to the selected
                        // point detail screen.
                        data.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, element.getMPoi(), 0)));
                        data.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
                        data.put(MimSinglePointFragment.STATE_ROUTE, originCoordinates);
                        data.put(MimSinglePointFragment.STATE_FAVORITE, true);
                        if (-1 != this.selectedIndex) {
                            data.put(9, this.selectedIndex);
                        }
                        if (null != pointHolder) {
                            data.put(RouteDisplayFragment.DEFAULT_LIMIT, pointHolder);
                        }
                        data.put(104, editable);

                        if (this.isAdded()) {
                            this.requestScreenChangeDeferred(this.getParentFragmentManager(),
                                    "SelectedPointDetailFragment", data);
                        }
                    }
                }
                break;
            case MARKER:
                Marker marker = element.getMMarker();
                if (null != marker) {
                    // マーカがタップされたのでどのレイヤItemに属するか探し出す
                    MimMultiPointsFragment.SpotListAdapter adapter = this.getAdapter();
                    // The tapped marker is matched by reference against each adapter row's marker,
                    // and the first match opens its detail.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        MimMultiPointsFragment.ListItem item = adapter.getItem(i);
                        if (null != item && item.getMarker() == marker) {
                            this.openMarkerDetail(item, i);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        // Refreshed on each start; bindPointView measures straight-line distances from this
        // position.
        userCoordinates = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        HmiLog.traceOut();
    }

    @Override
    protected void onSearchHere() {
        View fragmentView = this.getView();
        if (null != fragmentView) {
            SearchView searchView = fragmentView.findViewById(R.id.search_view);
            String query = searchView.getQuery().toString();

            // Old results and markers are removed before the new request, so batches from the
            // earlier search cannot mix into the list.
            searchResults.clear();
            removeAllPoints();
            this.searchView.clearFocus();
            // Storing the new request id here makes onSearchResult and onSearchPointsFinished drop
            // callbacks from any earlier id.
            this.selectedIndex = EventManager.getInstance().requestFreeTextSearch(query, false);

            this.setPointListVisibility(this.getView(), false);
            this.showProgressDialog(this.getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);

        }
    }

    @Override
    protected View findSearchResultView(View fragmentView) {
        // Returns null when there is no fragment view.
        View searchFrameView = null;
        if (null != fragmentView) {
            searchFrameView = fragmentView.findViewById(R.id.search_result_frame);
        }
        else {
            HmiLog.logError("SearchResultFragment", "fragmentView is null at getPointListContainerView!!");
        }

        return searchFrameView;
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
    }


    public void setRequestId(int requestId) {
        this.selectedIndex = requestId;
    }


    @Override
    protected View createItemView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nav_hmi_search_result_list_item, null);
    }

    @Override
    protected void updateItemView(ListItem listItem, View view) {
        // 選択されたときはアイコン無しで画像表示
        if (listItem.getIndex() == this.selectedPosition) {
            view.findViewById(R.id.spot_icon_img_frame).setVisibility(View.GONE);
            ImageView icon = view.findViewById(R.id.spot_icon_img_first);
            icon.setVisibility(View.VISIBLE);

            icon.setImageBitmap(BitmapFactory.decodeFile(this.getItemIconPath(listItem, false, true)));
        }
        else
        {
            view.findViewById(R.id.spot_icon_img_frame).setVisibility(View.VISIBLE);
            view.findViewById(R.id.spot_icon_img_first).setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindPointView(View view, PointOfInterest point) {
        TextView txt = view.findViewById(R.id.distance);
        if (null != txt) {
            // A distance is shown only when both the user position and the point's coordinates are
            // known, even in route-distance mode; otherwise the text is cleared.
            if (null != userCoordinates && null != point.getCoordinates()) {
                if (useRouteDistance) {
                    txt.setText(TimeDistanceFormatter.formatDistance(getResources(), point.getDistance().getMValue()));
                }
                else {
                    // Location.distanceBetween writes the straight-line distance in metres to
                    // element 0 and bearings to the others, so only element 0 is used.
                    float[] distanceArray = new float[3];
                    Location.distanceBetween(
                            userCoordinates.getLatitude(), userCoordinates.getLongitude(),
                            point.getCoordinates().getLatitude(), point.getCoordinates().getLongitude(),
                            distanceArray
                    );

                    txt.setText(TimeDistanceFormatter.formatDistance(getResources(), distanceArray[0]));
                }
            }
            else {
                txt.setText("");
            }
        }
    }



    @Override
    protected void setItemIcon(ListItem listItem, ImageView icon, TextView txt) {
        // 選択されたときはアイコン無しで画像表示
        icon.setImageBitmap(BitmapFactory.decodeFile(this.getItemIconPath(listItem, false, listItem.getIndex() == this.selectedPosition)));
        if (null != txt) {
            // 番号は常に不要
            txt.setText("");
        }
        else {
            HmiLog.logDebug("SearchResultFragment", "txt is null at setSpotIconImage");
        }
    }

    @Override
    protected String getItemIconUri(ListItem listItem) {
        // Unlike the list icons, this path asks for the numbered icon.
        return this.getItemIconPath(listItem, true, this.selectedPosition == listItem.getIndex());
    }

    protected String getItemIconPath(ListItem listItem, boolean needIndex, boolean isSelected) {
        String iconPath = null;
        Context context = this.getContext();
        if (null == context) {
            HmiLog.logError("SearchResultFragment", "context is null.");
        }
        else {
            if (!this.shouldUseSdl()) {
                // The number passed is 1-based: the item at index 0 gets icon 1. SDL mode takes
                // its icons from the search result set instead.
                iconPath = PointIconCache.getSelectedPointIconPath(context, listItem.getIndex() + 1, needIndex, isSelected);
            }
            else {
                iconPath = PointIconCache.getSearchResultIconPath(context, listItem.getIndex() + 1, needIndex, isSelected);
            }
        }

        return iconPath;
    }

    @Override
    protected void applyMapState(boolean isRefresh, boolean hasData) {
        // The list is refreshed only when there is data; otherwise the state is only logged.
        if (hasData) {
            refreshList(isRefresh);
        }
        else {
            HmiLog.logError("SearchResultFragment", "loadContent error has no data");
        }
    }

    @Override
    protected Marker createItemMarker(ListItem listItem, String path) {
        // The marker is anchored at its bottom centre on the point's coordinates. The selected
        // item gets the value 10 in the second-last argument and every other item 1.
        return MarkerFactory.createMarker("", listItem.getProxy().get().getCoordinates(), path,
                new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                10,
                200000, -1, -1, "",
                this.selectedPosition == listItem.getIndex() ? (short) 10 : (short) 1, null);
    }

    // 詳細画面へ遷移する
    @Override
    protected void toggleItemSelection(ListItem listItem) {
        // Despite its name, this opens the detail screen for the row. It passes the point, its
        // 1-based position, the origin coordinates and the search term, adds the request id only
        // when it is not -1, adds pointHolder only when it is set, and always adds the editable
        // flag.
        SparseArray<Object> data = new SparseArray<>();
        data.put(MimSinglePointFragment.STATE_NONE, listItem.getProxy().origin());
        data.put(MimSinglePointFragment.STATE_FROM_SEARCH, listItem.getIndex() + 1);
        data.put(MimSinglePointFragment.STATE_ROUTE, originCoordinates);
        data.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, searchText);
        if (-1 != this.selectedIndex) {
            data.put(14, this.selectedIndex);
        }
        if (null != pointHolder) {
            data.put(RouteDisplayFragment.DEFAULT_LIMIT, pointHolder);
        }
        data.put(104, editable);

        if (this.isAdded()) {
            this.requestScreenChangeDeferred(this.getParentFragmentManager(),
                    "SearchResultDetailFragment", data);
        }
    }

    protected void openMarkerDetail(ListItem listItem, int index) {
        // マーカがタップされたので詳細へ
        this.selectedPosition = index;

        SparseArray<Object> data = new SparseArray<>();
        data.put(MimSinglePointFragment.STATE_NONE, listItem.getProxy().origin());
        data.put(MimSinglePointFragment.STATE_FROM_SEARCH, index + 1);
        data.put(MimSinglePointFragment.STATE_ROUTE, originCoordinates);
        data.put(SearchResultDetailFragment.DEFAULT_REQUEST_ID, searchText);
        if (-1 != this.selectedIndex) {
            data.put(14, this.selectedIndex);
        }
        if (null != pointHolder) {
            data.put(RouteDisplayFragment.DEFAULT_LIMIT, pointHolder);
        }
        data.put(104, editable);

        if (this.isAdded()) {
            this.requestScreenChangeDeferred(this.getParentFragmentManager(),
                    "SearchResultDetailFragment", data);
        }
        else {
            HmiLog.logError("SearchResultFragment", "fragmentManager is null at onMarkerElementSelected");
        }
    }
}
