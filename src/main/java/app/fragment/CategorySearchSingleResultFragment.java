/*
 * Shows the detail of a single point and handles edits of a stored memory point. For a point of
 * type HOME, onCreateView enlarges the card in portrait, shows edit, delete and transfer buttons,
 * and updateSpotName skips the superclass's name update; for any other point it only enables map
 * touch. The title switches to a fixed string when a memory point id has been set.
 * onEditPointsFinished takes the edit result: on success it stores the returned point in the
 * provider's holder; on failure it picks a message for the result code and restores the shown
 * fields from the stored point on the UI thread. Either way, the message is then shown through
 * showError.
 */
package app.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;

public class CategorySearchSingleResultFragment extends DirectPointDetailFragment {
    public static final Integer REQUEST_CODE = 10001;
    /**
     * Only checked for null, to choose the title; its value is not read in this class.
     */
    private Long memoryPointId;

    public void setMemoryPointId(Long memoryPointId) {
        this.memoryPointId = memoryPointId;
    }

    @Override
    protected void updateSpotName(FavoriteRegisterDialog dialog) {
        PointOfInterestProxy provider = getPoiProvider();
        // With no provider the superclass update runs; for a HOME point the name is left as it is.
        if (Objects.isNull(provider) || provider.get().getPoiType() != PoiType.HOME) {
            super.updateSpotName(dialog);
        }
    }

    @Override
    public String getFragmentTag() {
        return "CategorySearchSingleResultFragment";
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Logger.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        PointOfInterestProxy provider = getPoiProvider();
        // With no provider, the else branch runs and map touch is enabled.
        if(Objects.nonNull(provider) && provider.get().getPoiType() == PoiType.HOME){
            // Only portrait resizes the card; the expandable view and the dummy view get the same
            // height.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                final int height = getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_favorite_detail_height_for_sdl);
                expandableView.getLayoutParams().height = height;
                expandableView.requestLayout();
                parentDummyView.getLayoutParams().height = height;
            }
            // 編集
            View serviceBtn1 = fragmentView.findViewById(R.id.service_btn_1);
            serviceBtn1.setVisibility(View.VISIBLE);
            ((TextView)fragmentView.findViewById(R.id.service_btn_txt_1))
                    .setText(R.string.nav_hmi_service_btn_04_for_sdl);
            ((ImageView)fragmentView.findViewById(R.id.service_btn_img_1)).
                    setImageResource(R.drawable.nav_hmi_btn_service_edit_for_sdl);
            serviceBtn1.setOnClickListener(editRowListener);
            // 削除
            View serviceBtn2 = fragmentView.findViewById(R.id.service_btn_2);
            serviceBtn2.setVisibility(View.VISIBLE);
            ((TextView)fragmentView.findViewById(R.id.service_btn_txt_2))
                    .setText(R.string.nav_hmi_service_btn_02_for_sdl);
            ((ImageView)fragmentView.findViewById(R.id.service_btn_img_2)).
                    setImageResource(R.drawable.nav_hmi_btn_service_btn_delete_for_sdl);
            serviceBtn2.setOnClickListener(deleteListener);
            //amountOfMargin
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) serviceBtn1.getLayoutParams();
            params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end_for_sdl));
            serviceBtn1.setLayoutParams(params);
            View serviceBtn3 = fragmentView.findViewById(R.id.service_btn_3);
            // The third button's label and icon depend on sendToNaviEnabled; no click listener is
            // set on it here.
            serviceBtn3.setVisibility(View.VISIBLE);
            ((TextView)fragmentView.findViewById(R.id.service_btn_txt_3))
                    .setText(sendToNaviEnabled?
                            R.string.nav_hmi_send_to_navi_con_button_title_for_sdl:
                            R.string.nav_hmi_service_btn_03_for_sdl);
            ((ImageView)fragmentView.findViewById(R.id.service_btn_img_3)).
                    setImageResource(sendToNaviEnabled?
                            R.mipmap.nav_hmi_send_to_navi_con_icon_for_sdl :
                            R.drawable.nav_hmi_service_btn_transfer_destination_for_sdl);
            fragmentView.findViewById(R.id.spot_type_name_img).setVisibility(View.VISIBLE);
        } else
        {
            NaviEventManager.getInstance().setMapTouchEnabled(true);
        }

        Logger.traceOut();
        return fragmentView;
    }

    @Override
    protected String getTitleString() {
        String title = null;

        if (Objects.nonNull(memoryPointId)) {
            title = getResources().getString(R.string.nav_hmi_irr019_mim_00_1_for_sdl);
        } else {
            title = super.getTitleString();
        }

        return title;
    }

    @Override
    public void setSearchQuery(String searchQuery) {

    }

    @Override
    public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode resultCode, ArrayList membutpoint) {
        // Editing state and progress are cleared first, whatever the result.
        isEditingPoint = false;
        hideProgress();
        String errorMessage;
        // Success needs SUCCESS and at least one returned point; SUCCESS with an empty list falls
        // into the switch and gets the generic error message.
        if(resultCode == MemoryPointControllerResultCode.SUCCESS && membutpoint.size() > 0){
            errorMessage = getString(R.string.nav_hmi_favorite_edit_success_message_for_sdl);
            MemoryPoint memPoint = (MemoryPoint) membutpoint.get(0);

            // Expects the provider's origin to be a MemoryPointHolder; the first returned point
            // replaces the one it holds.
            MemoryPointHolder provider = (MemoryPointHolder) getPoiProvider().origin();
            provider.setMemoryPoint(memPoint);
        }else {
            switch (resultCode) {
                case SYNC_ERROR: {
                    errorMessage = getString(R.string.nav_hmi_sync_error_for_sdl);
                    break;
                }
                case COM_DISCONNECTED_ERROR: {
                    errorMessage = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
                    break;
                }
                case NAME_TOO_LONG_ERROR: {
                    errorMessage = getString(R.string.nav_hmi_name_too_long_error_for_sdl);
                    break;
                }
                case PHONE_PARAM_ERROR: {
                    errorMessage = getString(R.string.nav_hmi_phone_param_error_for_sdl);
                    break;
                }
                default: {
                    errorMessage = getString(R.string.nav_hmi_other_error_for_sdl);
                    break;
                }
            }

            // restore the shown values from the stored memory point
            final Activity activity = getActivity();
            // Without an activity the fields are not restored, but the message below is still
            // shown.
            if (Objects.nonNull(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("CategorySearchSingleResultFragment", "onEditPoints call");
                        PointOfInterestProxy provider = getPoiProvider();
                        MemoryPoint memPoint = ((MemoryPointHolder)provider.origin()).getMemoryPoint();
                        PointOfInterest dispPoi = memPoint.getPoi();
                        // Each edit field gets the stored value and is hidden, and each text view
                        // is shown again, leaving edit mode. The name text view is not shown again
                        // for a HOME point.
                        if (Objects.nonNull(spotNameEdit)) {
                            spotNameEdit.setText(dispPoi.getName());
                            spotNameEdit.setVisibility(View.GONE);
                        }
                        if (Objects.nonNull(spotNameText) && dispPoi.getPoiType() != PoiType.HOME) {
                            spotNameText.setText(dispPoi.getName());
                            spotNameText.setVisibility(View.VISIBLE);
                        }
                        if (Objects.nonNull(phoneNumberEdit)) {
                            phoneNumberEdit.setText(dispPoi.getTelNumber());
                            phoneNumberEdit.setVisibility(View.GONE);
                        }
                        if (Objects.nonNull(phoneNumberText)) {
                            phoneNumberText.setText(formatPhoneNumber(dispPoi.getTelNumber()));
                            phoneNumberText.setVisibility(View.VISIBLE);
                        }
                        if (Objects.nonNull(spotTypeIcon)) {
                            spotTypeIcon.setImageResource(getPlaceTypeIcon(memPoint.getPlaceType()));
                        }
                    }
                });
            }
        }
        // Used for the success message as well as for the errors.
        showError(errorMessage);
    }
}
