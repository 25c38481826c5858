/*
 * Shows the detail screen for one category search result, with extra handling when the point is of
 * type HOME. For a home point, onCreateView sets up three service buttons: edit, delete, and a
 * third whose label, icon and listener depend on isNaviConnected. For any other point it instead
 * calls setPendingEnabled(true) on EventManager. onEditPointsFinished handles the result of an
 * edit. On success it stores the returned point in the MemoryPointHolder behind the proxy and
 * updates the phone area. On failure it picks an error message and redraws name, phone and icon
 * from the point still held. updateSpotNameFromDialog leaves a home point's name unchanged.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;

public class CategorySearchSingleResultFragment extends SearchResultDetailDirectFragment {
    /**
     * Same value as CategorySearchResultListFragment.REQUEST_CODE.
     */
    public static final Integer REQUEST_CODE = 10001;
    private Long memoryPointId;

    public void setMemoryPointId(Long memoryPointId) {
        this.memoryPointId = memoryPointId;
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public String getFragmentName() {
        return "CategorySearchSingleResultFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass builds no view, the method returns early with no button setup and no
        // layout pass.
        if (view == null) {
            HmiLog.traceOut();
            return null;
        }
        PointOfInterestProxy pointProxy = getPointProxy();
        // A null proxy counts as "not home", so it takes the setPendingEnabled branch.
        if ((pointProxy != null) && (pointProxy.get().getPoiType() == PoiType.HOME)) {
            view.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_04);
            ((ImageView) view.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_edit);
            view.findViewById(R.id.service_btn_1).setOnClickListener(this.memoClickListener);
            view.findViewById(R.id.service_btn_2).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.service_btn_txt_2)).setText(R.string.nav_hmi_service_btn_02);
            ((ImageView) view.findViewById(R.id.service_btn_img_2)).setImageResource(R.drawable.nav_hmi_btn_service_btn_delete);
            view.findViewById(R.id.service_btn_2).setOnClickListener(this.removeClickListener);
            View btn1 = view.findViewById(R.id.service_btn_1);
            // Button 1 gets an extra end margin from a dimension resource. The cast needs the
            // parent layout to supply MarginLayoutParams.
            ViewGroup.MarginLayoutParams params= (ViewGroup.MarginLayoutParams) btn1.getLayoutParams();
            params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end));
            btn1.setLayoutParams(params);
            view.findViewById(R.id.service_btn_3).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.service_btn_txt_3)).setText(isNaviConnected ? R.string.nav_hmi_send_to_navi_con_button_title : R.string.nav_hmi_service_btn_03);
            ((ImageView) view.findViewById(R.id.service_btn_img_3)).setImageResource(isNaviConnected ? R.mipmap.nav_hmi_send_to_navi_con_icon : R.drawable.nav_hmi_service_btn_transfer_destination);
            // The label, icon and click target are all chosen from isNaviConnected at the moment
            // the view is created.
            view.findViewById(R.id.service_btn_3).setOnClickListener(isNaviConnected ? this.sendToNaviClickListener : this.subviewClickListener);
            view.findViewById(R.id.spot_type_name_img).setVisibility(View.VISIBLE);
        } else {
            EventManager.getInstance().setPendingEnabled(true);
        }
        // Runs for both branches and after the buttons are set up, so hasVisibleInfo sees the
        // final visibility of the views.
        this.expandableDetailView.applySpotDetailLayout(view, hasVisibleInfo(view), this.expandableStatus);
        HmiLog.traceOut();
        return view;
    }

    @Override
    public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode result, ArrayList resultPoints) {
        // Edit mode and the progress dialog are ended before the outcome is checked, so both
        // branches leave the screen out of editing.
        this.isEditMode = false;
        markProgressReady();
        String msg;
        // Success needs SUCCESS and a non-empty list, and only the first returned point is used.
        if (result == MemoryPointControllerResultCode.SUCCESS && resultPoints.size() > 0) {
            msg = getString(R.string.nav_hmi_favorite_edit_success_message);
            MemoryPoint resultPoint = (MemoryPoint) resultPoints.get(0);
            ((MemoryPointHolder) getPointProxy().origin()).setMemoryPoint(resultPoint);
            // isEmpty is called on this value, so the returned point must carry a non-null phone
            // number.
            String phoneNumber = resultPoint.getPoi().getTelNumber();
            View view = getView();
            if (view != null) {
                // An empty number hides the phone area. The expandable view then gets the same
                // visible-info check as in onCreateView.
                boolean hasPhoneNumber = !phoneNumber.isEmpty();
                view.findViewById(R.id.phone_number_area).setVisibility(hasPhoneNumber ? View.VISIBLE : View.GONE);
                this.expandableDetailView.applySpotDetailLayout(view, hasVisibleInfo(view), this.expandableStatus);
            }
        } else {
            // Each known error code has its own message. Any other code, including SUCCESS with an
            // empty list, falls to the generic error.
            switch (result) {
                case SYNC_ERROR:
                    msg = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    msg = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                case NAME_TOO_LONG_ERROR:
                    msg = getString(R.string.nav_hmi_name_too_long_error);
                    break;
                case PHONE_PARAM_ERROR:
                    msg = getString(R.string.nav_hmi_phone_param_error);
                    break;
                default:
                    msg = getString(R.string.nav_hmi_other_error);
                    break;
            }
            HmiLog.logDebug("CategorySearchSingleResultFragment", "onEditPoints call");
            // The failure path redraws the views from the point still held, which an edit that did
            // not succeed has not replaced.
            MemoryPoint myPoint = ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint();
            PointOfInterest poi = myPoint.getPoi();
            // The name is written only when the view exists and the point is not HOME.
            if (!(this.spotNameText == null || PoiType.HOME == poi.getPoiType())) {
                this.spotNameText.setText(poi.getName());
                this.spotNameText.setVisibility(View.VISIBLE);
            }
            // Each view is updated only when it exists.
            if (this.phoneNumberText != null) {
                this.phoneNumberText.setText(formatPhoneNumber(poi.getTelNumber()));
                this.phoneNumberText.setVisibility(View.VISIBLE);
            }
            if (this.spotTypeIcon != null) {
                this.spotTypeIcon.setImageResource(getCategoryIconResId(myPoint.getPlaceType()));
            }
        }
        // A toast is shown for both outcomes.
        showToast(msg);
    }

    @Override
    protected void updateSpotNameFromDialog(FavoriteRegisterDialog dialog) {
        PointOfInterestProxy pointProxy = getPointProxy();
        // For a home point the dialog's name is not applied. A null proxy still goes to the
        // superclass.
        if (pointProxy == null || pointProxy.get().getPoiType() != PoiType.HOME) {
            super.updateSpotNameFromDialog(dialog);
        }
    }
}
