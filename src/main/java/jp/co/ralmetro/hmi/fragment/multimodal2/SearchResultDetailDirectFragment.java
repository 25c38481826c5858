/*
 * Shows the detail screen for a point opened directly, reusing the layout built by
 * SearchResultDetailFragment and then adjusting it. onCreateView hides the header when there is no
 * search query, hides the spot-type image and an address that repeats the name, then reapplies the
 * expandable detail layout. When the point proxy's origin is a MemoryPointHolder, its stored
 * MemoryPoint selects the spot icon and is refreshed or redrawn after an edit. For HOME points,
 * onResume turns FavoritePointManager name hiding on and onPause turns it off, so the pair
 * brackets the time the screen is shown; HOME points also keep their name when the dialog closes
 * and get no lookup URI.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PoiType;

/**
 * 検索結果詳細Directから遷移した画面。
 */

public class SearchResultDetailDirectFragment extends SearchResultDetailFragment {

    @Override
    public String getFragmentName() {
        // This same string is used as the log tag in every HmiLog error and debug call in this
        // class.
        return "SearchResultDetailDirectScreenChangedFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns no view, none of the lookups below can run, so the method logs,
        // closes the trace and returns null.
        if (fragmentView == null) {
            HmiLog.logError("SearchResultDetailDirectScreenChangedFragment", "fragmentView is null at onCreateView");
            HmiLog.traceOut();
            return null;
        }
        // 検索クエリがない場合、ヘッダフレームを非表示にする
        if (searchQuery == null || searchQuery.equals("")) {
            // This branch runs for both a null and an empty query. Pending events are disabled,
            // and the header becomes INVISIBLE rather than GONE, so it still takes up its layout
            // space.
            EventManager.getInstance().setPendingEnabled(false);
            View headerFrame = fragmentView.findViewById(R.id.search_result_header_frame);
            headerFrame.setVisibility(View.INVISIBLE);

            // 縦の場合はマージンを調整
            if (android.content.res.Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                View parkingSearchFrame = fragmentView.findViewById(R.id.nav_hmi_parking_search_frame_search_result_detail);
                if (parkingSearchFrame != null) {
                    // Only the top margin is replaced with the portrait dimension; the left, right
                    // and bottom margins are copied back from the current params.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parkingSearchFrame.getLayoutParams();
                    int newMarginTop = getResources().getDimensionPixelSize(R.dimen.nav_hmi_parking_search_frame_margin_top);
                    layoutParams.setMargins(layoutParams.leftMargin, newMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                }
            }
        }

        // This runs whether or not there is a search query, unlike the header changes above.
        setupServiceButtons(fragmentView);

        View spotTypeNameImg = fragmentView.findViewById(R.id.spot_type_name_img);
        spotTypeNameImg.setVisibility(View.GONE);

        // 検索結果詳細画面の住所が選択地点の名称と同じ場合、アドレスの部分を非表示にする
        if (pointProxy.get().getName().equals(pointProxy.get().getAddress())) {
            View addressText = fragmentView.findViewById(R.id.address_text);
            addressText.setVisibility(View.INVISIBLE);
        }

        // 詳細表示の展開状態を反映する
        expandableDetailView.applySpotDetailLayout(fragmentView, hasVisibleInfo(fragmentView), expandableStatus);

        HmiLog.traceOut();

        return fragmentView;
    }

    @Override
    protected int getSpotIconResId() {
        // Only memory points carry a place type. Any other origin, and any place type outside 1 to
        // 12, falls back to the red target icon; for example, a place type of 13 reaches the
        // default case.
        if (getPointProxy().origin() instanceof MemoryPointHolder) {
            MemoryPoint memoryPoint = ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint();
            switch (memoryPoint.getPlaceType()) {
                case 1:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_star_default;
                case 2:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default;
                case 3:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_building_default;
                case 4:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_heart_default;
                case 5:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_flag_default;
                case 6:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_home_default;
                case 7:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default;
                case 8:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_meal_default;
                case 9:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default;
                case 10:
                    return R.mipmap.nav_search_result_list_index_icon_leisure_default;
                case 11:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_sports_default;
                case 12:
                    return R.mipmap.nav_hmi_search_result_list_index_icon_family_default;
                default:
                    return R.mipmap.nav_hmi_target_red_icon;
            }
        }
        return R.mipmap.nav_hmi_target_red_icon;
    }

    @Override
    public void onEditPointsFinished(int pointTypeId, MemoryPointControllerResultCode result, ArrayList points) {
        // Edit mode and the progress state are reset before the result is checked, so they are
        // cleared on failure as well as on success.
        isEditMode = false;
        markProgressReady();
        String text;
        // A SUCCESS result that comes with an empty list goes to the else branch. SUCCESS has no
        // case of its own in the switch, so it takes the default message.
        if (result == MemoryPointControllerResultCode.SUCCESS && points.size() > 0) {
            text = getString(R.string.nav_hmi_favorite_edit_success_message);
            // 編集したメモリーポイントに更新する。
            MemoryPoint memoryPoint = (MemoryPoint) points.get(0);
            ((MemoryPointHolder) getPointProxy().origin()).setMemoryPoint(memoryPoint);
        } else {
            switch (result) {
                case SYNC_ERROR:
                    text = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR: {
                    text = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                }
                case NAME_TOO_LONG_ERROR: {
                    text = getString(R.string.nav_hmi_name_too_long_error);
                    break;
                }
                case PHONE_PARAM_ERROR: {
                    text = getString(R.string.nav_hmi_phone_param_error);
                    break;
                }
                default: {
                    text = getString(R.string.nav_hmi_other_error);
                    break;
                }
            }
            // 再描画を行う
            HmiLog.logDebug("SearchResultDetailDirectScreenChangedFragment", "onEditPoints call");
            // The failure branch redraws the name, phone number and category icon from the
            // holder's current point, which this method has not changed, so the screen goes back
            // to the stored values.
            MemoryPoint memoryPoint = ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint();
            if (spotNameText != null) {
                spotNameText.setText(memoryPoint.getPoi().getName());
                spotNameText.setVisibility(View.VISIBLE);
            }
            if (phoneNumberText != null) {
                String phoneNumber = formatPhoneNumber(memoryPoint.getPoi().getTelNumber());
                phoneNumberText.setText(phoneNumber);
                phoneNumberText.setVisibility(View.VISIBLE);
            }
            if (spotTypeIcon != null) {
                spotTypeIcon.setImageResource(getCategoryIconResId(memoryPoint.getPlaceType()));
            }
        }
        // Exactly one toast is shown for each call, whether the edit succeeded or failed.
        showToast(text);
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        // This undoes onResume. Name hiding is cleared only for HOME points, and EventManager is
        // then told about the context change.
        if (getPointProxy().origin() instanceof MemoryPointHolder) {
            MemoryPoint memoryPoint = ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint();
            if (PoiType.HOME == memoryPoint.getPoi().getPoiType()) {
                Context context = getContext();
                if (context != null) {
                    FavoritePointManager.setHideNames(false);
                    EventManager.getInstance().onContextChanged(context);
                } else {
                    HmiLog.logError("SearchResultDetailDirectScreenChangedFragment", "context is null at onPause");
                }
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onResume() {

        HmiLog.traceIn();
        super.onResume();
        // This pairs with onPause. For HOME points, names are hidden while the screen is showing.
        // Without a context, the flag is left unchanged and an error is logged.
        if (getPointProxy().origin() instanceof MemoryPointHolder) {

            MemoryPoint memoryPoint = ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint();
            if (PoiType.HOME == memoryPoint.getPoi().getPoiType()) {
                Context context = getContext();
                if (context != null) {
                    FavoritePointManager.setHideNames(true);
                    EventManager.getInstance().onContextChanged(context);
                } else {
                    HmiLog.logError("SearchResultDetailDirectScreenChangedFragment", "context is null at onResume");
                }
            }
        }
        HmiLog.traceOut();
    }

    @Override
    protected void updateSpotNameFromDialog(FavoriteRegisterDialog dialog) {
        // 自宅の場合は編集対象外
        PointOfInterestProxy proxy = getPointProxy();
        // A null proxy still goes to the parent; only a HOME point skips the name update.
        if (proxy == null || proxy.get().getPoiType() != PoiType.HOME) {
            super.updateSpotNameFromDialog(dialog);
        }
    }

    @Override
    int getDialogTitleResId() {
        // This overrides the title resource id that the parent uses for the dialog.
        return R.string.nav_hmi_my_hone_delete_dialog_message;
    }

    @Override
    protected String getLookupUri(Integer activatedPolygonType) {
        Context context = getContext();

        if (context != null) {
            // Any origin that is not a memory point gets the selected-point icon URI.
            if (getPointProxy().origin() instanceof MemoryPointHolder == false) {
                return PointIconCache.getIconUri(context, PointIconCache.PointType.SELECTED_POINT);
            }

            MemoryPoint memoryPoint = ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint();
            // A memory point that is not HOME also gets the selected-point icon. A HOME point
            // falls through to the null return, and so does a missing context.
            if (PoiType.HOME != memoryPoint.getPoi().getPoiType()) {
                return PointIconCache.getIconUri(context, PointIconCache.PointType.SELECTED_POINT);
            }
        } else {
            HmiLog.logError("SearchResultDetailDirectScreenChangedFragment", "context is null at getIconUri");
        }
        return null;
    }

}
