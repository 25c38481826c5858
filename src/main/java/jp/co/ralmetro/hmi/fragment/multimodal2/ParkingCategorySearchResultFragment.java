/*
 * Lists parking lots found around a base point, marks them on the map, and opens a parking detail
 * screen for the one the user picks. A search starts in onSearchHere through ParkingSearchManager,
 * and its callbacks either fill resultList and redraw the list and markers, or hide the list and
 * show a toast. Picking a row or a marker stores the item and issues one EventManager request,
 * whose id is kept in pendingRequestId; the matching callback packs a SparseArray of keyed
 * arguments and asks for a deferred change to "ParkingCategorySearchDetailFragment". basePoint is
 * dereferenced without a null check for distances and map coordinates, so setBasePoint or
 * setInterest must be called before the views are bound.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SelectedMapElement;

/**
 * 駐車場カテゴリ結果画面.
 */
public class ParkingCategorySearchResultFragment extends MimMultiPointsFragment {
    private static final String LOG_TAG = "ParkingCategorySearchResultFragment";

    /**
     * Id of the latest info request started for a selection; the callbacks drop any answer whose
     * id differs, so only the newest request can open the detail screen. It is -1 until the first
     * request.
     */
    private int pendingRequestId = -1;

    /**
     * Results of the current search. onSearchHere creates or clears it, and
     * onSearchPointsFinishedSuccess appends to it before handing it to the list as an array.
     */
    private ArrayList resultList = null;

    /**
     * Row whose info request is pending; the callbacks read its origin and index from it.
     */
    private ListItem selectedItem = null;
    /**
     * Refreshed from AppPreferences.getUsePoiIdFlag in applyMapState. When false, a selection
     * always takes the getExtraInfo path, even if the item already holds a point.
     */
    private boolean useFacilityInfo = true;

    /**
     * Passed to the detail screen under key 11.
     */
    private boolean fromSearch = false;

    @Override
    public String getFragmentName() {
        return "ParkingCategorySearchResultFragment";
    }

    @Override
    protected void setupViews(View containerView, Bundle savedInstanceState) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_hmi_fragment_parking_point_list, container, false);
    }

    /**
     * Returns null and logs when no view is given; otherwise returns the frame that holds the
     * search results.
     */
    @Override
    protected View findSearchResultView(View view) {
        View v = null;
        if (view != null) {
            v = view.findViewById(R.id.search_result_frame);
        } else {
            HmiLog.logError(LOG_TAG, "fragmentView is null at getPointListContainerView!!");
        }
        return v;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    // 距離計算の基準となる地点を設定する
    // The point whose parking is searched: the destination or a picked point (key 10 of the next screen)
    private PointOfInterest basePoint;

    // The search settings the chosen parking is added to (key 15, handed on to the detail)
    private RouteSearchSettings2 routeSearchSettings;

    public void setRouteSearchSettings(RouteSearchSettings2 settings) {
        routeSearchSettings = settings;
    }

    /** NaviStateController's names for setBasePoint and setDestinationCoordinates. */
    public void setInterest(PointOfInterest point) {
        setBasePoint(point);
    }

    /**
     * Goes to the base class's destinationCoordinates, which each detail request adds under
     * STATE_MAP when it is non-null.
     */
    public void setCoordinates(GeoCoordinates coordinates) {
        setDestinationCoordinates(coordinates);
    }

    public void setBasePoint(PointOfInterest point) {
        basePoint = point;
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("周辺の駐車場", "near_parking", true, false);
    }

    /**
     * Only logs, so the fragment stays registered with EventManager across onStop; onDestroy
     * removes it instead.
     */
    @Override
    protected void unregisterOnStop() {
        HmiLog.logDebug(getFragmentName(), "onRemoveFragmentEventListener is NOP");
    }

    /**
     * onSearchHere casts switchPoint to MarkerSwitchPoint, so the type returned here must stay
     * MarkerSwitchPoint.
     */
    @Override
    protected JobSwitchPoint createSwitchPoint() {
        return new MarkerSwitchPoint();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();

        super.onCreate(savedInstanceState);

        try {
            // If the constructor throws NullPointerException, the manager stays null and
            // onSearchHere returns without searching.
            this.parkingSearchManager = new ParkingSearchManager(this);
        } catch (NullPointerException e) {
            this.parkingSearchManager = null;
        }

        HmiLog.traceOut();
    }

    @NonNull
    @Override
    protected GeoCoordinates getCurrentCoordinates() {
        return basePoint.getCoordinates();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }

        Context context = getContext();
        if (context == null) {
            HmiLog.logError(LOG_TAG, "context is null.");
            return view;
        }

        // The search view only displays the category: TYPE_NULL input and no focus keep the
        // keyboard away, and the taps below lead back instead.
        SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setQueryHint(getText(R.string.nav_hmi_irr017_mim_00_2));
        searchView.setVisibility(View.VISIBLE);
        searchView.setInputType(InputType.TYPE_NULL);
        searchView.setFocusable(false);
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(false);

        // The platform's search plate is looked up by name at runtime, so it may be missing; the
        // null check keeps the recoloring optional.
        @SuppressLint("DiscouragedApi") View searchImgPlate = searchView.findViewById(context.getResources()
                .getIdentifier("android:id/search_plate", null, null));
        if (searchImgPlate != null) {
            searchImgPlate.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color));
        }

        // Passing false shows the category text without submitting a query.
        searchView.setQuery(getText(R.string.navi_hmi_category_parking), false);
        SearchFragment.moveCursorToStart(searchView);

        @SuppressLint("DiscouragedApi") View crossButton = view.findViewById(context.getResources()
                .getIdentifier("android:id/search_close_btn", null, null));
        if (crossButton != null) {
            ((ImageView) crossButton).setImageResource(R.mipmap.nav_hmi_search_close_btn);
            crossButton.setOnClickListener(v -> {
                goBack();
            });
        }

        @ColorInt int bkgColor = getResources().getColor(R.color
                .nav_hmi_develop_not_visible_parts_color, context.getTheme());

        View toolBarFrame = view.findViewById(R.id.tool_bar_base_frame);
        toolBarFrame.setBackgroundColor(bkgColor);
        searchView.setElevation(getResources().getDimensionPixelSize(R.dimen.nav_hmi_button_elevation));

        View searchViewCoverView = view.findViewById(R.id.search_view_cover_view);
        searchViewCoverView.setVisibility(View.VISIBLE);
        // The cover over the search view and the back button both turn on EventManager's pending
        // mode before goBack; the close button calls goBack without it.
        searchViewCoverView.setOnClickListener(v -> {
            EventManager.getInstance().setPendingEnabled(true);
            goBack();
        });

        View backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(v -> {
            EventManager.getInstance().setPendingEnabled(true);
            goBack();
        });

        // With no points yet, for example on first creation, the list stays hidden until a search
        // succeeds.
        ArrayList points = getPoints();
        if (points == null || points.size() == 0) {
            setPointListVisibility(view, false);
        }

        HmiLog.traceOut();

        return view;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        super.onDestroy();

        // Releases the search manager and leaves EventManager here, the counterpart of the no-op
        // unregisterOnStop.
        if (this.parkingSearchManager != null) {
            this.parkingSearchManager.release();
            this.parkingSearchManager = null;
        }
        EventManager.getInstance().removeFragment(this);

        HmiLog.traceOut();
    }

    /**
     * Last step of the extra-info path. Key 1 carries the origin search result and key 2 the
     * 1-based number (index 0 gives 1). Unlike the facility path, this request sends no point
     * under key 5 and no STATE_ROUTE.
     */
    @Override
    public void onGetDetailInfoFinished(int reqId, int result, FacilityInfo facilityInfo) {
        if (this.pendingRequestId != reqId) {
            return;
        }

        markProgressReady();

        if (result == 0) {
            SparseArray args = new SparseArray();

            args.put(1, this.selectedItem.getProxy().origin());
            args.put(2, this.selectedItem.getIndex() + 1);
            args.put(3, facilityInfo);
            args.put(10, basePoint);
            args.put(11, fromSearch);
            args.put(15, routeSearchSettings);
            if (destinationCoordinates != null) {
                args.put(MimSinglePointFragment.STATE_MAP, destinationCoordinates);
            }
            // The answer can arrive after the fragment is detached, and getParentFragmentManager
            // throws IllegalStateException then, so the screen change is skipped.
            if (isAdded()) {
                requestScreenChangeDeferred(
                        getParentFragmentManager(),
                        "ParkingCategorySearchDetailFragment",
                        args);
            }
        } else {
            // A non-zero result leaves the user on the list with a toast.
            showToast(getString(R.string.nav_hmi_gpu002_ons_06_1));
        }
    }


    @Override
    public void onGetFacilityInfoFinished(int reqId, int result, PointOfInterest point) {

        if (this.pendingRequestId != reqId) {
            return;
        }

        markProgressReady();

        if (result == 0) {
            SparseArray args = new SparseArray();
            args.put(1, this.selectedItem.getProxy().origin());
            args.put(2, this.selectedItem.getIndex() + 1);
            args.put(3, point.getFacilityInfo());
            args.put(5, point);
            // Only the facility and search-point paths send originCoordinates under STATE_ROUTE,
            // together with the resolved point under key 5.
            args.put(MimSinglePointFragment.STATE_ROUTE, originCoordinates);
            args.put(10, basePoint);
            args.put(11, fromSearch);
            args.put(15, routeSearchSettings);
            if (destinationCoordinates != null) {
                args.put(MimSinglePointFragment.STATE_MAP, destinationCoordinates);
            }
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "ParkingCategorySearchDetailFragment", args);
            }
        } else {
            showToast(getString(R.string.nav_hmi_gpu002_ons_06_1));
        }
    }

    @Override
    public void onSearchPointFinished(int reqId, int result, int option, PointOfInterest point) {
        // This callback is matched against the base class's pending request, not pendingRequestId.
        // Clearing it first means a repeated answer with the same id is ignored.
        if (getPendingRequest() != null && getPendingRequest().getValue().intValue() == reqId) {
            setPendingRequest(null);
            // 結果が1以外の場合は座標から地点を生成する
            if (1 != result) {
                // For any result other than 1, a plain point is rebuilt from the returned point's
                // coordinates, so the point passed in must be non-null.
                point = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
            }
            if (point == null) {
                return;
            }

            SparseArray args = new SparseArray();
            // This path wraps the point in a MemoryPointHolder under key 12 with id -1, and sends
            // number 0 under key 2 instead of a 1-based list index.
            args.put(12, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, point, 0)));
            args.put(2, 0);
            args.put(3, point.getFacilityInfo());
            args.put(5, point);
            args.put(MimSinglePointFragment.STATE_ROUTE, originCoordinates);
            args.put(10, basePoint);
            args.put(11, fromSearch);
            args.put(15, routeSearchSettings);
            if (destinationCoordinates != null) {
                args.put(MimSinglePointFragment.STATE_MAP, destinationCoordinates);
            }
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "ParkingCategorySearchDetailFragment", args);
            }
        }
    }

    @Override
    protected void updateItemView(ListItem item, View view) {
        // The selected row swaps its marker frame for the spot_icon_img_first image. Other rows
        // show the icon in spot_icon_img and hide the selected image. getItemIconPath picks the
        // selected variant from selectedPosition.
        if(item.getIndex() == this.selectedPosition){
            //マーカーを表示しない
            view.findViewById(R.id.spot_icon_img_frame).setVisibility(View.GONE);
            //選択時のアイコンを表示
            ImageView itemImage = view.findViewById(R.id.spot_icon_img_first);
            itemImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(getItemIconPath(item, false));
            itemImage.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(getItemIconPath(item, false));
            ImageView itemImage = view.findViewById(R.id.spot_icon_img);
            itemImage.setImageBitmap(bitmap);

            //マーカーを表示
            view.findViewById(R.id.spot_icon_img_frame).setVisibility(View.VISIBLE);
            //選択時のアイコンを非表示
            view.findViewById(R.id.spot_icon_img_first).setVisibility(View.GONE);

        }
    }

    @Override
    public void onGetExtraInfoFinished(int requestId, int resultCode, DataSet dataSet) {
        if (this.pendingRequestId != requestId) {
            return;
        }

        if (resultCode == 0) {
            // Success chains a detail request in day mode and replaces pendingRequestId, so the
            // progress dialog stays up until onGetDetailInfoFinished.
            this.pendingRequestId = EventManager.getInstance().getDetailInfo((SearchResult) this.selectedItem.getProxy().origin(), DayNightMode.DAYNIGHTMODE_DAY);
        } else {
            markProgressReady();
            showToast(getString(R.string.nav_hmi_gpu002_ons_06_1));
        }
    }

    @Override
    public void onSearchPointsFinishedFailed() {
        // Clears the data, hides the list and dismisses the progress dialog, the same as the null
        // or empty success case.
        resetData();
        setPointListVisibility(getView(), false);
        markProgressReady();
        showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
    }

    @Override
    public void onSearchPointsFinishedSuccess(ArrayList points) {
        // Dismissing the progress dialog first ends it on every branch below.
        markProgressReady();

        if (points == null) {
            resetData();
            setPointListVisibility(getView(), false);
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
            return;
        } else if (1 > points.size()) {
            resetData();
            setPointListVisibility(getView(), false);
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));

            return;
        } else {
            // Results are appended, which relies on onSearchHere having created or cleared
            // resultList beforehand.
            this.resultList.addAll(points);

            setPointListVisibility(getView(), true);

            // 選択状態リセット
            resetSelectedPosition();

            // リスト更新
            setData3(this.resultList.toArray());
            // Job更新&マーカー変更
            applyMapState(true, true);
            // After the list is filled, applyMapState(true, true) re-reads the preference and
            // refreshes the list, and the map area is then updated to the new markers.
            updateMapArea();
        }
    }

    /**
     * Left empty because updateItemView draws the row icons.
     */
    @Override
    protected void setItemIcon(ListItem item, ImageView iconImage, TextView iconText) {
        // 外部のアイコン処理を処理しない。
    }

    /**
     * The preference is re-read on every call, so a changed setting applies at the next selection.
     * The list is refreshed only when redraw is true and a context exists.
     */
    @Override
    protected void applyMapState(boolean activated, boolean redraw) {
        Context context = getContext();
        if (context == null) {
            HmiLog.logDebug(LOG_TAG, "Context is null");
        } else {
            this.useFacilityInfo = AppPreferences.getUsePoiIdFlag(context);
            if (redraw) {
                refreshList(activated);
            }
        }
    }

    @Override
    protected void onSearchHere() {
        // With no manager, from a failed construction or after onDestroy, nothing is cleared or
        // searched.
        if (this.parkingSearchManager == null) {
            return;
        }

        // リスト結果クリア
        if (this.resultList == null) {
            this.resultList = new ArrayList();
        } else {
            this.resultList.clear();
        }
        // マーカークリア
        ((MarkerSwitchPoint) this.switchPoint).removeItemMarkers();

        // Old results and markers are removed and the list is hidden before the new search. The
        // progress dialog appears only when startSearch accepts the request.
        setPointListVisibility(getView(), false);

        // 駐車場カテゴリ検索リクエスト
        boolean ret = this.parkingSearchManager.startSearch();
        if(ret){
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
        }
    }

    @Override
    protected void toggleItemSelection(ListItem item) {
        // Issues the same request as selectItemAt but leaves selectedPosition as it is. Items
        // without a point, or any item while useFacilityInfo is false, go through getExtraInfo on
        // the origin SearchResult. The rest go straight to getFacilityInfo.
        this.selectedItem = item;
        // ポイントIDが取得できるかチェック
        if (this.selectedItem.getProxy().get() == null || !useFacilityInfo) {
            this.pendingRequestId = EventManager.getInstance().getExtraInfo((SearchResult) this.selectedItem.getProxy().origin());
        } else {
            this.pendingRequestId = EventManager.getInstance().getFacilityInfo(this.selectedItem.getProxy().get());
        }

        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_2), (String) null,
                (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
    }

    @Override
    public void onSelectElementsOnMap(@NonNull MapInfo mapInfo, @Nullable SelectedMapElement map) {
        // Markers are compared by identity with each list item's marker, and the first match is
        // selected. Other element types and unmatched markers do nothing.
        if (map == null) {
            return;
        }

        //選択した地図要素タイプを判定
        switch (map.getMType()) {
            case MARKER:

                //選択マーカーを取得
                Marker targetMarker = map.getMMarker();
                if (targetMarker == null) {
                    break;
                }

                //マーカーからポイントを判定
                SpotListAdapter adapter = getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    ListItem listItem = adapter.getItem(i);
                    if (listItem != null) {
                        Marker marker = listItem.getMarker();
                        if (marker == targetMarker) { //同じマーカーの場合
                            selectItemAt(listItem, i);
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
    public void onTouchMapEvent(@NonNull MotionEvent event) {
        // Any touch action except ACTION_UP, such as down or move, shows the follow-car control.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            setFollowCarModeVisibility(true);
        }
    }

    @Override
    protected String getItemIconUri(ListItem item) {
        // Gives the gray variant of the row's numbered icon.
        return getItemIconPath(item, true);
    }

    /**
     * The icon number is index + 1, so index 0 gives icon 1. The selected variant is used when
     * selectedPosition equals the item's index. Returns null when no context is attached.
     */
    protected String getItemIconPath(ListItem item, boolean gray) {
        String path = null;
        Context context = getContext();
        if (context != null) {
            boolean selected = this.selectedPosition == item.getIndex();
            path = PointIconCache.getSelectedPointIconPath(context, item.getIndex() + 1, gray, selected);
        } else {
            HmiLog.logError(LOG_TAG, "Context is null");
        }
        return path;
    }

    protected void selectItemAt(ListItem item, int position) {
        // selectedPosition holds the adapter position, while the icon code compares it with
        // item.getIndex(). This is set before the request so redrawn rows show the selected icon.
        this.selectedPosition = position;
        this.selectedItem = item;

        //ポイントIDが取得できるかチェック
        if (this.selectedItem.getProxy().get() == null || !useFacilityInfo) {
            this.pendingRequestId = EventManager.getInstance().getExtraInfo((SearchResult) this.selectedItem.getProxy().origin());
        } else {
            this.pendingRequestId = EventManager.getInstance().getFacilityInfo(this.selectedItem.getProxy().get());
        }

        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_2), (String) null,
                (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_pak001_mim_00_1_1;
    }

    @Override
    protected View bindListItemView(LayoutInflater inflater, ListItem item, View convertView, int level) {
        View list_view = convertView;
        if(list_view == null){
            // convertView is reused when the list supplies one. A new row is inflated without a
            // parent.
            list_view = inflater.inflate(R.layout.nav_hmi_parking_list_item,null);
        }

        // マーカー部分
        updateItemView(item, list_view);

        // Rows read the point from the proxy with no null check.
        PointOfInterest point = item.getProxy().get();

        // 駐車場名称表示
        TextView parking_name = (TextView)list_view.findViewById(R.id.parking_name_txt);
        // An empty name falls back to the address, so such a row shows the address twice.
        if (!point.getName().isEmpty()) {
            parking_name.setText(point.getName());
        } else {
            parking_name.setText(point.getAddress());
        }

        // 駐車場住所表示
        TextView parking_address = (TextView)list_view.findViewById(R.id.parking_address_txt);
        parking_address.setText(point.getAddress());

        // 駐車場距離
        float[] results = new float[3];
        // Location.distanceBetween writes the straight-line distance in meters to results[0] and
        // may write bearings to the other two slots, which is why the array has three elements.
        // The distance is measured from basePoint, not from the vehicle.
        GeoCoordinates currentPointGeo = basePoint.getCoordinates();
        GeoCoordinates parkingGeo = point.getCoordinates();

        // 距離計算
        /**
         * @param startLatitude [in]開始点の緯度
         * @param startLongitude [in]開始点の経度
         * @param endLatitude [in]終了点の緯度
         * @param endLongitude [in]終了点の経度
         * @param results [out]二点間の距離。要素数は1以上を指定すること。
         */
        Location.distanceBetween(
                currentPointGeo.getLatitude(),
                currentPointGeo.getLongitude(),
                parkingGeo.getLatitude(),
                parkingGeo.getLongitude(),
                results);

        TextView parking_distance = (TextView)list_view.findViewById(R.id.parking_distance_txt);

        // The empty-string prefix turns the formatter's result into a String for setText.
        parking_distance.setText("" + TimeDistanceFormatter.formatDistance(getResources(), results[0]));

        return list_view;
    }
}
