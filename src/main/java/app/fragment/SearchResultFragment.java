/*
 * Shows free-text search results as a numbered spot list with matching map markers, on top of the
 * list, marker and adapter machinery inherited from SpotListFragment. Callers set the term, input
 * text and flags through the setters before the view is built; onCreateView turns the search bar
 * into a read-only display whose cover, close and back controls all lead back. A re-search sends a
 * request through NaviEventManager and keeps its id, onItemsAdded collects the batches that carry
 * that id, and onSearchFinished hands them to the spot list or shows an error. Tapping a list row
 * or a marker opens a detail fragment, and firstVisibleIndex decides which spot gets highlighted
 * icons.
 */
package app.fragment;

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
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.audio.NaviEventManager;
import app.log.BundleBuilder;
import jp.co.ralmetro.hmi.util.CompatUtils;
import app.log.Logger;
import app.log.ScreenInfo;
import app.map.FormatUtil;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import app.navi.SearchFragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SelectedMapElement;

/**
 * 検索結果フラグメント
 */
public class SearchResultFragment extends SpotListFragment {
    public static final Integer CODE_10 = 10;
    public static final Integer CODE_12 = 12;
    public static final Integer CODE_13 = 13;
    public static final Integer CODE_14 = 14;
    public static final Integer CODE_15 = 15;
    public static final Integer CODE_17 = 17;
    /**
     * Passed to the detail screens in their argument array, under key 3 when a result is opened
     * and under key 4 when a plain map POI is opened.
     */
    protected boolean detailFlag;
    /**
     * 検索条件ホルダー
     */
    protected String searchTerm = "";

    /**
     * 予測候補フラグ
     */
    private boolean predicting = false;

    /**
     * 入力テキスト
     */
    private String inputText = "";

    /**
     * リクエストID
     */
    private int searchRequestId = -1;

    /**
     * POI自身の距離値を表示に使うか
     */
    private boolean useKmUnit = false;

    /**
     * 検索結果
     */
    private ArrayList searchResults = new ArrayList<>();
    /**
     * Assigned in onCreateView; onReSearchClicked uses it to drop focus after it reads the query.
     */
    private SearchView searchView;

    /**
     * 検索画面のクリアが必要か？
     */
    protected boolean clearSearchRequired = true;

    /**
     * サーチクリア動作
     */
    protected boolean searchCleared = false;

    protected boolean searchActive = false;

    /**
     * Attached to the inflated toolbar in setupHeader.
     */
    final SearchResultDetailFragment.NoOpClickListener headerClickListener = new SearchResultDetailFragment.NoOpClickListener();

    /**
     * While clearSearchRequired holds, flags the search screen to clear its filter when it
     * resumes, and does the same for the "_sdl" tagged instance when SDL is available, then
     * returns the parent's answer. The isAdded check comes first because getParentFragmentManager
     * throws when the fragment is not attached.
     */
    @Override
    public boolean isMapInteractive() {
        if (!clearSearchRequired) {
            return super.isMapInteractive();
        }
        if (isAdded()) {
            FragmentManager fragmentMgr = getParentFragmentManager();
            Fragment searchFragment = fragmentMgr.findFragmentByTag("SearchFragment");
            if (searchFragment instanceof SearchFragment) {
                ((SearchFragment) searchFragment).setClearFilterOnResume(true);
            }

            if (this.isSdlAvailable()) {
                searchFragment = fragmentMgr.findFragmentByTag("SearchFragment_sdl");
                if (searchFragment instanceof SearchFragment) {
                    Logger.debug(getLogTag(), "mIsClearSearchRequired true");
                    ((SearchFragment) searchFragment).setClearFilterOnResume(true);
                }
            }
        }
        return super.isMapInteractive();
    }

    @Override
    protected ScreenInfo createPageInfo() {
        // For term "cafe", empty input text and 5 spot items, this logs result "5" and input_text
        // "cafe"; a null spot list is logged as "0".
        Bundle extra = new BundleBuilder()
                .put("search_term", searchTerm)
                .put("result", String.valueOf(spotItems != null ? spotItems.size() : 0))
                .put("search_type", predicting ? "予測候補" : "テキスト入力")
                .put("input_text", inputText.isEmpty() ? searchTerm : inputText).build();

        return new ScreenInfo("検索結果", "search_result", true, false, extra);
    }

    @Override
    protected PointsController createPointsController() {
        return new SpotPointsController();
    }

    public void setSearchTerm(String term) {
        this.searchTerm = term;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    @Override
    protected View findPointListView(View root) {
        View result = null;
        if (root != null) {
            result = root.findViewById(R.id.search_result_frame);
        } else {
            Logger.error("SearchResultFragment", "fragmentView is null at getPointListContainerView!!");
        }
        return result;
    }

    @Override
    protected void onReSearchClicked() {
        View fragmentView = getView();
        if (fragmentView != null) {
            SearchView searchView = (SearchView) fragmentView.findViewById(R.id.search_view);
            String searchText = searchView.getQuery().toString();

            searchResults.clear();
            clearPoints();
            this.searchView.clearFocus();
            // 検索処理を実行する
            this.searchRequestId = NaviEventManager.getInstance().requestFreeTextSearch(searchText, false);
            // The list stays hidden behind a progress dialog until onSearchFinished dismisses it.
            setPointListVisibility(getView(), false);
            showProgressDialog(
                    getString(R.string.nav_hmi_gpu002_ons_08_1_for_sdl),
                    null, null, null);
        }
        return;
    }

    @Override
    public String getLogTag() {
        return "SearchResultFragment";
    }

    public void setCleared(boolean flag) {
        this.searchCleared = flag;
    }

    public void setPredicting(boolean predicting) {
        this.predicting = predicting;
    }

    public void setUseKmUnit(boolean useKmUnit) {
        this.useKmUnit = useKmUnit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        // The parent builds the view; every setup step below is skipped, with only an error
        // logged, when it returns null.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            Logger.error("SearchResultFragment", "fragmentView is null.");
        } else {
            searchView = (SearchView) fragmentView.findViewById(R.id.search_view);
            searchView.setQueryHint(getText(R.string.nav_hmi_irr017_mim_00_2_for_sdl));
            searchView.setVisibility(View.VISIBLE);
            // With no input type and no focus, the bar only displays the term and cannot be edited
            // here. The second setIconifiedByDefault call overrides the first, so the bar is shown
            // expanded.
            searchView.setInputType(InputType.TYPE_NULL);
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(false);
            searchView.setIconifiedByDefault(false);
            Context context = getContext();
            if (context != null) {
                // 検索プレートの背景色を設定する
                View v = searchView.findViewById(context.getResources().getIdentifier("android:id/search_plate", null, null));
                if (v != null) {
                    v.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color_for_sdl));
                }
                // Fills in the query without submitting it, then moves the cursor to the start.
                searchView.setQuery(searchTerm, false);
                SearchFragment.moveCursorToStart(searchView);
                v = fragmentView.findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
                if (v != null) {
                    ImageView searchClose = (ImageView) v;
                    searchClose.setImageResource(R.mipmap.nav_hmi_search_close_btn_for_sdl);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button clears the search screen's query and state before
                            // going back, so that screen does not reopen with the old term.
                            FragmentManager fm = getParentFragmentManager();
                            Fragment f = fm.findFragmentByTag("SearchFragment");
                            if (f instanceof SearchFragment) {
                                SearchFragment searchFragment = (SearchFragment) f;
                                searchFragment.clearSearchQuery();
                                searchFragment.resetSearchState();
                            }
                            // 前画面に戻る
                            navigateBack();
                        }
                    });
                }
            } else {
                Logger.error("SearchResultFragment", "context is null.");
            }

            // The cover lies over the search bar and takes its taps: it turns map touch back on
            // and clears clearSearchRequired, so going back keeps the search screen's filter.
            View searchViewCover = fragmentView.findViewById(R.id.search_view_cover_view);
            searchViewCover.setVisibility(View.VISIBLE);
            // 検索画面に遷移
            searchViewCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviEventManager.getInstance().setMapTouchEnabled(true);
                    clearSearchRequired = false;
                    // 前(検索)画面に戻る
                    navigateBack();
                }
            });
            // 戻る
            fragmentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NaviEventManager.getInstance().setMapTouchEnabled(true);
                    // 前画面に戻る
                    navigateBack();
                }
            });


            ArrayList items = getSpotItems();
            // Hides the list when there are no items yet, as before a search has finished.
            if ((items == null) || (items.size() == 0)) {
                setPointListVisibility(fragmentView, false);
            }
        }
        Logger.traceOut();
        return fragmentView;
    }

    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        // Caches the current position, which bindPointDetails reads when it computes distances.
        currentPosition = NaviEventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        Logger.traceOut();
        return;
    }

    public void setSearchActive(boolean active) {
        this.searchActive = active;
    }

    public void setDetailFlag(boolean detail) {
        this.detailFlag = detail;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateLayout(inflater, R.layout.nav_hmi_fragment_search_result_for_sdl, container, false);
    }

    @Override
    protected void onItemSelected(SpotItem item) {
        // The second argument is the 1-based number also drawn on the icons, so the item at index
        // 0 opens as result 1; detailFlag goes under key 3.
        SparseArray args = new SparseArray();
        args.put(PointMarkerFragment.MODE_FIRST, item.getData().origin());
        args.put(PointMarkerFragment.MODE_SECOND, item.getIndex() + 1);
        args.put(PointMarkerFragment.MODE_EIGHTH, targetCoordinates);
        args.put(3, detailFlag);
        args.put(SearchResultDetailFragment.DEFAULT_VALUE, searchTerm);
        if (isAdded()) {
            openFragment(getParentFragmentManager(), "SearchResultDetailFragment", args);
        }
    }

    protected void setupHeader(View frame, LayoutInflater inflater) {
        // Hides the frame's first child and inflates the shared toolbar into the frame in its
        // place, with its back button wired to navigateBack and its title set to searchTerm.
        LinearLayout coordinator = (LinearLayout) frame.findViewById(R.id.search_result_header_frame);
        View removeView = coordinator.getChildAt(0);
        if (removeView != null) {
            removeView.setVisibility(View.GONE);
        }
        LinearLayout toolBar = (LinearLayout) inflateLayout(inflater, R.layout.nav_hmi_common_tool_bar_for_sdl, coordinator, true);
        toolBar.setOnClickListener(headerClickListener);
        // The back button is searched for only inside the toolbar's second child, and is left
        // unwired when that child is missing.
        View childView = toolBar.getChildAt(1);
        if (childView != null) {
            childView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
        }
        TextView headerTitle = (TextView) coordinator.findViewById(R.id.title_txt);
        if (headerTitle != null) {
            headerTitle.setText(searchTerm);
            headerTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createItemView(LayoutInflater inflater) {
        // Inflated with no parent, so each row gets no layout params from a container.
        return inflater.inflate(R.layout.nav_hmi_search_result_list_item_for_sdl, null);
    }

    @Override
    protected String getMarkerText(SpotItem item) {
        // Marker icons always use the selected style and are also highlighted for the spot at
        // firstVisibleIndex.
        return buildLabel(item, true, firstVisibleIndex == item.getIndex());
    }

    /**
     * Returns an icon path for the number index+1 in the given style; the source depends on
     * whether SDL is available, and the result is null with an error logged when there is no
     * context.
     */
    protected String buildLabel(SpotItem item, boolean selected, boolean highlighted) {
        String label = null;
        Context context = getContext();
        if (context != null) {
            if (!isSdlAvailable()) {
                label = PointIconCache.getBaseIconUrl(context, item.getIndex() + 1, selected, highlighted);
            } else {
                label = PointIconCache.getSearchResultIconPath(context, item.getIndex() + 1, selected, highlighted);
            }
        } else {
            Logger.error("SearchResultFragment", "context is null.");
        }
        return label;
    }

    @Override
    protected void bindIconViews(SpotItem item, ImageView img, TextView txt) {
        // The number is already part of the image, so the text view is cleared.
        img.setImageBitmap(BitmapFactory.decodeFile(buildLabel(item, false, item.getIndex() == firstVisibleIndex)));
        if (txt != null) {
            txt.setText("");
            return;
        }
        Logger.debug("SearchResultFragment", "txt is null at setSpotIconImage");
        return;
    }

    @Override
    protected void bindItemView(SpotItem item, View v) {
        // The spot at firstVisibleIndex hides the normal icon frame and shows a separate
        // highlighted image; other rows show the frame and hide that image, so reused rows never
        // keep the wrong one.
        if (item.getIndex() == firstVisibleIndex) {
            v.findViewById(R.id.spot_icon_img_frame).setVisibility(View.GONE);
            ImageView img = (ImageView) v.findViewById(R.id.spot_icon_img_first);
            img.setVisibility(View.VISIBLE);
            img.setImageBitmap(BitmapFactory.decodeFile(buildLabel(item, false, true)));
            return;
        }
        v.findViewById(R.id.spot_icon_img_frame).setVisibility(View.VISIBLE);
        v.findViewById(R.id.spot_icon_img_first).setVisibility(View.GONE);
    }

    @Override
    protected void setLoadingState(boolean loading, boolean hasData) {
        // Refreshes only when data exists; otherwise it only logs.
        if (hasData) {
            refreshSpotList(loading);
            return;
        }
        Logger.error("SearchResultFragment", "loadContent error has no data");
    }

    @Override
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement element) {
        if (element != null) {
            // A marker tap is matched to a list item by reference, in adapter order, and the first
            // match is opened; when nothing matches, nothing happens. POI taps are handled only
            // when SDL is not available.
            switch (element.getMType()) {
                case MARKER:
                    Marker marker = element.getMMarker();
                    if (marker != null) {
                        SpotAdapter adapter = getSpotAdapter();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            SpotItem item = adapter.getItem(i);
                            if ((item != null) && (item.getMarker() == marker)) {
                                onMarkerElementSelected(item, i);
                                break;
                            }
                        }
                        return;
                    }
                    return;
                case POI:
                    if (!isSdlAvailable()) {
                        PointOfInterest mPoi = element.getMPoi();
                        // A POI with an empty address gets a reverse-geocoded address detail
                        // instead of the detail screen.
                        if (mPoi.getAddress().isEmpty()) {
                            showAddressDetail(NaviEventManager.getInstance().reverseGeocode(mPoi.getCoordinates()));
                            return;
                        }
                        SparseArray args = new SparseArray();
                        args.put(4, detailFlag);
                        // The POI is wrapped in a MemoryPoint with id -1 and shown as point 0,
                        // with detailFlag under key 4.
                        args.put(PointMarkerFragment.MODE_FIRST, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, mPoi, 0)));
                        args.put(PointMarkerFragment.MODE_SECOND, 0);
                        args.put(PointMarkerFragment.MODE_EIGHTH, targetCoordinates);
                        args.put(PointMarkerFragment.MODE_FOURTH, true);
                        if (isAdded()) {
                            openFragment(getParentFragmentManager(), "SelectedPointDetailFragment", args);
                        }
                        return;
                    }
                    return;
                default:
                    break;
            }
        }
        return;
    }

    protected void onMarkerElementSelected(SpotItem item, int index) {
        // Setting firstVisibleIndex first makes later list and marker drawing highlight the tapped
        // spot. The number passed on comes from the adapter position, not from item.getIndex() as
        // in onItemSelected.
        firstVisibleIndex = index;
        SparseArray args = new SparseArray();
        args.put(PointMarkerFragment.MODE_FIRST, item.getData().origin());
        args.put(PointMarkerFragment.MODE_SECOND, index + 1);
        args.put(PointMarkerFragment.MODE_EIGHTH, targetCoordinates);
        args.put(3, detailFlag);
        args.put(SearchResultDetailFragment.DEFAULT_VALUE, searchTerm);
        if (isAdded()) {
            openFragment(getParentFragmentManager(), "SearchResultDetailFragment", args);
            return;
        }
        Logger.error("SearchResultFragment", "fragmentManager is null at onMarkerElementSelected");
        return;
    }

    @Override
    protected void bindPointDetails(View root, PointOfInterest poi) {
        TextView distance = (TextView) root.findViewById(R.id.distance);
        if (distance != null) {
            // Shows an empty string when either the current position or the POI coordinates are
            // missing.
            if ((currentPosition != null) && (poi.getCoordinates() != null)) {
                if (useKmUnit) {
                    distance.setText(FormatUtil.formatDistanceFixed(getResources(), R.string.nav_hmi_cmn_distance_km2_for_sdl, R.string.nav_hmi_cmn_distance_km_for_sdl, R.string.nav_hmi_cmn_distance_m_for_sdl, poi.getDistance().getMValue()));
                } else {
                    // distanceBetween writes the distance in meters to results[0] and the bearings
                    // to the other slots, which is why the array holds three values.
                    float[] results = new float[3];
                    Location.distanceBetween(currentPosition.getLatitude(), currentPosition.getLongitude(), poi.getCoordinates().getLatitude(), poi.getCoordinates().getLongitude(), results);
                    distance.setText(FormatUtil.formatDistanceFixed(getResources(), R.string.nav_hmi_cmn_distance_km2_for_sdl, R.string.nav_hmi_cmn_distance_km_for_sdl, R.string.nav_hmi_cmn_distance_m_for_sdl, results[0]));
                }
            } else {
                distance.setText("");
            }
        }
        return;
    }

    @Override
    protected Marker createMarker(SpotItem spot, String iconPath) {
        // Each marker is anchored at its centre-bottom on the POI coordinate; the spot at
        // firstVisibleIndex passes 10 in the short argument where every other spot passes 1.
        return MarkerFactory.createMarker("", spot.getData().get().getCoordinates(), iconPath,
                new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                10, 200000, -1, -1, "",
                firstVisibleIndex == spot.getIndex() ? (short) 10 : (short) 1,
                null);
    }

    @Override
    protected void initViews(View fragmentView, Bundle savedInstanceState) {
    }

    @Override
    public void onItemsAdded(int requestId, ArrayList items) {
        // Batches from any other request are dropped, and empty batches are skipped.
        if (searchRequestId != requestId) {
            return;
        }
        if (items.size() > 0) {
            searchResults.addAll(items);
        }
    }

    @Override
    public void onSearchFinished(int requestId, SearchPointsError error, String address, ArrayList items, boolean isLastResolverCompleted) {
        // Acts only on the last resolver's callback for the current request, then cancels that
        // request.
        if (isLastResolverCompleted && (searchRequestId == requestId)) {
            NaviEventManager.getInstance().cancelSearch(searchRequestId);
            // Success needs OK and a non-empty final batch, but the list is built from all the
            // batches collected in searchResults. Any other outcome empties the list, hides it and
            // shows an error message.
            if ((error == SearchPointsError.OK) && (items.size() > 0)) {
                dismissProgressDialog();
                setPointListVisibility(getView(), true);
                resetFirstVisibleIndex();
                Object[] array = searchResults.toArray();
                this.setSpotData(array);
                refreshSpotList(true);
                return;
            }
            this.clearSpotItems();
            setPointListVisibility(getView(), false);
            dismissProgressDialog();
            showErrorMessage(getString(R.string.nav_hmi_gpu002_ons_05_1_for_sdl));
        }
        return;
    }

    @Override
    protected int getTitleResId() {
        // Returns -1 instead of a string resource for the title.
        return -1;
    }

    @Override
    public boolean isSdlEnabled() {
        return true;
    }
}
