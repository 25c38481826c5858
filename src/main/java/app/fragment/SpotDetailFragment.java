/*
 * Shows and edits the detail card of one saved memory point on the map, and offers delete,
 * favorite registration and start-navigation actions for it. onCreateView builds the card from the
 * page data and keeps references to the name, phone and memo views, which the click, editor and
 * focus listeners then share. Edits go out through NaviEventManager.saveMemoryPoints and deletions
 * through removeMemoryPoints, each behind a progress dialog; the results come back in
 * onEditPointsFinished and onRemovePointsFinished, which hide that dialog and show a message.
 * Navigation and new-favorite saves are wrapped in pendingAction, which runs at once only when
 * isResumed holds. Subclasses must supply getDialogMessageRes and may override the resource hooks
 * that return -1.
 */
package app.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.NaviEventManager;
import app.navi.fragment.AbsNaviFragment.DetailState;
import app.navi.fragment.AbsNaviFragment.NavigationTarget;
import app.navi.fragment.AbsNaviFragment.PoiData;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import app.dialog.IconMenuFragment2;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import app.guidance.RouteGuidanceHandler;
import app.log.AnalyticsBundleBuilder;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import app.log.PhoneDialer;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import app.map.RouteSummary;
import app.map.SettingsStore;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.EditTextWithRemoveFocus;
import jp.co.ralmetro.hmi_for_sdl.common.parts.ExpandableView;
import jp.co.ralmetro.hmi_for_sdl.common.parts.shadowviews.ShadowScrollView;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

/**
 * The resource hooks getNameHintRes, getPhoneHintRes, getOneBtnTextRes and getCustomIconTextRes
 * return -1 here, and every caller treats -1 as "keep the layout's own text or hint".
 */
public abstract class SpotDetailFragment extends PointMarkerFragment implements FavoriteRegisterDialog.FavoriteActionListener {
    /**
     * Set through setOriginCoordinates. startNavigation falls back to it when targetCoordinates is
     * null, and onPendingPoiReady forwards it to the next detail screen.
     */
    protected GeoCoordinates originCoordinates;
    /**
     * Set through setTargetCoordinates. When non-null, startNavigation measures the distance from
     * here to the page point, in preference to originCoordinates.
     */
    protected GeoCoordinates targetCoordinates;

    /**
     * Assigned in onCreateView as the grandparent of address_area, so the cast holds only while
     * the layout keeps that nesting.
     */
    protected ShadowScrollView scrollView;
    protected Handler handler;
    protected ImageView spotTypeIcon;
    protected TextView spotNameText;
    protected EditTextWithRemoveFocus spotNameEdit;
    protected TextView phoneNumberText;

    /**
     * Placeholder whose height adjustExpandableHeight keeps equal to the expandable card's
     * one-button height.
     */
    protected View parentDummyView;

    protected EditTextWithRemoveFocus phoneNumberEdit;
    protected TextView memoText;

    protected EditTextWithRemoveFocus memoEdit;
    protected View callPhoneArea;

    /**
     * Assigned only when onCreateView runs in portrait, so it stays null in landscape; every
     * method that uses it checks for null or for portrait first.
     */
    protected ExpandableView expandableView;

    /**
     * true: sendToNaviEnabled
     * false: not sendToNaviEnabled
     */
    protected boolean sendToNaviEnabled = false;

    /**
     * Changed only through setRouteGuideMode. When it is false during active guidance,
     * onPoiSelected opens the route guide directly. openRouteGuide needs it true, together with a
     * RouteGuidanceHandler guidance state, to open RouteGuideFragment.
     */
    protected boolean routeGuideMode = false;

    protected boolean compactLayout = true;

    /**
     * Work built by startNavigation or by the new-favorite branch of onSave. It is posted and
     * cleared at once when isResumed holds; otherwise it stays stored here.
     */
    protected Runnable pendingAction = null;

    /**
     * A boxed Boolean that is auto-unboxed in the isResumed checks of startNavigation and onSave.
     */
    protected Boolean isResumed = Boolean.TRUE;
    /**
     * Holds the id of the most recent requestPointId call. onPendingPoiReady acts only on the
     * answer whose requestId matches and then clears it, so an answer to an older request,
     * replaced by a later map move, is ignored.
     */
    protected IntegerValueHolder pendingRequest;

	/**
	 * Location.distanceBetween reports metres, so this value of 50000 is compared directly with
	 * results[0].
	 */
	private static final float DIFFERENCE_THRESHOLD = 50.0f * 1000; // 50km以上離れていたら出す
    /**
     * Set to true when the service_btn_1 row opens the favorite dialog with the point's place
     * type. onSave then updates the existing memory point instead of saving a new favorite, and
     * onCancel sets it back to false.
     */
    protected boolean isEditingPoint = false;
    /**
     * Read only by updateChargingInfo; null or an empty charging-station list keeps the charging
     * line hidden.
     */
    protected FacilityInfo facilityInfo  = null;
    /**
     * Reference to the delete-confirmation dialog. The dialog callbacks compare against it by
     * identity to tell which dialog answered, and clear it once it has been handled.
     */
    private OnsDialog removeConfirmDialog=null;
    /**
     * Compared by identity in onPrimaryClicked and onSecondaryClicked. A matching secondary click
     * calls dismissSecondaryDialog.
     */
    private OnsDialog secondaryDialog=null;

    /**
     * Attached to service_btn_1 in onCreateView. It shows a two-button confirmation whose message
     * comes from the subclass's getDialogMessageRes. The removal itself happens in
     * onSecondaryClicked, once that button of this same dialog instance is pressed.
     */
    protected final View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Like every click handler here, it goes through clickThrottle.dispatchSingleClick,
            // and the real work runs inside onSingleClicked.
            clickThrottle.dispatchSingleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    int stringResId = getDialogMessageRes();
                    // The dialog is kept in removeConfirmDialog so that later button callbacks,
                    // and onAttached after re-creation, can be matched to it.
                    removeConfirmDialog = new OnsDialog.OnsDialogBuilder(SpotDetailFragment.this)
                        .setMessageId(stringResId)
                        .addButtonIds(R.string.nav_hmi_gpu002_ons_22_a_for_sdl, R.string.nav_hmi_gpu002_ons_22_b_for_sdl)
                        .create();
                    // Shown through NaviEventManager with the class name as its tag and this
                    // fragment as the target of its callbacks.
                    NaviEventManager.getInstance().showDialog(
                        removeConfirmDialog, OnsDialog.class.getName(), SpotDetailFragment.this);
                }
            });
        }
    };

    /**
     * Attached to center_btn_frame in onCreateView even though the footer frame around it is
     * hidden there.
     */
    protected final View.OnClickListener centerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickThrottle.dispatchSingleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startNavigation();
                }
            });
        }
    };

    /**
     * Shared by the name, phone and memo edit rows; onEditRowClicked tells them apart by view id.
     */
    protected View.OnClickListener editRowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickThrottle.dispatchSingleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    onEditRowClicked(view);
                }
            });
        }
    };

    /**
     * If the guidance state holds a route summary, its route info is set back into
     * NaviEventManager and route setup is applied again with the current application and map info.
     * With no summary it does nothing. onArgumentsReady calls it before it reselects the point.
     */
    private void reapplyRoute() {
        ApplicationInfo appInfo = NaviEventManager.getInstance().getApplicationInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        RouteSummary summary = NaviEventManager.getInstance().getGuidanceState().getRouteSummary();
        if (summary != null) {
            NaviEventManager.getInstance().setRouteInfo(summary.getRouteInfo());
            NaviEventManager.getInstance().applyRouteSetup(appInfo, mapInfo, summary.getRouteInfo());
        }
    }

    /**
     * Works only in portrait, only when button_base_frame is not VISIBLE (onCreateView sets it to
     * GONE when isSdlAvailable), and only when both views exist. In that case the card and its
     * placeholder are both set to the one-button height.
     */
    protected void adjustExpandableHeight(View fragmentView) {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        if (fragmentView.findViewById(R.id.button_base_frame).getVisibility() == View.VISIBLE) {
            return;
        }
        if (expandableView == null || parentDummyView == null) {
            return;
        }
        int oneButtonHeight = getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_one_btn_height_for_sdl);
        expandableView.getLayoutParams().height = oneButtonHeight;
        expandableView.requestLayout();  // 更新された高さをレイアウトに反映
        // The placeholder gets the same height as the card so the space it reserves matches the
        // shrunken card.
        parentDummyView.getLayoutParams().height = oneButtonHeight;
    }

    protected void updateServiceButtons(View view) {
        if (view == null) {
            return;
        }
        // The value comes from isWideLayout(). When it is true, button 2 is shown and button 3
        // hidden; otherwise the reverse. The transfer label and icon go on whichever of the two is
        // shown.
        final boolean compactLayout = isWideLayout();
        view.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_01_for_sdl);
        ((TextView) view.findViewById(R.id.service_btn_txt_1)).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_btn_favorite_for_sdl);

        // This turns button 1 into favorite registration, replacing the delete listener that
        // onCreateView attached to the same view.
        view.findViewById(R.id.service_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickThrottle.dispatchSingleClick(new SingleClickDetector.OnSingleClickListener() {
                    @Override
                    public void onSingleClicked() {
                        // The dialog is prefilled from the current page data. isEditingPoint is
                        // not set here, so onSave takes its save-new branch unless an earlier
                        // edit-row click left the flag true.
                        new FavoriteRegisterDialog.FavoriteDialogBuilder(SpotDetailFragment.this)
                                .setName(pageData.get().getName())
                                .setAddress(pageData.get().getAddress())
                                .setPhoneNumber(pageData.get().getTelNumber())
                                .show(FavoriteRegisterDialog.TAG);
                    }
                });
            }
        });
        // Hide the next button if it is not wide
        view.findViewById(R.id.service_btn_2).setVisibility(compactLayout ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.service_btn_3).setVisibility(compactLayout ? View.GONE : View.VISIBLE);
        // Update the identifier depending on the above button arrangement
        View textView = view.findViewById(compactLayout ? R.id.service_btn_txt_2 : R.id.service_btn_txt_3);
        View imgView = view.findViewById(compactLayout ? R.id.service_btn_img_2 : R.id.service_btn_img_3);
        // Margin
        View btn_1 = view.findViewById(R.id.service_btn_1);
        // Button 1 gets the sub-button end margin only while button 2 sits beside it. When button
        // 2 is GONE, the margin is 0.
        ViewGroup.MarginLayoutParams innerlayoutParams = (ViewGroup.MarginLayoutParams) btn_1.getLayoutParams();
        innerlayoutParams.setMarginEnd(View.GONE != view.findViewById(R.id.service_btn_2).getVisibility() ?
            getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end_for_sdl) : 0);
        btn_1.setLayoutParams(innerlayoutParams);

        ((TextView) textView).setText(sendToNaviEnabled ? R.string.nav_hmi_send_to_navi_con_button_title_for_sdl : R.string.nav_hmi_service_btn_03_for_sdl);
        ((ImageView) imgView).setImageResource(sendToNaviEnabled ? R.mipmap.nav_hmi_send_to_navi_con_icon_for_sdl
            : R.drawable.nav_hmi_service_btn_transfer_destination_for_sdl);
    }

    /**
     * The method returns early when isSdlAvailable. Every later early return leaves the line
     * INVISIBLE, because it is hidden before the null and empty checks. The quick-charging icon
     * and text are chosen only when the first charging-station entry reports fast charging;
     * otherwise the usual-charging pair stays.
     */
    protected void updateChargingInfo(View fragmentView) {
        if(isSdlAvailable()) {
            return;
        }

        if (fragmentView == null) {
            return;
        }
        TextView chargingSpotInfoTxt = fragmentView.findViewById(R.id.charging_spot_info);
        if (chargingSpotInfoTxt == null) {
            return;
        }
        chargingSpotInfoTxt.setVisibility(View.INVISIBLE);
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (facilityInfo == null || facilityInfo.getMEVChargingStationInfo().size() == 0) {
            return;
        }
        chargingSpotInfoTxt.setVisibility(View.VISIBLE);
        int iconId = R.mipmap.nav_hmi_charging_spot_info_usually_icon_for_sdl;
        int chargingTextId = R.string.nav_hmi_charging_spot_info_usually_charging_for_sdl;
        if (facilityInfo.getMEVChargingStationInfo().get(0).getHasFastCharging()) {
            iconId = R.mipmap.nav_hmi_charging_spot_info_quick_icon_for_sdl;
            chargingTextId = R.string.nav_hmi_charging_spot_info_quick_charging_for_sdl;
        }
        Drawable icon = ResourcesCompat.getDrawable(context.getResources(), iconId, context.getTheme());
        if (icon == null) {
            return;
        }
        chargingSpotInfoTxt.setText(chargingTextId);
        // setCompoundDrawables draws the drawable using its own bounds, so without this call the
        // icon would have zero size. The bounds come from the card's width and height dimensions.
        icon.setBounds(
            0, 0,
            getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_width_for_sdl),
            getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_height_for_sdl)
        );
        chargingSpotInfoTxt.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Refreshes the card from pageData. An empty name puts the address in the title and hides the
     * address row. A present name shows both rows and both separators. The phone and distance rows
     * are rebuilt, then the detail-info area, the current coordinates and the charging line are
     * updated.
     */
    protected void updateViews(View fragmentView) {
        if (fragmentView == null) {
            Logger.debug(CompassMapFragmentBase.TAG, "fragmentView is null at updateViews");
            return;
        }

        // Update several views
        ImageView spotTypeNameImgIcon = fragmentView.findViewById(R.id.spot_type_name_img_icon);
        TextView spotTypeNameIndexText = fragmentView.findViewById(R.id.spot_type_name_index_txt);
        spotTypeNameIndexText.setVisibility(View.INVISIBLE);
        spotTypeNameImgIcon.setVisibility(View.VISIBLE);
        // -1 means the memory point's place type has no icon in getPlaceTypeIcon, so the red
        // target icon is used instead.
        if (getPlaceIconRes() != -1) {
            spotTypeNameImgIcon.setImageResource(getPlaceIconRes());
        } else {
            spotTypeNameImgIcon.setImageResource(R.mipmap.nav_hmi_target_red_icon_for_sdl);
        }

        TextView addressText = fragmentView.findViewById(R.id.address_txt);
        EditTextWithRemoveFocus spotNameEdit = fragmentView.findViewById(R.id.spot_name_edit);
        TextView spotNameText = fragmentView.findViewById(R.id.spot_name_txt);

        // With "".equals, a null name is treated as non-empty and goes to the else branch.
        if ("".equals(pageData.get().getName())) {
            // Example: name "" and address "X" gives the title "X" with the address row and first
            // separator hidden. Name "" and address "" leaves the title unchanged and makes the
            // address text INVISIBLE.
            if (!"".equals(pageData.get().getAddress())) {
                spotNameEdit.setText(pageData.get().getAddress());
                spotNameText.setText(pageData.get().getAddress());
                fragmentView.findViewById(R.id.address_area).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
            } else {
                addressText.setVisibility(View.INVISIBLE);
            }

        } else {
            spotNameEdit.setText(pageData.get().getName());
            spotNameText.setText(pageData.get().getName());
            fragmentView.findViewById(R.id.address_area).setVisibility(View.VISIBLE);
            addressText.setText(pageData.get().getAddress());
            addressText.setVisibility(View.VISIBLE);
            setSeparatorsVisibility(fragmentView, View.VISIBLE);
        }
        spotNameText.setVisibility(View.VISIBLE);

        // 電話
        View callPhoneArea = fragmentView.findViewById(R.id.phone_number_area);
        // onCreateView sets this area to GONE when isSdlAvailable, and in that case the phone row
        // is not touched at all.
        if (callPhoneArea.getVisibility() != View.GONE) {
            TextView phoneNumberText = fragmentView.findViewById(R.id.phone_number_txt);
            EditTextWithRemoveFocus phoneNumberEdit = fragmentView.findViewById(R.id.phone_number_edit);

            String phoneNumber = filterPhoneNumber(pageData.get().getTelNumber());
            // The filtered number is empty when the telephone string holds no digits or dial
            // symbols.
            if (phoneNumber.equals("")) {
                // An UNKNOWN POI with no number blanks both fields and makes the area INVISIBLE.
                // Any other type shows a fixed placeholder string in both the text and the edit
                // field.
                if (PoiType.UNKNOWN == pageData.get().getPoiType()) {
                    phoneNumberText.setText("");
                    phoneNumberEdit.setText("");
                    callPhoneArea.setVisibility(View.INVISIBLE);
                } else {
                    phoneNumberEdit.setText(R.string.nav_hmi_irr019_mim_00_8_for_sdl);
                    phoneNumberText.setText(R.string.nav_hmi_irr019_mim_00_8_for_sdl);
                    phoneNumberText.setVisibility(View.VISIBLE);
                    callPhoneArea.setVisibility(View.VISIBLE);
                }
            } else {
                phoneNumberEdit.setText(phoneNumber);
                phoneNumberText.setText(formatPhoneNumber(phoneNumber));
                phoneNumberText.setVisibility(View.VISIBLE);
                callPhoneArea.setVisibility(View.VISIBLE);
            }
        }

        // 距離
        View distanceArea = fragmentView.findViewById(R.id.distance_area);
        distanceArea.setVisibility(View.VISIBLE);
        Context context = getContext();
        if (context != null) {
            // Point index 0 shows the distance in distance_text instead of the distance area. It
            // also collapses the card: dragging is force-disabled, the handle is hidden and the
            // height becomes WRAP_CONTENT.
            if (getPointIndex() == 0) {
                TextView distanceText = fragmentView.findViewById(R.id.distance_text);
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(context.getString(R.string.nav_hmi_distance_for_sdl, getDistanceLabel(pageData)));
                distanceArea.setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_2).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_distance).setVisibility(View.INVISIBLE);
                if (expandableView != null) {
                    expandableView.setForceDisabled(true);
                    expandableView.setHandleVisible(false);
                    expandableView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    expandableView.requestLayout();  // 更新された高さをレイアウトに反映
                }
            } else {
                // Every other index shows the distance from the current position in distance_txt,
                // inside a visible distance area.
                TextView distance_txt = fragmentView.findViewById(R.id.distance_txt);
                fragmentView.findViewById(R.id.distance_area).setVisibility(View.VISIBLE);
                distance_txt.setText(context.getString(R.string.nav_hmi_distance_from_current_position_for_sdl, getDistanceLabel(pageData)));
                distance_txt.setVisibility(View.VISIBLE);

            }
        } else {
            Logger.error(CompassMapFragmentBase.TAG, "Context is null at updateViews");
        }

        View detailInfoArea = fragmentView.findViewById(R.id.detail_info_area);
        // onCreateView hides this area, and only this check can show it again, when the point
        // reports detail info.
        if (detailInfoArea != null && pageData.get() != null) {
            if (pageData.get().getHasDetailInfo()) {
                detailInfoArea.setVisibility(View.VISIBLE);
            } else {
                detailInfoArea.setVisibility(View.GONE);
            }
        }

        if (pageData.get() != null) {
            // Publishes the shown point's coordinates to NaviEventManager each time the views are
            // refreshed.
            NaviEventManager.getInstance().setCurrentCoordinates(pageData.get().getCoordinates());
        }
        // Charging Info
        updateChargingInfo(fragmentView);
    }

    /**
     * Requires the page data's origin to be a MemoryPointHolder, because the cast is not checked.
     * Example: place type 4 gives the heart icon, and place type 0 gives -1.
     */
    protected int getPlaceIconRes() {
        return getPlaceTypeIcon(((MemoryPointHolder) getPageData().origin()).getMemoryPoint().getPlaceType());
    }

    /**
     * Ends memo editing. The memo text comes back, the keyboard is hidden, and
     * map_disable_touch_view is made unclickable again, after being made clickable while a field
     * was being edited.
     */
    protected void finishMemoEdit() {
        memoEdit.setVisibility(View.GONE);
        memoText.setVisibility(View.VISIBLE);
        Context context = getContext();
        if (context != null) {
            View view = getView();
            if (view != null) {
                KeyboardUtils.hideKeyboard(context, view);
                view.findViewById(R.id.map_disable_touch_view).setClickable(false);
            }
        }
    }

    /**
     * The progress dialog is shown at once, and the deferred work does the rest. First a distance
     * check runs from target (or origin) to the page point. Then the chosen POI is passed to
     * onPoiSelected, and finally the "route" screen event is logged. Example: a target 60 km away
     * fails the check, so the progress dialog is hidden and nothing else happens.
     */
    protected void startNavigation() {
        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), null, null, null);
        pendingAction = new Runnable() {
            @Override
            public void run() {
                GeoCoordinates address = targetCoordinates;
                // When both coordinates are null, the distance check is skipped and navigation
                // goes ahead.
                if (address != null || originCoordinates != null) {
					if (warnIfTooFar((address != null ? address : originCoordinates), getPageData().get().getCoordinates())) {
						hideProgressDialog();
						return;
					}
				}
                // interest takes precedence over the page data when both are present.
                PointOfInterest dest = interest != null ? interest : pageData.get();
                onPoiSelected(dest);

                // The route purpose is copied into the analytics bundle before it is reset to
                // UNKNOWN; the other order would always log UNKNOWN.
                Bundle adjustExtras = new AnalyticsBundleBuilder()
                        .putPoint(3, getPageData().get())
                        .putRoutePurpose(NaviEventManager.getInstance().getRoutePurpose())
                        .getBundle();
                NaviEventManager.getInstance().setRoutePurpose(NaviEventManager.RoutePurpose.UNKNOWN);
                showScreen("route", adjustExtras);
            }
        };

        // When resumed, the work is posted and the field cleared so it cannot be posted a second
        // time. Otherwise it stays in pendingAction.
        if (isResumed) {
            postRunnable(pendingAction);
            pendingAction = null;
        }
    }

	/**
	 * 徒歩での移動が適切かを判定
	 * @return 徒歩で行ける場合はfalse。
	 */
    protected boolean warnIfTooFar(GeoCoordinates start, GeoCoordinates goal) {
		float[] results = new float[3];
		Location.distanceBetween(start.getLatitude(), start.getLongitude(), goal.getLatitude(), goal.getLongitude(),
			results);
        // もし50km以上離れていたらダイアログ
		boolean ret = false;
		if (DIFFERENCE_THRESHOLD <= results[0]) {
			ret = true;
            OnsDialog dialog = new OnsDialog.OnsDialogBuilder(this)
                .setMessageId(R.string.nav_hmi_mmdl_dialog_ask_search_walking_for_sdl)
                .addButtonIds(jp.co.ralmetro.navi.R.string.diag_log_button_ok, null)
                .setMessageSetting(
                    OnsDialog.OnsDialogStartTitle.START_TITLE_GONE)
                .create();
            NaviEventManager.getInstance().showDialog(dialog, OnsDialog.class.getName(), this);
		}
		return ret;
    }

    @Override
    public void onAttach(Context context) {
        Logger.traceIn();
        super.onAttach(context);
        // Read at attach time so the value is ready before onCreateView labels the transfer
        // button.
        sendToNaviEnabled = SettingsStore.loadNaviSetting(context).sendToNaviEnabled;
        Logger.traceOut();
    }

    /**
     * Taps are ignored unless the map is interactive; otherwise a north-up heading is requested.
     */
    @Override public void onClickCompass() {
        if (!isMapInteractive()) {
            return;
        }

        requestNorthUpHeading();
    }

    /**
     * Passes on to the superclass only while the map is interactive.
     */
    @Override
    public void onClickSetFollowCarMode() {
        if (!isMapInteractive()) {
            return;
        }
        super.onClickSetFollowCarMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        // Handler on the main looper, passed to KeyboardUtils when showing the keyboard.
        this.handler = new Handler(Looper.getMainLooper());
        Logger.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();

        // The superclass inflates the view; a null result is returned unchanged and nothing else
        // is set up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }

        View typeNameButton = view.findViewById(R.id.option_btn);
        if (typeNameButton != null) {
            typeNameButton.setVisibility(View.GONE);
        }

        // Hidden here, and shown again by updateViews only when the point reports detail info.
        view.findViewById(R.id.detail_info_area).setVisibility(View.GONE);

        // Hide the footer buttons
        if (view.findViewById(R.id.footer_btn_frame) != null) {
            view.findViewById(R.id.footer_btn_frame).setVisibility(View.GONE);
            if (getOneBtnTextRes() != -1) {
                ((TextView)view.findViewById(R.id.one_btn_txt)).setText(getOneBtnTextRes());
            }

            View centerBtnFrame = view.findViewById(R.id.center_btn_frame);
            centerBtnFrame.setOnClickListener(centerButtonListener);
        }

        PointOfInterest detailPoi = getPageData().get();
        TextView address_txt = view.findViewById(R.id.address_txt);
        View address_area = view.findViewById(R.id.address_area);

        // When the address equals the name, the address row and first separator are hidden so the
        // same string does not appear twice. An empty address keeps the row but makes its text
        // INVISIBLE.
        if (detailPoi.getAddress().equals(detailPoi.getName())) {
            address_area.setVisibility(View.GONE);
            view.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);

        } else if ("".equals(detailPoi.getAddress())){
            address_txt.setVisibility(View.INVISIBLE);
        } else {
            address_txt.setText(detailPoi.getAddress());
            address_txt.setVisibility(View.VISIBLE);
            setSeparatorsVisibility(view,View.VISIBLE);
        }

        // Update several view's attributes
        this.spotNameText = view.findViewById(R.id.spot_name_txt);
        this.spotNameEdit = view.findViewById(R.id.spot_name_edit);
        // The same hint resource goes to both the display text and the edit field so that
        // switching modes keeps the hint.
        if (getNameHintRes() != -1) {
            this.spotNameText.setHint(getNameHintRes());
            this.spotNameEdit.setHint(getNameHintRes());
        }
        this.spotNameEdit.setText(detailPoi.getName());
        this.spotNameEdit.setVisibility(View.GONE);
        this.spotNameText.setText(detailPoi.getName());
        this.spotNameText.setVisibility(View.VISIBLE);
        this.spotTypeIcon = view.findViewById(R.id.spot_type_name_img_icon);
        // When the place type has no icon resource, the icon is decoded from a file path given by
        // PointIconCache: the base-icon path when isSdlAvailable is false, the search-result icon
        // path otherwise. BitmapFactory.decodeFile returns null for an unreadable file, which
        // leaves the icon empty.
        if (getPlaceIconRes() != -1) {
            if (this.spotTypeIcon != null) {
                this.spotTypeIcon.setImageResource(getPlaceIconRes());           // set icon image
            }
        } else {
            Context context = getContext();
            if (context != null) {
                String urlString;
                if(!isSdlAvailable()){
					urlString = PointIconCache.getBaseIconUrl(context, getPointIndex(), false, true);
				} else {
                    urlString = PointIconCache.getSearchResultIconPath(context, getPointIndex(), false, true);
                }
                if (this.spotTypeIcon != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(urlString);
                    this.spotTypeIcon.setImageBitmap(bitmap);
                }
            }
            ((TextView) view.findViewById(R.id.spot_type_name_index_txt)).setVisibility(View.INVISIBLE);
        }

        // 距離
        view.findViewById(R.id.distance_area).setVisibility(View.VISIBLE);
        TextView distanceText = view.findViewById(R.id.distance_txt);
        Context context = getContext();
        if (context != null) {
            // The same distance label that updateViews shows for non-zero indexes.
            distanceText.setText(context.getString(R.string.nav_hmi_distance_from_current_position_for_sdl, getDistanceLabel(pageData)));
        } else {
            Logger.error(CompassMapFragmentBase.TAG, "Context is null at onCreateView");
        }

        this.callPhoneArea = view.findViewById(R.id.call_phone_area);
        this.phoneNumberText = view.findViewById(R.id.phone_number_txt);
        this.phoneNumberEdit = view.findViewById(R.id.phone_number_edit);
        if (getPhoneHintRes() != -1) {
            this.phoneNumberText.setHint(getPhoneHintRes());
            this.phoneNumberEdit.setHint(getPhoneHintRes());
        }
        // The filtered number goes into the edit field, and the formatted form is what is shown.
        String phoneNum = filterPhoneNumber(detailPoi.getTelNumber());
        this.phoneNumberEdit.setText(phoneNum);
        this.phoneNumberEdit.setVisibility(View.GONE);
        this.phoneNumberText.setText(formatPhoneNumber(phoneNum));
        this.phoneNumberText.setVisibility(View.VISIBLE);

        // Dialing happens only when isSdlAvailable is false and canCallPhone allows it. It uses
        // the displayed, formatted text, so an empty text does nothing. context is the one
        // captured when onCreateView ran.
        this.callPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSdlAvailable() && canCallPhone()) {
                    String phoneNumber = SpotDetailFragment.this.phoneNumberText.getText().toString();
                    if(!phoneNumber.isEmpty()) {
                        if (context != null) {
                            PhoneDialer.dial(context, phoneNumber);
                        } else {
                            Logger.debug(CompassMapFragmentBase.TAG, "context is null at onCreateView#callPhoneArea#onClick");
                        }
                    }
                }
            }
        });

        this.memoText = view.findViewById(R.id.memo_txt);
        this.memoEdit = view.findViewById(R.id.memo_edit);

        this.memoText.setVisibility(View.VISIBLE);
        this.memoEdit.setVisibility(View.GONE);
        // The memo text and edit field share one hint so that switching between them keeps it.
        this.memoText.setHint(getString(R.string.nav_hmi_nav_hmi_save_parking_point_memo_hint_for_sdl));
        this.memoEdit.setHint(getString(R.string.nav_hmi_nav_hmi_save_parking_point_memo_hint_for_sdl));

        // Update service buttons
        view.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_02_for_sdl);
        ((ImageView) view.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_btn_delete_for_sdl);
        // Here button 1 deletes the point. If updateServiceButtons runs later, it replaces this
        // with favorite registration.
        view.findViewById(R.id.service_btn_1).setOnClickListener(deleteListener);

        // Show only the 3rd button
        view.findViewById(R.id.service_btn_3).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.service_btn_txt_3)).setText(sendToNaviEnabled ?
            R.string.nav_hmi_send_to_navi_con_button_title_for_sdl : R.string.nav_hmi_service_btn_03_for_sdl);
        ((ImageView) view.findViewById(R.id.service_btn_img_3)).setImageResource(sendToNaviEnabled ?
            R.mipmap.nav_hmi_send_to_navi_con_icon_for_sdl : R.drawable.nav_hmi_service_btn_transfer_destination_for_sdl);

        // Every editor action copies the memo into its display text. IME_ACTION_DONE also ends
        // memo editing. Returning false lets the default IME handling go on.
        TextView.OnEditorActionListener onEditMeMo = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                memoText.setText(memoEdit.getText());
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    finishMemoEdit();
                }
                return false;
            }
        };


        // Shared by the name and phone fields. Every action copies both edited values into their
        // display texts. On DONE, the edited point is built and saved, and the views go back to
        // display mode.
        TextView.OnEditorActionListener onEditFix = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                Editable editable = phoneNumberEdit.getText();
                String phoneNum="";
                if(editable!=null)
                {
                    // Example: "03 (1234) 5678" is filtered to "0312345678", and formatPhoneNumber
                    // returns it unchanged here.
                    phoneNum = formatPhoneNumber(filterPhoneNumber(editable.toString()));
                }
                else
                {
                    Logger.debug(CompassMapFragmentBase.TAG, "phoneEditTable is null at onCreateView#onEditFix#onEditAction");
                }
                spotNameText.setText(spotNameEdit.getText());
                phoneNumberText.setText(phoneNum);

                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    Logger.debug(getFragmentTag(), "onEditFix" +
                            " name:" + spotNameText.getText() +
                            " phone:" + phoneNumberText.getText() +
                            " PoiType:" + detailPoi.getPoiType());

                    // The new MemoryPoint keeps the original place number and place type, so the
                    // save updates the stored point instead of adding one.
                    ArrayList<MemoryPoint> memoryPoints = new ArrayList<>();
                    int placeNo = ((MemoryPointHolder) getPageData().origin()).getMemoryPoint().getPlaceNo();
                    PoiType poiType=detailPoi.getPoiType();
                    GeoCoordinates coordinates=detailPoi.getCoordinates();
                    String name=spotNameText.getText().toString();
                    String address=detailPoi.getAddress();
                    Distance distance=detailPoi.getDistance();
                    String iconUri=detailPoi.getIconUri();
                    boolean detailInfo=detailPoi.getHasDetailInfo();
                    byte[] guideMetaData=detailPoi.getGuideMetaData();
                    int locationHandle=detailPoi.getLocationHandle();
                    //phoneNum is Formatted
                    PointOfInterest poi = new PointOfInterest(poiType,coordinates,name,address,
                            distance, phoneNum,iconUri,detailInfo,guideMetaData,locationHandle);
                    int placeType = ((MemoryPointHolder) getPageData().origin()).getMemoryPoint().getPlaceType();
                    MemoryPoint memory = new MemoryPoint(placeNo,poi,placeType);
                    memoryPoints.add(memory);

                    // The progress dialog stays up until onEditPointsFinished hides it.
                    showProgressDialog(getString(R.string.nav_hmi_edit_points_doing_for_sdl), null, null, null);
                    NaviEventManager.getInstance().saveMemoryPoints(memoryPoints);
                    spotNameEdit.setVisibility(View.GONE);
                    spotNameText.setVisibility(View.VISIBLE);
                    phoneNumberEdit.setVisibility(View.GONE);
                    phoneNumberText.setVisibility(View.VISIBLE);
                    // Dialing comes back here, after onEditRowClicked disabled it while the phone
                    // field was being edited.
                    callPhoneArea.setEnabled(true);
                    View view=getView();
                    if(view!=null)
                    {
                        if(context!=null)
                        {
                            KeyboardUtils.hideKeyboard(context, view);
                        }
                        else
                        {
                            Logger.debug(CompassMapFragmentBase.TAG, "context is null at onCreateView#onEditFix#onEditorAction");
                        }
                        ((View)view.findViewById(R.id.map_disable_touch_view)).setClickable(false);
                    }
                    else
                    {
                        Logger.debug(CompassMapFragmentBase.TAG, "view is null at onCreateView#onEditFix#onEditorAction");
                    }
                }
                return false;
            }
        };

        // The name and phone fields share onEditFix, so DONE in either field saves both values.
        spotNameEdit.setOnEditorActionListener(onEditFix);
        phoneNumberEdit.setOnEditorActionListener(onEditFix);
        memoEdit.setOnEditorActionListener(onEditMeMo);

        view.findViewById(R.id.list_id_edit_name).setOnClickListener(editRowListener);
        view.findViewById(R.id.list_id_edit_phone_number).setOnClickListener(editRowListener);
        view.findViewById(R.id.list_id_edit_memo).setOnClickListener(editRowListener);

        // Ignored while the fragment is not added or is hidden. Gaining focus shows the keyboard
        // for the matching field, falling back to the phone field for any other id, and blocks the
        // map. Losing focus calls onFieldFocusLost, hides the keyboard and unblocks the map.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Logger.debug(CompassMapFragmentBase.TAG, "onFocusChange");
                if (!isAdded() || isHidden()) {
                    return;
                }
                Context context = getContext();
                View fragmentView = getView();
                if (hasFocus) {
                    if (context != null) {
                        if (view.getId() == R.id.spot_name_edit) {
                            KeyboardUtils.showKeyboard(context, handler, spotNameEdit);
                        } else if (view.getId() == R.id.phone_number_edit) {
                            KeyboardUtils.showKeyboard(context, handler, phoneNumberEdit);
                        }else if(view.getId() == R.id.memo_edit){
                            KeyboardUtils.showKeyboard(context, handler, memoEdit);
                        }else {
                            KeyboardUtils.showKeyboard(context, handler, phoneNumberEdit);
                        }
                    }
                    if (fragmentView != null) {
                        ((View)fragmentView.findViewById(R.id.map_disable_touch_view)).setClickable(true);
                    }
                } else {
                    onFieldFocusLost(view);
                    if(context!=null)
                    {
                        KeyboardUtils.hideKeyboard(context, view);
                    }
                    if(fragmentView!=null)
                    {
                        ((View)fragmentView.findViewById(R.id.map_disable_touch_view)).setClickable(false);
                    }
                }
            }
        };
        spotNameEdit.setOnFocusChangeListener(focusChangeListener);
        phoneNumberEdit.setOnFocusChangeListener(focusChangeListener);
        memoEdit.setOnFocusChangeListener(focusChangeListener);

        // Restores which fields were in edit mode, using the keys written in onSaveInstanceState.
        // A missing key reads as false and leaves the display text showing.
        if (savedInstanceState != null) {
            boolean nameVisible = savedInstanceState.getBoolean("IS_NAME_EDIT_VIEW_VISIBLE", false);
            Logger.debug(getFragmentTag(), "isNameEditViewVisible:" + Boolean.toString(nameVisible)
                    + " at onCreateView");
            this.spotNameText.setVisibility(nameVisible ? View.GONE : View.VISIBLE);
            this.spotNameEdit.setVisibility(nameVisible ? View.VISIBLE : View.GONE);

            boolean phoneVisible = savedInstanceState.getBoolean("IS_PHONE_NUM_EDIT_VIEW_VISIBLE", false);
            Logger.debug(getFragmentTag(), "isPhoneNumEditViewVisible:" + Boolean.toString(phoneVisible)
                    + " at onCreateView");
            this.phoneNumberText.setVisibility(phoneVisible ? View.GONE : View.VISIBLE);
            this.phoneNumberEdit.setVisibility(phoneVisible ? View.VISIBLE : View.GONE);



            boolean memoVisible = savedInstanceState.getBoolean("IS_MEMO_EDIT_VIEW_VISIBLE", false);
            Logger.debug(getFragmentTag(), "isMemoTextEditVisible:" + Boolean.toString(memoVisible)
                    + " at onCreateView");
            this.memoText.setVisibility(!memoVisible ? View.VISIBLE : View.GONE);
            this.memoEdit.setVisibility(memoVisible ? View.VISIBLE : View.GONE);
        }

        // Name and phone are capped at 128 characters and the memo at 30. LengthFilter drops any
        // input beyond the cap. One filter array is shared by the name and phone fields.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(128);
        spotNameEdit.setFilters(filters);
        phoneNumberEdit.setFilters(filters);

        filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(30);
        memoEdit.setFilters(filters);

        TextView customIconText = view.findViewById(R.id.custom_icon_txt);
        if (getCustomIconTextRes() != -1) {
            customIconText.setText(getCustomIconTextRes());
        }
        View customIconArea = view.findViewById(R.id.custom_icon_area);
        // Tapping the custom icon area does nothing except hide the keyboard.
        customIconArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getContext(), getView());
            }
        });

        // When isSdlAvailable, the address, both separators, the phone area and the button frame
        // are hidden. updateViews then skips the phone row because the area is GONE.
        if (isSdlAvailable()) {
            view.findViewById(R.id.address_area).setVisibility(View.GONE);
            view.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
            view.findViewById(R.id.spot_dtl_separator_2).setVisibility(View.GONE);
            view.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
            view.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
        }

        int orientation = getResources().getConfiguration().orientation;
        // The cast depends on address_area sitting two levels inside a ShadowScrollView.
        scrollView = (ShadowScrollView) address_area.getParent().getParent();
        parentDummyView = view.findViewById(R.id.nav_hmi_spot_detail_parent_dummy);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only portrait uses the expandable card, so expandableView stays null in landscape.
            this.expandableView = view.findViewById(R.id.nav_hmi_spot_detail_parent);

            if (expandableView != null) {
                expandableView.setForceDisabled(false);

                // The first of three body-frame ids found in this layout becomes the card's
                // related external view.
                View relatedView =
                        view.findViewById(R.id.search_result_detail_body_frame);
                if (relatedView == null) {
                    relatedView =
                            view.findViewById(R.id.selected_point_detail_body_frame);
                    if (relatedView == null) {
                        relatedView =
                                view.findViewById(R.id.selected_point_body_frame);
                    }
                }

                if (relatedView != null) {
                    View finalRelatedView = relatedView;

                    // Deferred with post so the call runs after onCreateView has returned and the
                    // view is set up.
                    relatedView.post(new Runnable() {
                            @Override
                            public void run() {
                                expandableView.setRelatedExternalView(finalRelatedView);
                            }
                        });
                }
            }

        } else {
            // Landscape has no collapsible card, so the scroll view scrolls, the collapse handle
            // is hidden and the header gets a light background.
            scrollView.setScrollable(true);
            view.findViewById(R.id.multi_modal_eta_frame).setBackgroundResource(
                    R.color.nav_hmi_background_header_light_for_sdl);
            view.findViewById(R.id.condition_panel_collapse_handle).setVisibility(View.GONE);
            int margin = getResources().getDimensionPixelSize(
                R.dimen.nav_hmi_content_title_margin_bottom_for_sdl);
            View spotNameArea = view.findViewById(R.id.spot_name_area);
            ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) spotNameArea.getLayoutParams();
            // The same title margin is applied above and below the spot name, and the left and
            // right margins are kept.
            lp.setMargins(lp.leftMargin, margin, lp.rightMargin, margin);
            spotNameArea.setLayoutParams(lp);
        }

        Logger.traceOut();
        return view;
    }


    /**
     * Saves, for each of the name, phone and memo fields, whether its edit view was VISIBLE. All
     * three stay false when the view is already gone. onCreateView reads them back under the same
     * keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.traceIn();
        super.onSaveInstanceState(outState);

        boolean isNameEditViewVisible = false;
        boolean isPhoneNumEditViewVisible = false;
        boolean isMemoEditVisible = false;
        View fragmentView = getView();
        if (fragmentView != null) {
            isNameEditViewVisible = (((TextView) fragmentView.findViewById(
                    R.id.spot_name_edit)).getVisibility() == View.VISIBLE);
            Logger.debug(getFragmentTag(), "isNameEditViewVisible:"
                    + Boolean.toString(isNameEditViewVisible) + " at onSaveInstanceState");
            isPhoneNumEditViewVisible = (((EditTextWithRemoveFocus) fragmentView.findViewById(
                    R.id.phone_number_edit)).getVisibility() == View.VISIBLE);
            Logger.debug(getFragmentTag(), "isPhoneNumEditViewVisible:"
                    + Boolean.toString(isPhoneNumEditViewVisible) + " at onSaveInstanceState");
            isMemoEditVisible=(((EditTextWithRemoveFocus) fragmentView.findViewById(
                    R.id.memo_edit)).getVisibility()==View.VISIBLE);
            Logger.debug(getFragmentTag(), "isMemoEditViewVisible:"
                + Boolean.toString(isMemoEditVisible) + " at onSaveInstanceState");
        } else {
            Logger.error(getFragmentTag(), "fragmentView is null at onSaveInstanceState");
        }

        outState.putBoolean("IS_NAME_EDIT_VIEW_VISIBLE", isNameEditViewVisible);
        outState.putBoolean("IS_PHONE_NUM_EDIT_VIEW_VISIBLE", isPhoneNumEditViewVisible);
        outState.putBoolean("IS_MEMO_EDIT_VIEW_VISIBLE", isMemoEditVisible);

        Logger.traceOut();
    }

    @Override
    protected DetailState createDetailState() {
        return new DetailState();
    }

    /**
     * Maps place types 1 to 12 to list icons and returns -1 for any other value. Example: 6 gives
     * the home icon, while 0 or 13 gives -1.
     */
    protected int getPlaceTypeIcon(int placeType) {
        switch (placeType) {
            case 1:
                return R.mipmap.nav_hmi_search_result_list_index_icon_star_default_for_sdl;
            case 2:
                return R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default_for_sdl;
            case 3:
                return R.mipmap.nav_hmi_search_result_list_index_icon_building_default_for_sdl;
            case 4:
                return R.mipmap.nav_hmi_search_result_list_index_icon_heart_default_for_sdl;
            case 5:
                return R.mipmap.nav_hmi_search_result_list_index_icon_flag_default_for_sdl;
            case 6:
                return R.mipmap.nav_hmi_search_result_list_index_icon_home_default_for_sdl;
            case 7:
                return R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default_for_sdl;
            case 8:
                return R.mipmap.nav_hmi_search_result_list_index_icon_meal_default_for_sdl;
            case 9:
                return R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default_for_sdl;
            case 10:
                return R.mipmap.nav_search_result_list_index_icon_leisure_default_for_sdl;
            case 11:
                return R.mipmap.nav_hmi_search_result_list_index_icon_sports_default_for_sdl;
            case 12:
                return R.mipmap.nav_hmi_search_result_list_index_icon_family_default_for_sdl;
            default:
                // has not icon
                return -1;
        }
    }

    public void setOriginCoordinates(GeoCoordinates geo) {
        originCoordinates = geo;
    }

    public void setTargetCoordinates(GeoCoordinates geo) {
        targetCoordinates = geo;
    }

    /**
     * Package-private, and the argument must not be null because its length is read. Example: "+81
     * (3) 1234-5678" becomes "+8131234-5678".
     */
    String filterPhoneNumber(String origin) {
        // keeps only digits and the dial symbols - # * +
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < origin.length(); i++) {
            char c = origin.charAt(i);
            switch (c) {
                case '-':
                case '#':
                case '*':
                case '+':
                case '0': case '1': case '2': case '3': case '4':
                case '5': case '6': case '7': case '8': case '9':
                    // The fall-through into the empty default has no effect, so each kept
                    // character is appended only once.
                    buffer.append(c);
                default:

            }

        }
        return buffer.toString();
    }

    /**
     * Puts the tapped row's field into edit mode and returns the other two fields to display mode.
     * The id memo_txt is accepted as the memo row. service_btn_1 instead opens the favorite dialog
     * in edit mode and returns before any of the shared steps below.
     */
    protected void onEditRowClicked(View view) {
        EditTextWithRemoveFocus tartgetView = null;
        if (view.getId() == R.id.list_id_edit_name) {
            tartgetView = spotNameEdit;
            spotNameText.setVisibility(View.GONE);
            spotNameEdit.setVisibility(View.VISIBLE);
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberEdit.setVisibility(View.GONE);
            memoText.setVisibility(View.VISIBLE);
            memoEdit.setVisibility(View.GONE);
            spotNameEdit.requestFocusFromTouch();
        } else if (view.getId() == R.id.list_id_edit_phone_number) {
            tartgetView = phoneNumberEdit;
            phoneNumberText.setVisibility(View.GONE);
            phoneNumberEdit.setVisibility(View.VISIBLE);
            spotNameText.setVisibility(View.VISIBLE);
            spotNameEdit.setVisibility(View.GONE);
            memoText.setVisibility(View.VISIBLE);
            memoEdit.setVisibility(View.GONE);
            phoneNumberEdit.requestFocusFromTouch();
        }else if(view.getId()==R.id.list_id_edit_memo ||view.getId()==(R.id.memo_txt)){
            tartgetView = memoEdit;
            memoText.setVisibility(View.GONE);
            memoEdit.setVisibility(View.VISIBLE);
            spotNameText.setVisibility(View.VISIBLE);
            spotNameEdit.setVisibility(View.GONE);
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberEdit.setVisibility(View.GONE);
            memoEdit.requestFocusFromTouch();
        }else if (view.getId()==R.id.service_btn_1){
            isEditingPoint = true;
            // isEditingPoint is set before the dialog opens so that onSave updates this memory
            // point with the chosen place type.
            new FavoriteRegisterDialog.FavoriteDialogBuilder(this)
                .setName(pageData.get().getName())
                .setAddress(pageData.get().getAddress())
                .setPhoneNumber(pageData.get().getTelNumber())
                .setPlaceType(((MemoryPointHolder) getPageData().origin()).getMemoryPoint().getPlaceType())
                .show(FavoriteRegisterDialog.TAG);
            return;
        }
        // Dialing is off while the phone edit field is VISIBLE, so a tap on the row cannot call a
        // half-edited number.
        if(phoneNumberEdit.getVisibility()!= View.VISIBLE){
            //not editing
            callPhoneArea.setEnabled(true);
        }else{
            //editing
            callPhoneArea.setEnabled(false);
        }
        Context context_bind = getContext();
        if (tartgetView != null && context_bind != null) {
            KeyboardUtils.showKeyboard(context_bind, handler, tartgetView);
        }
        View fragmentView = getView();
        if(fragmentView!=null)
        {
            ((View)fragmentView.findViewById(R.id.map_disable_touch_view)).setClickable(true);
        }
        // Copies all three edit fields into their display texts so that edits in a field being
        // left remain visible.
        spotNameText.setText(spotNameEdit.getText());

        Editable editable_bind = phoneNumberEdit.getText();
        if(editable_bind != null)
        {
            String phoneNum_bind = formatPhoneNumber(filterPhoneNumber(editable_bind.toString()));
            phoneNumberText.setText(phoneNum_bind);
        }

        memoText.setText(memoEdit.getText());
    }


    /**
     * Shows the dialog's name in the title text, and only logs when that view has not been set up.
     */
    protected void updateSpotName(FavoriteRegisterDialog dialog) {
        TextView spot_name_txt = this.spotNameText;
        if (spot_name_txt != null) {
            spot_name_txt.setText(dialog.getName());
        } else {
            Logger.error(CompassMapFragmentBase.TAG, "spot_name_text is null at updateSpotName");
        }
    }

    /**
     * Logs the "add_favorite" screen event, then builds a POI from the page data with the dialog's
     * name and phone. When isEditingPoint is true, that POI replaces the stored memory point,
     * keeping its place number and group id but taking the dialog's place type. Otherwise a new
     * favorite is saved later from interest or the page point.
     */
    @Override
    public void onSave(FavoriteRegisterDialog dialog) {
        showScreen("add_favorite", new AnalyticsBundleBuilder().putPoint(3, getPageData().get()).getBundle());
        PointOfInterest poi = new PointOfInterest(getPageData().get().getPoiType(), getPageData().get().getCoordinates(),
            dialog.getName(),
            getPageData().get().getAddress(),
            getPageData().get().getDistance(),
            dialog.getPhoneNumber(),
            getPageData().get().getIconUri(),
            getPageData().get().getHasDetailInfo(),
            getPageData().get().getGuideMetaData(),
            getPageData().get().getLocationHandle(),
            getPageData().get().getPoiId(),
            getPageData().get().getFacilityInfo());
        if (isEditingPoint) {
            showProgressDialog(getString(R.string.nav_hmi_edit_points_doing_for_sdl), null, null, null);
            String rawPhoneNum = dialog.getPhoneNumber();
            String phoneNum = formatPhoneNumber(filterPhoneNumber(rawPhoneNum));

            updateSpotName(dialog);
            phoneNumberText.setText(phoneNum);

            ArrayList<MemoryPoint> memoryPoints = new ArrayList<>();
            memoryPoints.add(new MemoryPoint(
                                ((MemoryPointHolder) getPageData().origin()).getMemoryPoint().getPlaceNo(),
                                poi,
                                dialog.getPlaceType(),
                                ((MemoryPointHolder) getPageData().origin()).getMemoryPoint().getGroupId()));
            NaviEventManager.getInstance().saveMemoryPoints(memoryPoints);
            // The icon follows the newly chosen place type at once, before the save result
            // arrives.
            spotTypeIcon.setImageResource(getPlaceTypeIcon(dialog.getPlaceType()));
        } else {
            showProgressDialog(getString(R.string.nav_hmi_save_points_doing_for_sdl), null, null, null);
            // The dialog's values are copied into locals so the deferred work uses them as they
            // were when Save was pressed.
            String name = dialog.getName();
            String phoneNumber = dialog.getPhoneNumber();
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    PointOfInterest dest = interest != null ? interest : pageData.get();
                    PointOfInterest poi = new PointOfInterest(dest.getPoiType(), dest.getCoordinates(),
                            name,
                            dest.getAddress(),
                            dest.getDistance(),
                            phoneNumber,
                            dest.getIconUri(),
                            dest.getHasDetailInfo(),
                            dest.getGuideMetaData(),
                            dest.getLocationHandle(),
                            dest.getPoiId(),
                            dest.getFacilityInfo());
                    savePointOfInterest(poi, PoiType.FAVORITE, dialog.getPlaceType());
                }
            };

            // Follows the same resumed-or-store rule as startNavigation.
            if (isResumed) {
                postRunnable(pendingAction);
                pendingAction = null;
            }
        }
    }
    /**
     * Clears the reference to whichever tracked dialog answered, so that later identity checks no
     * longer match it.
     */
    @Override
    public void onPrimaryClicked(OnsDialog onsDialog2) {
        Logger.debug(CompassMapFragmentBase.TAG, "onClickSecondaryBtn");
        super.onPrimaryClicked(onsDialog2);
        if (removeConfirmDialog == onsDialog2) {
            removeConfirmDialog = null;
        }else if (onsDialog2 == secondaryDialog) {
            secondaryDialog = null;
        }

    }
    /**
     * A cancelled dialog ends edit mode, so the next favorite save is treated as new.
     */
    @Override
    public void onCancel(FavoriteRegisterDialog dialog) {
        isEditingPoint = false;
    }

    /**
     * Each map move issues a new point-id request and replaces the id of any earlier one.
     */
    @Override
    public void onMapCoordinatesChanged(MapInfo mapInfo, GeoCoordinates coordinates) {
        pendingRequest = NaviEventManager.getInstance().requestPointId(coordinates);
    }

    /**
     * Supplies the message of the delete-confirmation dialog.
     */
    abstract int getDialogMessageRes();

    protected int getNameHintRes() {
		return -1;
    };

    protected int getPhoneHintRes() {
		return -1;
	};

    protected int getOneBtnTextRes() {
		return -1;
	};

    protected int getCustomIconTextRes() {
		return -1;
	};

    /**
     * Formats the phone number for display; returns it unchanged here.
     */
    String formatPhoneNumber(String phoneNumberStr){
        return phoneNumberStr;
    }

    /**
     * Checked in the phone area's click listener before any dial.
     */
    protected boolean canCallPhone() {
        return true;
    }

    protected void onFieldFocusLost(View view) {
        // Can be overridden in each subclass
    }

    /**
     * After re-creation, the attached dialog replaces whichever reference is non-null,
     * removeConfirmDialog first.
     */
    @Override
    public void onAttached(OnsDialog ons) {
        if (this.removeConfirmDialog != null) {
            this.removeConfirmDialog = ons;
        } else if (this.secondaryDialog != null) {
          this.secondaryDialog = ons;
        }
    }

    /**
     * During active guidance outside route-guide mode, the superclass is bypassed: the progress
     * dialog is hidden and the route guide opens with RoadKind.UNKNOWN.
     */
    @Override
    public void onPoiSelected(PointOfInterest interest) {
        if (NaviEventManager.getInstance().getGuidanceState().isGuidanceActive() && !routeGuideMode) {
            hideProgressDialog();
            openRouteGuide(RoadKind.UNKNOWN);
        } else {
            super.onPoiSelected(interest);
        }
    }

    /**
     * The progress dialog is hidden and the map overlay unblocked. On SUCCESS with a non-empty
     * list, the first returned point replaces the holder's memory point. Otherwise the result code
     * is mapped to a message, and the name and phone views are reset from the stored point, which
     * discards the unsaved edits. The message is shown in both cases.
     */
    @Override
    public void onEditPointsFinished(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList<MemoryPoint> arrayList) {
        hideProgressDialog();
        String result = "";
        View view = getView();
        if(view!=null) {
            ((View) view.findViewById(R.id.map_disable_touch_view)).setClickable(false);
        }
        else
        {
            Logger.debug(CompassMapFragmentBase.TAG, "view is null at onEditPointsFinished");
        }
        // A SUCCESS code with an empty list is reported with the generic error message.
        if (memoryPointControllerResultCode == MemoryPointControllerResultCode.SUCCESS && arrayList.size() > 0) {
            MemoryPoint memoryPoint = arrayList.get(0);
            ((MemoryPointHolder) getPageData().origin()).setMemoryPoint(memoryPoint);
            result = getString(R.string.nav_hmi_edit_points_finish_for_sdl);
        } else {
            if (memoryPointControllerResultCode == MemoryPointControllerResultCode.SYNC_ERROR) {
                result = getString(R.string.nav_hmi_sync_error_for_sdl);
            } else if (memoryPointControllerResultCode == MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                result = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
            } else if (memoryPointControllerResultCode == MemoryPointControllerResultCode.NAME_TOO_LONG_ERROR) {
                result = getString(R.string.nav_hmi_name_too_long_error_for_sdl);
            } else if (memoryPointControllerResultCode == MemoryPointControllerResultCode.PHONE_PARAM_ERROR) {
                result = getString(R.string.nav_hmi_phone_param_error_for_sdl);
            } else {
                result = getString(R.string.nav_hmi_other_error_for_sdl);
            }
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(CompassMapFragmentBase.TAG, "onEditPoints call");
                    MemoryPoint memoryPoint1=((MemoryPointHolder) getPageData().origin()).getMemoryPoint();
                    spotNameEdit.setText(memoryPoint1.getPoi().getName());
                    spotNameEdit.setVisibility(View.GONE);
                    spotNameText.setText(memoryPoint1.getPoi().getName());
                    spotNameText.setVisibility(View.VISIBLE);
                    phoneNumberEdit.setText(memoryPoint1.getPoi().getTelNumber());
                    phoneNumberEdit.setVisibility(View.GONE);
                    // The edit field gets the raw stored number, and the display text gets its
                    // formatted form.
                    phoneNumberText.setText(formatPhoneNumber(memoryPoint1.getPoi().getTelNumber()));
                    phoneNumberText.setVisibility(View.VISIBLE);
                }
            });
        }
        showResultMessage(result);


    }

    public void setRouteGuideMode(boolean flag) {
        routeGuideMode = flag;
    }

    /**
     * On SUCCESS, the map is touched at the current position and the screen is closed in a posted
     * runnable. Only SYNC_ERROR and COM_DISCONNECTED_ERROR have their own messages here; every
     * other code gets the generic error.
     */
    @Override
    public void onRemovePointsFinished(int i, MemoryPointControllerResultCode memoryPointControllerResultCode) {
        hideProgressDialog();
        if (memoryPointControllerResultCode == MemoryPointControllerResultCode.SUCCESS) {
            showResultMessage(getString(R.string.nav_hmi_remove_points_finish_for_sdl));
            MapInfo map = NaviEventManager.getInstance().getMapInfo();
            GeoCoordinates coordinates = NaviEventManager.getInstance().getCurrentPosition().getGeoCoordinates();
            NaviEventManager.getInstance().onTouchedPointUi(map, coordinates);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(CompassMapFragmentBase.TAG, "onToolbarBackBtnClicked() call");
                    closeScreen();
                }
            });
        } else {
            String result = "";
            if (memoryPointControllerResultCode == MemoryPointControllerResultCode.SYNC_ERROR) {
                result = getString(R.string.nav_hmi_sync_error_for_sdl);
            } else if (memoryPointControllerResultCode == MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                result = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
            } else {
                result = getString(R.string.nav_hmi_other_error_for_sdl);
            }
            showResultMessage(result);
        }
    }
    @Override
    protected void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Every action except ACTION_UP marks the map as touched. In portrait, any touch also resets
     * the expandable card.
     */
    @Override
    public void onTouchMap(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            setTouchState(true);
        }
        int orientation = getResources().getConfiguration().orientation;
        if (expandableView != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.debug(getFragmentTag(), "onTouchMapEvent::Change ExpandableView minimize");
            expandableView.resetView();
        }
    }

    /**
     * Does nothing unless the map is interactive and the icon menu exists. The follow mode passed
     * on is read from the guidance event state's camera settings, not taken from the followCarMode
     * argument.
     */
    @Override
    public void onFollowCarModeChanged(int followCarMode, int prevFollowCarMode, MapInfo mapInfo, CameraHeadingModeType cameraHeadingMode) {
        if (!isMapInteractive()) {
            return;
        }
        IconMenuFragment2 iconMenuFragment = getIconMenuFragment();
        if (iconMenuFragment == null) {
            return;
        }

        updateFollowCarMode(iconMenuFragment,
                NaviEventManager.getInstance().getGuidanceEventState().getCameraSettings().getFollowCarMode(),
                cameraHeadingMode);
    }
    /**
     * Only the answer to the current pendingRequest is used. Any status other than 1 rebuilds the
     * POI from its coordinates alone. When isSdlAvailable is false, a SelectedPointDetailFragment
     * is then opened for it.
     */
    @Override
    public void onPendingPoiReady(int requestId, int status, int resultCode, PointOfInterest poi) {
        if (pendingRequest != null && pendingRequest.getValue() == requestId) {
            pendingRequest = null;

            if (1 != status) {
                poi = MapGeometry.toPointOfInterest(poi.getCoordinates(), null);
            }
            if (!isSdlAvailable()) {
                PointOfInterest finalPoi = poi;
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PoiData poiData = new PoiData(finalPoi, false);
                        SparseArray<Object> arg = new SparseArray<>();
                        arg.put(4, Boolean.FALSE);
                        // The new holder uses place number -1 and place type 1, which
                        // getPlaceTypeIcon maps to the star icon.
                        arg.put(PointMarkerFragment.KEY_MEMORY_POINT_HOLDER, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, poiData.get(), 1)));
                        arg.put(PointMarkerFragment.KEY_POINT_INDEX, 0);
                        arg.put(PointMarkerFragment.KEY_AUTO_CENTER, isAutoCenterEnabled());
                        arg.put(PointMarkerFragment.KEY_ORIGIN_COORDINATES, originCoordinates);
                        arg.put(PointMarkerFragment.KEY_TARGET_COORDINATES, targetCoordinates);
                        // isAdded is checked when the posted work runs, because the fragment may
                        // have been detached by then.
                        if (isAdded()) {
                            showFragment(getParentFragmentManager(), "SelectedPointDetailFragment", arg);
                        }
                    }
                });
            }
        }
    }
    /**
     * Affects only the first two separators; the distance separator is left alone.
     */
    protected void setSeparatorsVisibility(View view, int visibility) {
        view.findViewById(R.id.spot_dtl_separator_1).setVisibility(visibility);
        view.findViewById(R.id.spot_dtl_separator_2).setVisibility(visibility);
    }

    /**
     * Confirming the delete dialog removes this single memory point, and the progress dialog stays
     * up until onRemovePointsFinished.
     */
    @Override
    public void onSecondaryClicked(OnsDialog onsDialog2) {
         super.onSecondaryClicked(onsDialog2);
        if (removeConfirmDialog == onsDialog2) {
            ArrayList<MemoryPoint> memoryPoints = new ArrayList<>();
            memoryPoints.add(((MemoryPointHolder) getPageData().origin()).getMemoryPoint());
            showProgressDialog(getString(R.string.nav_hmi_remove_points_doing_for_sdl), null, null, null);
            NaviEventManager.getInstance().removeMemoryPoints(memoryPoints);
            removeConfirmDialog = null;
        } else if (onsDialog2 == secondaryDialog) {
            dismissSecondaryDialog();
        }
    }
    /**
     * Wraps the caller's runnable. When pageData is set, the route is reapplied and the POI is
     * selected after a 100 ms delay. The caller's runnable is run only in the branch where
     * pageData is null.
     */
    @Override
    protected void onArgumentsReady(SparseArray<Object> arg, final Runnable onArgumentsReady) {
         super.onArgumentsReady(arg, new Runnable() {
            @Override public void run() {
                if (pageData != null) {
                    reapplyRoute();

                    // The handler uses the looper of the thread running this callback.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            PointOfInterest dest = interest != null ? interest : pageData.get();
                            onPoiSelected(dest);

                        }
                    }, 100);
                } else {
                    if (onArgumentsReady != null) {
                        onArgumentsReady.run();
                    }
                }
            }
        });
    }
    /**
     * Does nothing unless the fragment is added. The point becomes a VIA point when
     * navigationTarget is VIA_POINT and a destination otherwise, and its arrival road is marked as
     * toll only for RoadKind.TOLLROAD. RouteGuideFragment opens only in route-guide mode with a
     * RouteGuidanceHandler guidance state; every other case goes to showRouteFragment.
     */
    @Override
    public void openRouteGuide(RoadKind tollRoadName) {
        SparseArray<Object> arg = new SparseArray<>();
        if (isAdded()) {
            FragmentManager fragmentManager = getParentFragmentManager();

            PointOfInterest poi = interest != null ? interest : pageData.get();

            RoutePointInfo routePoints = new RoutePointInfo(poi,
                    NavigationTarget.VIA_POINT == navigationTarget ? RoutePointType.VIA : RoutePointType.DESTINATION,
                    RoadKind.UNKNOWN,
                    new ArrivalRoadInfo(tollRoadName, tollRoadName == RoadKind.TOLLROAD, false)
            );
            if (NaviEventManager.getInstance().getGuidanceState() instanceof RouteGuidanceHandler && routeGuideMode) {
                arg.put(100, 4);
                arg.put(3, routePoints);
                showFragment(fragmentManager, "RouteGuideFragment", arg);
            } else {
                // Scans the back stack from the top. The first MultiModalFragment entry found
                // sends the same arguments to showRouteFragment and returns.
                for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
                    if ("MultiModalFragment".equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                        arg.put(1, routePoints);
                        arg.put(2, isSearchMode());
                        showRouteFragment(fragmentManager, arg);
                        return;
                    }
                }
                arg.put(1, routePoints);
                arg.put(2, isSearchMode());

                // Only CategorySearchResultDetailFragment instances add the extra empty-string
                // argument.
                if (this instanceof CategorySearchResultDetailFragment) {
                    arg.put(22, "");
                }
                showRouteFragment(fragmentManager, arg);
            }
        }
    }

    /**
     * Sent as key 2 of the route-fragment arguments in openRouteGuide.
     */
    protected boolean isSearchMode() {
		return false;
    }
}
