/*
 * Full-screen detail card for a stored memory point, built on MimDetailFragment. It sets up an
 * edit button and a delete button and hides the phone row when the point has no number. It reacts
 * to the asynchronous results of editing, deleting and searching the point. A successful edit
 * stores the returned memory point in the MemoryPointHolder behind getPointProxy(), and a failed
 * one redraws the texts from that holder. A successful delete moves the target point to the
 * current position and leaves the screen. onResume and onPause toggle FavoritePointManager name
 * hiding and follow it with a context-change notification.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PointOfInterest;

public class FavoriteDetailFragment extends MimDetailFragment {
    @Override
    public String getFragmentName() {
        return "FavoriteDetailFragment";
    }

    @Override
    protected boolean shouldSetTarget() {
        return true;
    }

    @Override
    protected int getPointMode() {
        return 1;
    }

    @Override
    public void onEditPointsFinished(int resultId, MemoryPointControllerResultCode resultCode, ArrayList points) {
        // Whatever the result, edit mode ends, the progress dialog closes and the touch-blocking
        // view over the map is made non-clickable again. A null view only skips that last step and
        // is logged.
        isEditMode = false;
        dismissProgressDialog();
        View rootView = getView();
        if (rootView != null) {
            rootView.findViewById(R.id.map_disable_touch_view).setClickable(false);
        } else {
            HmiLog.logDebug("FavoriteDetailFragment", "view is null at onEditPointsFinished");
        }

        String msg;
        // Success also needs at least one returned point. SUCCESS with an empty list lands in the
        // else branch and shows the generic error through the shared SUCCESS/default case.
        if ((resultCode == MemoryPointControllerResultCode.SUCCESS) && (points.size() > 0)) {
            msg = getString(R.string.nav_hmi_favorite_edit_success_message);
            // Only the first returned point is used. It replaces the one in the holder, so later
            // reads of the holder see the edited data.
            MemoryPoint newMemoryPoint = (MemoryPoint) points.get(0);
            ((MemoryPointHolder) getPointProxy().origin()).setMemoryPoint(newMemoryPoint);
            String telNumber = newMemoryPoint.getPoi().getTelNumber();
            View view = getView();
            if (view != null) {
                // The edit may have added or removed the number, so the phone row and the
                // expandable layout are recomputed. An empty string counts as no number.
                boolean hasTelNumber = !telNumber.isEmpty();
                view.findViewById(R.id.phone_number_area).setVisibility(hasTelNumber ? View.VISIBLE : View.GONE);
                expandableDetailView.applySpotDetailLayout(view, hasTelNumber, expandableStatus);
            }
        } else {
            switch (resultCode) {
                case SUCCESS:
                default:
                    msg = getString(R.string.nav_hmi_other_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    msg = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                case PHONE_PARAM_ERROR:
                    msg = getString(R.string.nav_hmi_phone_param_error);
                    break;
                case NAME_TOO_LONG_ERROR:
                    msg = getString(R.string.nav_hmi_name_too_long_error);
                    break;
                case SYNC_ERROR:
                    msg = getString(R.string.nav_hmi_sync_error);
                    break;
            }

            // On failure the name, phone number and category icon are rewritten from the memory
            // point still in the holder, so the card shows the stored values rather than the
            // edited ones.
            HmiLog.logDebug("FavoriteDetailFragment", "onEditPoints call");
            MemoryPointHolder holder = (MemoryPointHolder) getPointProxy().origin();
            MemoryPoint memoryPoint = holder.getMemoryPoint();
            spotNameText.setText(memoryPoint.getPoi().getName());
            spotNameText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(formatPhoneNumber(memoryPoint.getPoi().getTelNumber()));
            phoneNumberText.setVisibility(View.VISIBLE);
            spotTypeIcon.setImageResource(getCategoryIconResId(memoryPoint.getPlaceType()));
        }
        // The toast is shown for every outcome, success or error.
        showToast(msg);
    }

    @Override
    public void onRemovePointsFinished(int resultId, MemoryPointControllerResultCode resultCode) {
        dismissProgressDialog();
        String msg;
        switch (resultCode) {
            case SUCCESS:
                msg = getString(R.string.nav_hmi_remove_points_finish);

                // After a successful delete, the target point is reset to the current position so
                // the removed point is no longer the target. The screen then closes through
                // onBackButtonClicked.
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                GeoCoordinates currentCoordinates = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
                EventManager.getInstance().requestSetTargetPoint(mapInfo, currentCoordinates);
                HmiLog.logDebug("FavoriteDetailFragment", "onBackButtonClicked() call");
                onBackButtonClicked();
                break;
            case SYNC_ERROR:
                msg = getString(R.string.nav_hmi_sync_error);
                break;
            case COM_DISCONNECTED_ERROR:
                msg = getString(R.string.nav_hmi_com_disconnected_error);
                break;
            // Any other result code, including codes not listed, shows the generic error.
            default:
                msg = getString(R.string.nav_hmi_other_error);
        }
        showToast(msg);
    }

    /**
     * The custom icon setting edits a stored memory point, so it is offered only when the point
     * comes from a MemoryPointHolder.
     */
    private boolean isCustomIconHidden() {
        return !(getPointProxy().origin() instanceof MemoryPointHolder);
    }

    @Override
    int getDialogTitleResId() {
        return R.string.nav_hmi_selected_detail_favorite_delete_dialog_message;
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr008_mim_00_1;
    }

    @Override
    protected int getSpotNameHintResId() {
        return R.string.nav_hmi_irr008_mim_00_5;
    }

    @Override
    protected int getPhoneHintResId() {
        return R.string.nav_hmi_irr008_mim_00_8;
    }

    @Override
    protected int getOneButtonTextResId() {
        // The back stack is checked only while attached, since getParentFragmentManager requires a
        // fragment manager. If a fragment tagged MultiModalEditDestinationFragment or
        // CreateOutingPlanFragment is present, the main button reads as adding a via point.
        // Otherwise the default label is used.
        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            if ((fm.findFragmentByTag("MultiModalEditDestinationFragment") != null)
                    || (fm.findFragmentByTag("CreateOutingPlanFragment") != null)) {
                return R.string.nav_hmi_add_via_point;
            }
        }
        return R.string.nav_hmi_irr008_mim_00_d;
    }

    @Override
    protected int getSpotIconResId() {
        // A value of -1 from the base class means it has no icon, and the star icon is used. For
        // example, super returning -1 yields nav_hmi_search_result_list_index_icon_star_default,
        // while any other id is kept.
        return ((super.getSpotIconResId() != -1) ? super.getSpotIconResId()
                : R.mipmap.nav_hmi_search_result_list_index_icon_star_default);
    }

    @Override
    protected int getCustomIconTextResId() {
        return R.string.nav_hmi_irr008_mim_00_g;
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("お気に入り地点情報", "favorite_point_info", true, false);
    }

    @Override
    protected View createContentView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.nav_hmi_fragment_favorite_detail, container, false);
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();

        super.onPause();

        // Reverses the setHideNames(true) of onResume. A null context only skips the
        // context-change notification and is logged.
        FavoritePointManager.setHideNames(false);

        Context context = getContext();
        if (context != null) {
            EventManager.getInstance().onContextChanged(context);
        } else {
            HmiLog.logDebug("FavoriteDetailFragment", "context is null at onPause");
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();

        // Set before super.onCreate so that the base creation already sees parking search enabled.
        parkingSearchEnabled = true;

        super.onCreate(savedInstanceState);

        HmiLog.traceOut();
    }

    @Override
    public boolean isFullscreenOnly() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            HmiLog.logError("FavoriteDetailFragment", "fragmentView is null at onCreateView");
            return null;
        }

        EventManager.getInstance().setPendingEnabled(false);

        fragmentView.findViewById(R.id.custom_icon_area).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.selected_point_detail_header_frame).setVisibility(View.INVISIBLE);
        // Service button 1 opens editing through memoClickListener and button 2 deletes through
        // removeClickListener. Both are generic slots whose label, icon and listener are filled in
        // here.
        fragmentView.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
        ((TextView) fragmentView.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_04);
        ((ImageView) fragmentView.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_edit);
        fragmentView.findViewById(R.id.service_btn_1).setOnClickListener(memoClickListener);
        fragmentView.findViewById(R.id.service_btn_2).setVisibility(View.VISIBLE);
        ((TextView) fragmentView.findViewById(R.id.service_btn_txt_2)).setText(R.string.nav_hmi_service_btn_02);
        ((TextView) fragmentView.findViewById(R.id.service_btn_txt_2)).setVisibility(View.VISIBLE);
        ((ImageView) fragmentView.findViewById(R.id.service_btn_img_2)).setImageResource(R.drawable.nav_hmi_btn_service_btn_delete);
        fragmentView.findViewById(R.id.service_btn_2).setOnClickListener(removeClickListener);

        // Only an exact empty string hides the phone row. The flag is passed to
        // applySpotDetailLayout below so the expandable layout agrees with the row.
        boolean isTelNumberAvailable = true;
        if ("".equals(pointProxy.get().getTelNumber())) {
            fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
            isTelNumberAvailable = false;
        }

        // CreateOutingPlanFragmentから自身もスタックされている場合(すなわちOk判定される場合)は、
        // 地点設定ボタンを非表示処理
        if (isAdded() && (getParentFragmentManager().findFragmentByTag("CreateOutingPlanFragment") != null)) {
            fragmentView.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
        }

        if (isCustomIconHidden()) {
            fragmentView.findViewById(R.id.custom_icon_area).setVisibility(View.GONE);
        }

        fragmentView.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);
        expandableDetailView.applySpotDetailLayout(fragmentView, isTelNumberAvailable, expandableStatus);
        HmiLog.traceOut();
        return fragmentView;
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();

        super.onResume();

        // Names stay hidden while this card is in the foreground and are restored in onPause. As
        // in onPause, the context-change notification follows the flag change.
        FavoritePointManager.setHideNames(true);

        EventManager.getInstance().onContextChanged(getContext());
        HmiLog.traceOut();
    }

    @Override
    public void onSearchPointFinished(
            int resultId, int amount, int remaining, PointOfInterest point) {
        // Only the search this fragment started is handled. A null pendingSearch or a different
        // result id is ignored.
        if ((pendingSearch != null) && (pendingSearch.getValue() == resultId)) {
            // With exactly one hit, the returned POI is passed on. For any other amount, a POI
            // built by createPoiAtCoordinates from the point's coordinates is passed instead; for
            // example, amount 3 passes only the coordinates of point.
            super.onSearchPointFinished(resultId, amount, remaining,
                    (1 != amount) ? MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null) : point);

            // pointType is an Integer, so it is null-checked first. When it is 0, the parent back
            // stack is popped after the result has been handed on.
            if ((pointType != null) && (pointType == 0))
                getParentFragmentManager().popBackStack();
        }
    }
}
