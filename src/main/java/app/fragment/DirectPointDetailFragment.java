/*
 * Adapts the search-result detail screen for a point that is shown directly, with extra handling
 * when the provider's origin is a MemoryPointHolder. The marker URI and the place-type icon both
 * depend on whether the origin is a memory point, and the marker also depends on whether its POI
 * type is HOME. For a home memory point, onResume sets a global editing flag in
 * FavoritePointManager2 and onPause clears it, and each change also hands the context to
 * NaviEventManager. onCreateView builds the base view and then hides the name-edit row and the
 * type row. onEditPointsFinished takes the result of an edit: on success it stores the returned
 * point in the holder, and on failure it restores the visible fields from the holder.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import app.log.Logger;
import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PoiType;

public class DirectPointDetailFragment extends SearchResultDetailFragment {

    /**
     * Returns null in two cases: when the fragment has no context, or when the origin is a memory
     * point whose POI is HOME. In every other case it returns the selected-point marker URL,
     * whether or not the origin is a memory point.
     */
    @Override
    protected String getUri(Integer szie) {
        String uri = null;
        Context context = getContext();
        if(context!=null) {
            if (getPoiProvider().origin() instanceof MemoryPointHolder) {
                MemoryPoint memoryPoint = ((MemoryPointHolder) getPoiProvider().origin()).getMemoryPoint();
                // A home memory point skips this assignment, so uri stays null and no marker URL
                // is returned.
                if (PoiType.HOME != memoryPoint.getPoi().getPoiType()) {
                    uri = PointIconCache.getMarkerIconUrl(context, PointIconCache.MarkerType.SELECTED_POINT);
                }
            } else {
                uri = PointIconCache.getMarkerIconUrl(context, PointIconCache.MarkerType.SELECTED_POINT);
            }
        } else {
            Logger.error("SearchResultDetailDirectScreenChangedFragment", "context is null at getIconUri");
        }
        return uri;
    }

    @Override
    protected void updateSpotName(FavoriteRegisterDialog dialog) {
        // 自宅の場合は呼ばれない
        PointOfInterestProxy provider = getPoiProvider();
        // The base update runs when there is no provider or when the provider's POI is anything
        // other than HOME. For a home POI the dialog's spot name is left as it is.
        if((provider == null) || (provider.get().getPoiType() != PoiType.HOME)) {
            super.updateSpotName(dialog);
        }
    }

    @Override
    int getDialogMessageRes() {
        return R.string.nav_hmi_my_hone_delete_dialog_message_for_sdl;
    }

    /**
     * Returns the same string this class uses as its log tag.
     */
    @Override
    public String getFragmentTag() {
        return "SearchResultDetailDirectScreenChangedFragment";
    }

    /**
     * Maps the memory point's place type to a list-index icon. Each value from 1 to 12 has its own
     * icon; for example, 9 gives the shopping icon and 6 gives the home icon. Any other value,
     * such as 0 or 13, falls back to the red target icon, and so does an origin that is not a
     * memory point.
     */
    @Override
    protected int getPlaceIconRes() {
        if (getPoiProvider().origin() instanceof MemoryPointHolder) {
            MemoryPoint memoryPoint = ((MemoryPointHolder) getPoiProvider().origin()).getMemoryPoint();
            switch (memoryPoint.getPlaceType()) {
                case 1:{
                    return R.mipmap.nav_hmi_search_result_list_index_icon_star_default_for_sdl;
                }
                case 2: {
                    return R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default_for_sdl;
                }
                case 3: {
                    return R.mipmap.nav_hmi_search_result_list_index_icon_building_default_for_sdl;
                }
                case 4: {
                    return R.mipmap.nav_hmi_search_result_list_index_icon_heart_default_for_sdl;
                }
                case 5: {
                    return R.mipmap.nav_hmi_search_result_list_index_icon_flag_default_for_sdl;
                }
                case 6: { // 自宅
                    return R.mipmap.nav_hmi_search_result_list_index_icon_home_default_for_sdl;
                }
                case 7: { // 勤務先
                    return R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default_for_sdl;
                }
                case 8: { // 食事
                    return R.mipmap.nav_hmi_search_result_list_index_icon_meal_default_for_sdl;
                }
                case 9: { // 買い物
                    return R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default_for_sdl;
                }
                case 10: { // レジャー
                    return R.mipmap.nav_search_result_list_index_icon_leisure_default_for_sdl;
                }
                case 11: { // スポーツ
                    return R.mipmap.nav_hmi_search_result_list_index_icon_sports_default_for_sdl;
                }
                case 12: { // こども
                    return R.mipmap.nav_hmi_search_result_list_index_icon_family_default_for_sdl;
                }
                // Place types outside 1 to 12 land here.
                default:{
                    return R.mipmap.nav_hmi_target_red_icon_for_sdl;
                }
            }
        } else {
            return R.mipmap.nav_hmi_target_red_icon_for_sdl;            
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The map-touch lock and the header toolbar apply only when searchQuery is null or the
        // empty string. With a non-empty query, the view keeps the base class's header.
        if((searchQuery == null)||(searchQuery.equals(""))) {
            NaviEventManager.getInstance().setMapTouchEnabled(false);
            if(fragmentView != null) {
                String titleString = getTitleString();
                // The title comes from getTitleString, which resolves getTitleResId through the
                // fragment's resources.
                addHeaderToolbar(fragmentView, inflater, titleString);
            } else {
                Logger.error("SearchResultDetailDirectScreenChangedFragment", "fragmentView is null at onCreateView");
            }
        }

        // サービスボタン
        setupServiceButtons(fragmentView);

        // 表示切り替え
        if(fragmentView!=null) {
            // 場所の名称の編集を非表示
            fragmentView.findViewById(R.id.list_id_edit_name).setVisibility(View.GONE);
            // 種別アイコン、名称表示を非表示
            fragmentView.findViewById(R.id.spot_type_name_img).setVisibility(View.GONE);
            // Runs after both rows are hidden, only when the base class returned a view.
            applyCompactLayout(fragmentView);
        }
        Logger.traceOut();
        return fragmentView;
    }

    /**
     * Runs after the base pause. If the origin is a home memory point and a context is available,
     * the editing flag is cleared and NaviEventManager receives the context. With no context the
     * flag is left unchanged and an error is logged.
     */
    @Override
    public void onPause() {
        Logger.traceIn();
        super.onPause();
        // 自宅の場合は編集中フラグを解除
        if (getPoiProvider().origin() instanceof MemoryPointHolder) {
            MemoryPoint memoryPoint = ((MemoryPointHolder) getPoiProvider().origin()).getMemoryPoint();
            if(PoiType.HOME == memoryPoint.getPoi().getPoiType()) {
                Context context = getContext();
                if(context != null) {
                    FavoritePointManager2.setEditing(false);
                    NaviEventManager.getInstance().updateContext(context);
                } else {
                    Logger.error("SearchResultDetailDirectScreenChangedFragment", "context is null at onPause");
                }
            }
        }
        Logger.traceOut();
    }
    /**
     * Mirrors onPause: for a home memory point the editing flag is set to true, but only when a
     * context is available.
     */
    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();
        // 自宅の場合は編集中フラグを設定
        if (getPoiProvider().origin() instanceof MemoryPointHolder) {
            MemoryPoint memoryPoint = ((MemoryPointHolder) getPoiProvider().origin()).getMemoryPoint();
            if(PoiType.HOME == memoryPoint.getPoi().getPoiType()) {
                Context context = getContext();
                if(context != null) {
                    FavoritePointManager2.setEditing(true);
                    NaviEventManager.getInstance().updateContext(context);
                } else {
                    Logger.error("SearchResultDetailDirectScreenChangedFragment", "context is null at onResume");
                }
            }
        }
        Logger.traceOut();
    }

    /**
     * Relies on getResources, which needs the fragment to be attached. It is called from
     * onCreateView, where that holds.
     */
    protected String getTitleString() {
        return getResources().getString(getTitleResId());
    }


    /**
     * editingPoint and the progress indicator are cleared first, so the screen leaves its busy
     * state whatever the outcome.
     */
    @Override
    public void onEditPointsFinished(int requestId,
                                     MemoryPointControllerResultCode resultCode,
                                     ArrayList memoryPoints)
    {
        editingPoint = false;
        hideProgress();
        String message = null;
        // Success needs both the SUCCESS code and a non-empty list, and only the first element is
        // used. A SUCCESS code with an empty list falls into the switch and gets the generic error
        // message through its default case, and the fields are restored as for any failure.
        if((resultCode == MemoryPointControllerResultCode.SUCCESS) && (memoryPoints.size()>0)) {
            message = getString(R.string.nav_hmi_favorite_edit_success_message_for_sdl);

            // 編集されたポイントの値で更新
            MemoryPoint memoryPoint = (MemoryPoint)(memoryPoints.get(0));
            ((MemoryPointHolder)(getPoiProvider().origin())).setMemoryPoint(memoryPoint);
        } else {
            // Maps known failure codes to their own messages; every other code, SUCCESS included,
            // gets the generic message.
            switch(resultCode) {
                case SYNC_ERROR:
                    message = getString(R.string.nav_hmi_sync_error_for_sdl);
                    break;
                case COM_DISCONNECTED_ERROR:
                    message = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
                    break;
                case NAME_TOO_LONG_ERROR:
                    message = getString(R.string.nav_hmi_name_too_long_error_for_sdl);
                    break;
                case PHONE_PARAM_ERROR:
                    message = getString(R.string.nav_hmi_phone_param_error_for_sdl);
                    break;
                default:
                    message = getString(R.string.nav_hmi_other_error_for_sdl);
                    break;
            }
            // 失敗時は画面の値を現在のポイントの値に戻す
            Activity activity = getActivity();
            if(activity!=null) {
                // runOnUiThread runs the restore at once when already on the UI thread and queues
                // it otherwise. If there is no activity, nothing is restored, but the message
                // below is still shown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("SearchResultDetailDirectScreenChangedFragment", "onEditPoints call");
                        // 画面の値を更新
                        MemoryPoint memoryPoint = ((MemoryPointHolder) (getPoiProvider().origin())).getMemoryPoint();
                        // 場所名称
                        if (spotNameEdit != null) {
                            // Each edit field gets the holder's stored value and is hidden, and
                            // its text counterpart is shown. This puts the screen back in display
                            // mode with the last saved point.
                            spotNameEdit.setText(memoryPoint.getPoi().getName());
                            spotNameEdit.setVisibility(View.GONE);
                        }
                        if (spotNameText != null) {
                            spotNameText.setText(memoryPoint.getPoi().getName());
                            spotNameText.setVisibility(View.VISIBLE);
                        }
                        // 電話番号
                        if (phoneNumberEdit != null) {
                            phoneNumberEdit.setText(memoryPoint.getPoi().getTelNumber());
                            phoneNumberEdit.setVisibility(View.GONE);
                        }
                        if (phoneNumberText != null) {
                            // The text view shows the formatted number, while the edit field above
                            // keeps the raw one.
                            phoneNumberText.setText(formatPhoneNumber(memoryPoint.getPoi().getTelNumber()));
                            phoneNumberText.setVisibility(View.VISIBLE);
                        }

                        // 種別
                        if (spotTypeIcon != null) {
                            spotTypeIcon.setImageResource(getPlaceTypeIcon(memoryPoint.getPlaceType()));
                        }
                    }
                });
            }
        }
        // Reached on both paths: on success the message is the edit-success text, otherwise the
        // selected error text.
        showErrorMessage(message);
    }
}
