/*
 * Shows the detail card for one selected map point and drives route setting, favorite
 * registration, editing, deletion and sending from it. The point arrives through setSearchResult
 * as a proxy, which also picks a JobSwitch strategy (plain result or registered point) that builds
 * the card, places the marker and moves the map. Each new point clears readyForAction and requests
 * facility info; onGetFacilityInfoFinished stores the richer point in selectedPoi, runs any
 * pendingAction queued meanwhile and sets readyForAction again. Map taps and element selections
 * issue point searches whose replies, in onSearchPointFinished, either refresh the card or
 * schedule delayed retries on a shared main-looper handler while the address still equals a fixed
 * literal.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.UiDispatcher;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.parts.CoreImageView;
import jp.co.ralmetro.hmi.common.parts.ExpandableView;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.fragment.parts.subview.SendToCarView;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.util.PhoneDialer;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.EVChargingStationInfo;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SelectedMapElement;

/**
 * 選択地点表示画面
 * <p>
 * 検索・地図上で指定した地点座標から施設情報を取得し、詳細を表示する。
 */
public class SelectedPointFragment extends ParkingPointBaseFragment implements FavoriteRegisterDialog.CallBack {
    /**
     * Static, so one handler on the main looper is shared by every instance. Pending retries are
     * cancelled by passing the current retrySearchRunnable to removeCallbacks, so that field must
     * hold the runnable that was last posted.
     */
    private static Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Source of the point shown on the card. It is set by setSearchResult and is read from
     * onCreate on, so it must be set before the fragment is created.
     */
    PointOfInterestProxy poiProxy;
    /**
     * Copy of the point returned by a successful facility-info request. It is null while that
     * request is outstanding, and code that needs a point falls back to poiProxy.get() when it is
     * null.
     */
    PointOfInterest selectedPoi;
    private ExpandableView expandableView;
    private int stateA = 0;
    private int stateB = 0;
    private int stateC = 0;
    /**
     * Set from outside through setSearchEnabled and cleared by resetSearchState. While it is true,
     * an address equal to the literal checked in onCreateView, onResume and onSearchPointFinished
     * triggers repeated searches.
     */
    private boolean searchEnabled = false;
    /**
     * When non-empty, this replaces the name of a single search result in onSearchPointFinished;
     * setSearchName sets it and resetSearchState empties it.
     */
    private String searchPoiName = "";
    /**
     * A value of -1 means no retry sequence is running; onCreateView starts it at 1, and onResume
     * and retrySearchPoint count up until maxRetryCount. Example: starting at 1, one resume makes
     * it 2, then delayed retries at 2 through 7 leave it at 8, after which no further search is
     * sent.
     */
    private int retryCount = -1;
    private final int maxRetryCount = 8;
    /**
     * Set when the user taps the map during a retry sequence, so the next pending-address reply
     * rebuilds the retry around that reply's coordinates instead of reusing the old runnable.
     */
    private boolean touchedSinceRetry = false;
    private final int retryDelayMs = 3000;
    /**
     * Id holder of the only search whose reply onSearchPointFinished accepts; a reply with any
     * other id resets the search state instead.
     */
    private IntegerValueHolder searchRequest;
    /**
     * Non-null while the display-mode change started by requestDefaultDispMode has not answered;
     * onFragmentStart defers its scroll while it is set.
     */
    private DispModeChangeRequest.Callback dispModeCallback;
    private Runnable scrollRunnable;
    /**
     * Marker placed for the point; it is cleared only when the map confirms its removal.
     */
    private Marker poiMarker;
    /**
     * Held so the button callbacks can tell by identity which dialog was answered; the same
     * applies to notInstalledDialog.
     */
    private OnsDialog removeDialog = null;
    private OnsDialog notInstalledDialog = null;
    /**
     * Points handed to the last removal request made from the delete dialog.
     */
    private ArrayList removeList;
    /**
     * Place number of the home point from onGetHomeInfoFinished, or -1 until it arrives; it
     * selects the home-specific delete message.
     */
    private int homePlaceNo = -1;
    /**
     * Category of a registered point, 1 to 12; any other value shows the default pin and the
     * unregistered button set. It is kept across points, so the map selection paths reset it to -1
     * before loading a new one.
     */
    private int placeType;
    /**
     * Search started from a map POI that had a name but no address; it is compared by identity so
     * its reply gets searchName back.
     */
    private IntegerValueHolder nameSearchRequest;
    private String searchName;
    /**
     * True while the favorite dialog was opened to edit an existing point, so
     * onRegisterButtonClick sends an edit instead of saving a new point.
     */
    private boolean registeringFavorite = false;
    /**
     * Sequence id of the latest facility-info request; replies carrying any other id are ignored.
     */
    private int facilityRequestId = -1;
    private FacilityInfo facilityInfo = null;
    /**
     * Work that needs the facility-enriched point, queued while readyForAction is false. There is
     * one slot only, so a newer action replaces an older one that has not run.
     */
    Runnable pendingAction = null;
    /**
     * False from a facility-info request until its reply arrives; queued actions run at once only
     * when it is true.
     */
    Boolean readyForAction = true;
    /**
     * Send-to-car panel while it is shown; its dismiss listener clears this field.
     */
    private SendToCarView remoteCarSubview;
    private AppPreferences.VoiceGuidanceState voiceGuidanceState;
    /**
     * Strategy for card content, marker and map movement; setSearchResult replaces it according to
     * the proxy type.
     */
    private JobSwitch jobSwitch = new PoiJobSwitch();

    /**
     * Default retry, which searches again at the proxy point's coordinates read at run time;
     * onSearchPointFinished may replace it with one bound to a reply's coordinates.
     */
    Runnable retrySearchRunnable = new Runnable() {
        @Override
        public void run() {
            retrySearchPoint(poiProxy.get().getCoordinates());
        }
    };

    // --------------------------------------------------------------------
    // コンストラクター
    // --------------------------------------------------------------------

    public SelectedPointFragment() {

    }

    /**
     * Only the edit button of a registered point opens the dialog this way. Setting
     * registeringFavorite makes onRegisterButtonClick send an edit, and passing placeType
     * preselects the current category.
     */
    protected void onFavoriteClicked(View v) {
        // 地点編集ボタンが押された場合は編集ダイアログを表示する
        if (v.getId() == R.id.service_btn_1) {
            registeringFavorite = true;
            new FavoriteRegisterDialog.FavoriteRegisterDialogBuilder(this)
                    .setName(poiProxy.get().getName())
                    .setAddress(poiProxy.get().getAddress())
                    .setPhone(poiProxy.get().getTelNumber())
                    .setPlaceType(placeType)
                    .show(FavoriteRegisterDialog.TAG);
        }
    }

    /**
     * Ends any retry sequence and cancels a posted retry. It is called whenever a search finishes
     * for good, a new element is chosen or the user backs out.
     */
    private void resetSearchState() {
        retryCount = -1;
        touchedSinceRetry = false;
        searchEnabled = false;
        retryHandler.removeCallbacks(retrySearchRunnable);
        searchPoiName = "";
    }

    /**
     * Base strategy for points with no more specific kind: updateMarker only removes the old
     * marker, and onClickCard asks the search controller for service info.
     */
    class PoiJobSwitch implements JobSwitch {

        @Override
        public void updateMarker() {
            if (poiProxy == null) {
                return;
            }
            removeMarkerList();
        }

        @Override
        public void moveTo() {
            // Recenters on the point only when map info is available, and turns off the follow-car
            // control's visibility; without map info it only logs.
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (poiProxy != null && mapInfo != null) {
                EventManager.getInstance().requestSetTargetPoint(mapInfo, poiProxy.get().getCoordinates());
                setFollowCarModeVisibility(false);
            } else {
                HmiLog.logError("SelectedPointFragment", "fail to call requestSetTargetPoint, so mapInfo is null ");
            }
        }

        @Override
        public void removeMarkerList() {
            if (poiMarker != null) {
                ArrayList markerList = new ArrayList();
                markerList.add(poiMarker);
                // A non-zero result leaves poiMarker set, so a later call can try the removal
                // again.
                if (SelectedPointFragment.this.removeMarkerList(markerList) == 0) {
                    poiMarker = null;
                }
            }
        }

        @Override
        public void scrollTo() {
            // Unlike moveTo, this does not check for map info and needs poiProxy to be set.
            EventManager.getInstance().requestMapScrollTo(poiProxy.get().getCoordinates());
            setFollowCarModeVisibility(false);
        }

        /**
         * Rebuilds the whole card from poiProxy. It runs from onCreateView and again from
         * updateSearchResult for each new point, so every view it touches is set explicitly in
         * both branches instead of relying on layout defaults.
         */
        @Override
        public void initializeUI(View view, Bundle args) {
            IconMenuFragment iconMenuFragment = findIconMenuFragment();
            if (iconMenuFragment != null) {
                iconMenuFragment.setClickIconMenuListener(SelectedPointFragment.this);
                MapData mapData = EventManager.getInstance().getViewState().getMapData();
                if (mapData != null) {
                    iconMenuFragment.setCompassDirection(mapData.getCameraHeadingAngle());
                }
            } else {
                HmiLog.logError("SelectedPointFragment", "initializeUI : iconMenuFragment is null");
            }

            expandableView = view.findViewById(R.id.nav_hmi_spot_summary_parent_frame_layout);

            // Registered points carry their own category; other points keep whatever placeType was
            // last set, which the selection paths reset to -1.
            if (poiProxy.origin() instanceof MemoryPointHolder) {
                placeType = ((MemoryPointHolder) poiProxy.origin()).getMemoryPoint().getPlaceType();
            }

            ImageView spotTypeIcon = view.findViewById(R.id.spot_type_name_img_icon);
            boolean isUserSetIcon = true;
            // Same 1 to 12 mapping as getPlaceTypeIcon, so both must change together. Any other
            // value, such as -1 or the initial 0, counts as a point the user has not registered
            // and clears isUserSetIcon.
            switch (placeType) {
                case 1: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_star_default);
                    break;
                }
                case 2: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default);
                    break;
                }
                case 3: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_building_default);
                    break;
                }
                case 4: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_heart_default);
                    break;
                }
                case 5: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_flag_default);
                    break;
                }
                case 6: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_home_default);
                    break;
                }
                case 7: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default);
                    break;
                }
                case 8: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_meal_default);
                    break;
                }
                case 9: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default);
                    break;
                }
                case 10: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_search_result_list_index_icon_leisure_default);
                    break;
                }
                case 11: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_sports_default);
                    break;
                }
                case 12: {
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_family_default);
                    break;
                }
                default:
                    spotTypeIcon.setImageResource(R.mipmap.nav_hmi_target_red_icon);
                    isUserSetIcon = false;
                    break;
            }

            View spotTypeNameImg = view.findViewById(R.id.spot_type_name_img);
            Context context = getContext();
            boolean isSendToNaviCon;
            // Without a context the naviConLinkage setting cannot be read, so the plain send
            // button is used.
            if (context != null) {
                isSendToNaviCon = AppPreferences.getNaviSettings(context).naviConLinkage;
            } else {
                isSendToNaviCon = false;
            }
            // 登録地点かどうかでボタン構成を切り替える
            if (isUserSetIcon) {

                // ボタン1. 地点編集ボタン
                view.findViewById(R.id.service_btn_1)
                        .setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.service_btn_txt_1))
                        .setText(R.string.nav_hmi_service_btn_04);
                ((ImageView) view.findViewById(R.id.service_btn_img_1))
                        .setImageResource(R.drawable.nav_hmi_btn_service_edit);
                // The edit listener goes through onFavoriteClicked, which checks the clicked
                // view's id before opening the dialog.
                view.findViewById(R.id.service_btn_1)
                        .setOnClickListener(favoriteButtonListener);
                // ボタン2. 地点削除ボタン
                view.findViewById(R.id.service_btn_2)
                        .setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.service_btn_txt_2))
                        .setText(R.string.nav_hmi_service_btn_02);
                view.findViewById(R.id.service_btn_txt_2)
                        .setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.service_btn_img_2))
                        .setImageResource(R.drawable.nav_hmi_btn_service_btn_delete);
                view.findViewById(R.id.service_btn_2)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                                    @Override
                                    public void onSingleClicked() {
                                        int dialogMessage = R.string.nav_hmi_selected_detail_favorite_delete_dialog_message;
                                        // homePlaceNo stays -1 until onGetHomeInfoFinished runs,
                                        // so until then the ordinary delete message is chosen.
                                        if (homePlaceNo == ((MemoryPointHolder) poiProxy.origin()).getMemoryPoint().getPlaceNo()) {
                                            // 自宅の場合のダイアログ表記に切り替える
                                            dialogMessage = R.string.nav_hmi_my_hone_delete_dialog_message;
                                        }
                                        removeDialog = new OnsDialog.OnsDialogBuilder(SelectedPointFragment.this)
                                                .setMessage(dialogMessage)
                                                .setButtons(R.string.nav_hmi_gpu002_ons_22_a, R.string.nav_hmi_gpu002_ons_22_b)
                                                .create();
                                        // The answer comes back through onClickPrimaryBtn or
                                        // onClickSecondaryBtn, which compare the dialog with
                                        // removeDialog by identity.
                                        EventManager.getInstance().requestShowResultDialog(removeDialog, OnsDialog.class.getName(), SelectedPointFragment.this);
                                    }
                                });
                            }
                        });
                View serviceBtn1 = view.findViewById(R.id.service_btn_1);
                ViewGroup.MarginLayoutParams serviceBtn1Params =
                        (ViewGroup.MarginLayoutParams) serviceBtn1.getLayoutParams();
                // Registered points always show both button 1 and button 2, so button 1 always
                // gets the spacing margin here.
                serviceBtn1Params.setMarginEnd(getResources()
                        .getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end));
                serviceBtn1.setLayoutParams(serviceBtn1Params);
                // ボタン3. 地点送信ボタン
                view.findViewById(R.id.service_btn_3)
                        .setVisibility(View.VISIBLE);
                // The naviConLinkage setting picks between the external-app sender and the
                // send-to-car panel; the label and icon follow the same choice.
                view.findViewById(R.id.service_btn_3)
                        .setOnClickListener(isSendToNaviCon ? sendToNaviConListener : navigateButtonListener);
                ((TextView) view.findViewById(R.id.service_btn_txt_3))
                        .setText(isSendToNaviCon ? R.string.nav_hmi_send_to_navi_con_button_title : R.string.nav_hmi_service_btn_03);
                ((ImageView) view.findViewById(R.id.service_btn_img_3))
                        .setImageResource(isSendToNaviCon ? R.mipmap.nav_hmi_send_to_navi_con_icon : R.drawable.nav_hmi_service_btn_transfer_destination);

                // 各種情報
                LinearLayout facilityLayout = view.findViewById(R.id.facility_items);
                // Old facility rows are cleared here; updateFacilityItems fills them again when
                // facility info arrives.
                facilityLayout.removeAllViews();
                if (spotTypeNameImg != null) {
                    spotTypeNameImg.setVisibility(View.VISIBLE);
                }
            } else {
                {
                    // When this is true, button 2 carries the send action and button 3 is hidden;
                    // when false, the reverse.
                    boolean isPortraitOrHorizontal = !isPortrait();
                    // ボタン1. お気に入り登録ボタン
                    view.findViewById(R.id.service_btn_1)
                            .setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.service_btn_txt_1))
                            .setText(R.string.nav_hmi_service_btn_01);
                    view.findViewById(R.id.service_btn_txt_1)
                            .setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.service_btn_img_1))
                            .setImageResource(R.drawable.nav_hmi_btn_service_btn_favorite);
                    view.findViewById(R.id.service_btn_1)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                                        @Override
                                        public void onSingleClicked() {
                                            // A new favorite starts with no category, and
                                            // registeringFavorite stays false, so
                                            // onRegisterButtonClick saves a new point.
                                            new FavoriteRegisterDialog.FavoriteRegisterDialogBuilder(SelectedPointFragment.this)
                                                    .setName(poiProxy.get().getName())
                                                    .setAddress(poiProxy.get().getAddress())
                                                    .setPhone(poiProxy.get().getTelNumber())
                                                    .show(FavoriteRegisterDialog.TAG);
                                        }
                                    });
                                }
                            });
                    // ボタン2とボタン3はどちらか一方のみ表示する
                    view.findViewById(R.id.service_btn_2).setVisibility(isPortraitOrHorizontal
                            ? View.VISIBLE
                            : View.GONE);
                    view.findViewById(R.id.service_btn_3).setVisibility(isPortraitOrHorizontal
                            ? View.GONE
                            : View.VISIBLE);

                    View serviceBtn1Or2 = view.findViewById(isPortraitOrHorizontal ? R.id.service_btn_2 : R.id.service_btn_3);
                    View serviceBtn1Or2Txt = view.findViewById(isPortraitOrHorizontal ? R.id.service_btn_txt_2 : R.id.service_btn_txt_3);
                    View serviceBtn1Or2Img = view.findViewById(isPortraitOrHorizontal ? R.id.service_btn_img_2 : R.id.service_btn_img_3);

                    {
                        View serviceBtn1 = view.findViewById(R.id.service_btn_1);
                        ViewGroup.MarginLayoutParams serviceBtn1Params =
                                (ViewGroup.MarginLayoutParams) serviceBtn1.getLayoutParams();
                        // Button 1 needs the gap only when button 2 sits beside it; when button 2
                        // is GONE the margin is 0.
                        serviceBtn1Params.setMarginEnd(
                                view.findViewById(R.id.service_btn_2).getVisibility() == View.GONE
                                        ? 0
                                        : getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end));
                        serviceBtn1.setLayoutParams(serviceBtn1Params);

                    }

                    // Whichever of buttons 2 and 3 is visible gets the send action chosen from the
                    // naviConLinkage setting.
                    serviceBtn1Or2.setOnClickListener(isSendToNaviCon ? sendToNaviConListener : navigateButtonListener);
                    ((TextView) serviceBtn1Or2Txt).setText(isSendToNaviCon
                            ? R.string.nav_hmi_send_to_navi_con_button_title
                            : R.string.nav_hmi_service_btn_03);
                    ((ImageView) serviceBtn1Or2Img).setImageResource(isSendToNaviCon
                            ? R.mipmap.nav_hmi_send_to_navi_con_icon
                            : R.drawable.nav_hmi_service_btn_transfer_destination);

                    // 各種情報
                    LinearLayout facilityLayout = view.findViewById(R.id.facility_items);
                    facilityLayout.removeAllViews();
                    if (spotTypeNameImg != null) {
                        spotTypeNameImg.setVisibility(View.GONE);
                    }
                }
            }

            View callPhoneArea = view.findViewById(R.id.call_phone_area);
            boolean showPhone = false;
            if (callPhoneArea != null) {
                // 電話番号行のタップで発信する
                TextView phoneNumberText = view.findViewById(R.id.phone_number_txt);
                // The listener reads the number shown at tap time, so later edits to
                // phone_number_txt are the ones dialed; empty text dials nothing.
                callPhoneArea.setOnClickListener(
                        v -> {
                            String phoneNumber = phoneNumberText.getText().toString();
                            Context context1 = getContext();
                            if (!phoneNumber.isEmpty() && context1 != null) {
                                PhoneDialer.dial(context1, phoneNumber);
                            }
                        }
                );
                String telNumber = poiProxy.get().getTelNumber();
                if (!telNumber.isEmpty()) {
                    // The displayed text is the number passed through stripPhoneFormat and
                    // formatPhoneNumber. Example: "(12) 345-6789" is shown as "12345-6789".
                    phoneNumberText.setText(formatPhoneNumber(stripPhoneFormat(telNumber)));
                    view.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                    showPhone = true;
                } else {
                    view.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                }
            }

            String name = poiProxy.get().getName();
            TextView placeNameText = view.findViewById(R.id.spot_name_txt);
            TextView addressText = view.findViewById(R.id.address_text);
            // Home points get a fixed name string. With an empty name, the address moves up to the
            // first line and the second line becomes INVISIBLE, so it keeps its space.
            if (PoiType.HOME == poiProxy.get().getPoiType()) {
                // ホームの場合、専用の名称を表示し、住所を2行目に表示
                placeNameText.setText(R.string.nav_hmi_irr008_mim_02_1);
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(poiProxy.get().getAddress());
            } else {
                if ("".equals(name)) {
                    // Name空の場合、Addressを1行目に表示し、2行目は非表示
                    placeNameText.setText(poiProxy.get().getAddress());
                    addressText.setVisibility(View.INVISIBLE);
                } else {
                    placeNameText.setText(name);
                    addressText.setVisibility(View.VISIBLE);
                    addressText.setText(poiProxy.get().getAddress());
                }
            }

            // 距離
            TextView distance = view.findViewById(R.id.distance_text);
            // The distance line is hidden when there is no context to format it.
            if (context != null) {
                distance.setVisibility(View.VISIBLE);
                distance.setText(context.getString(R.string.nav_hmi_distance, getDistanceText(poiProxy)));
            } else {
                HmiLog.logError("SelectedPointFragment", "Context is null at initializeUI");
                distance.setVisibility(View.GONE);
            }

            // 規制時はドラッグハンドルを非表示にし、カードの高さを内容に合わせる
            if (shouldUseSdl()) {
                // Under shouldUseSdl the card has no drag handle and shrinks to its content, and
                // the address, phone and detail button are hidden, overriding the visibility set
                // above.
                if (expandableView != null) {
                    expandableView.setHandleShown(false);
                    expandableView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    expandableView.requestLayout();
                }
                // 住所非表示
                addressText.setVisibility(View.INVISIBLE);
                // 電話番号非表示
                view.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                // [ もっと詳しく ] ボタン非表示
                view.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
            }

            // フッダーボタンは「経路設定」のみ
            view.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);
            TextView routeButtonText = view.findViewById(R.id.one_btn_txt);
            View buttonFrame = view.findViewById(R.id.center_btn_frame);
            routeButtonText.setText(R.string.nav_hmi_cpm004_aic_00_a);
            // During real guidance that is not DEMO and not under shouldUseSdl, the route button
            // asks whether to add the point as destination or via point; otherwise it starts a
            // route to the point directly.
            buttonFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            GuidanceState state = EventManager.getInstance().getGuidanceState();
                            if ((state instanceof GuidanceStartedState) && !shouldUseSdl()
                                    && GuidanceState.GuidanceMode.DEMO != state.getGuidanceMode()) {
                                showConfirmAddPositionDialog();
                            } else {
                                startRouteToPoi();
                            }
                        }
                    });
                }
            });

            ImageView closeButton = view.findViewById(R.id.card_close_btn);
            // The close button is wired only when both the context and the button exist.
            if (context != null && closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }

            if (expandableView != null) {
                // Restores the expand state saved in onDestroyView; showPhone tells the card
                // whether the phone row takes part in its layout.
                expandableView.applySpotDetailLayout(view, showPhone, expandableStatus);
            }
        }

        @Override
        public void onClickCard() {
            // Requests service info for the point's guide metadata; onGetServiceInfoFinished opens
            // the detail screen with such a result when shouldUseSdl is false.
            SearchPointController instance = SearchPointController.getInstance();
            if (instance != null) {
                instance.getServiceInfo(poiProxy.get().getGuideMetaData());
            } else {
                HmiLog.logError("SelectedPointFragment", "searchPointController is null at JobSwitchPoi");
            }
        }
    }

    /**
     * Strategy for registered points: tapping the card opens the icon-point detail screen with the
     * stored holder instead of requesting service info.
     */
    class FavoriteJobSwitch extends PoiJobSwitch {
        FavoriteJobSwitch() {
            super();
        }

        @Override
        public void onClickCard() {
            SparseArray<Object> args = new SparseArray<>();
            args.put(MimSinglePointFragment.STATE_NONE, poiProxy.origin());
            args.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
            // The screen change needs the parent fragment manager, which exists only while the
            // fragment is added.
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "SelectedIconPointDetailFragment", args);
            }
        }

    }

    /**
     * Strategy for search and map results: besides removing the old marker, it places a pin at the
     * point.
     */
    class SearchResultJobSwitch extends PoiJobSwitch {
        SearchResultJobSwitch() {
            super();
        }

        @Override
        public void updateMarker() {
            super.updateMarker();
            String pinIconUrl = PointIconCache.getSelectedPointIcon(getContext());
            // The selected-point icon is anchored at its bottom center, so the bottom edge of the
            // icon sits on the point's coordinates.
            Marker marker = MarkerFactory.createMarker("", poiProxy.get().getCoordinates(), pinIconUrl, new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                    10, 200000, -1, -1, "", (short) 1, null);
            // The map reports the created marker ids through this callback. The first id becomes
            // poiMarker so that removeMarkerList can delete it later, and an empty list leaves no
            // marker recorded.
            AddMarkerListParam param = new AddMarkerListParam(markerIds -> {
                markerList.clear();
                markerList.addAll(markerIds);
                if (markerIds.size() != 0) {
                    poiMarker = markerIds.get(0);
                } else {
                    poiMarker = null;
                }
            });
            param.add(marker);
            addMarkerList(param);
        }

    }

    /**
     * Each point kind supplies all six operations, and the fragment only calls them through the
     * current jobSwitch.
     */
    interface JobSwitch {
        void initializeUI(View view, Bundle args);

        void updateMarker();

        void onClickCard();

        void moveTo();

        void removeMarkerList();

        void scrollTo();
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("地点選択", "select_point", true, false);
    }

    @Override
    protected void requestDefaultDispMode() {
        // The callback stays in dispModeCallback until either outcome arrives, so onFragmentStart
        // can tell whether to defer its scroll.
        applyStoredMapData(dispModeCallback = new DispModeChangeRequest.Callback() {
            @Override
            public void onChanged(CameraHeadingModeType cameraHeadingModeType) {
                onDispModeResult(true);
            }

            @Override
            public void onCancelled() {
                onDispModeResult(false);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // Retries are cancelled before going back, so no delayed search fires after the user
        // leaves.
        resetSearchState();
        return super.handleBackPressed();
    }

    /**
     * Resets the stored expandableStatus as well as the view, so a rebuilt view also starts
     * collapsed.
     */
    public void collapseSummary() {
        if (expandableView != null) {
            expandableView.requestStatusChange(ExpandableView.ExpandableStatus.DEFAULT);
        }
        expandableStatus = ExpandableView.ExpandableStatus.DEFAULT;
    }

    @Override
    public void onAddDestinationButtonClicked(ConfirmAddPositionDialog dialog) {
        // During guidance the point becomes the destination through RouteStartClickListener;
        // otherwise a fresh route is started.
        if (EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState) {
            startRouteForType(AbsFragment.PointRole.DESTINATION);
        } else {
            // 経路探索要求
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startRouteToPoi();
                }
            });
        }
    }

    @Override
    public void onAddViaPointButtonClicked(ConfirmAddPositionDialog dialog) {
        // 経由地変更要求
        GuidanceState guidanceState = EventManager.getInstance().getGuidanceState();
        if (guidanceState instanceof GuidanceStartedState) {
            // 経路が設定されている場合
            RouteSummary selectedResult = guidanceState.getCallback();
            if (selectedResult != null) {
                RouteSearchSettings2 setting = selectedResult.getRegistry();
                if (setting != null) {
                    // Nine via points is the limit checked here: with 8 the point is added, and
                    // with 9 a toast reports the limit and nothing is added.
                    if (9 <= setting.viaPoints.size()) {
                        // 経由地設定上限に達している場合
                        if (getContext() != null) {
                            // The toast appears only if a toast fragment is found in the parent
                            // manager.
                            OnsToastFragment onsToastFragment = OnsToastFragment.find(getParentFragmentManager());
                            if (onsToastFragment != null) {
                                String messageText = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                                onsToastFragment.setToast(new NormalOnsToastObject(messageText));
                                EventManager.getInstance().requestShowNotifyMessage(onsToastFragment);
                            }
                        } else {
                            HmiLog.logError("SelectedPointFragment", "context is null at onAddViaPointButtonClicked");
                        }
                    } else {
                        startRouteForType(AbsFragment.PointRole.VIA_POINT);
                    }
                } else {
                    HmiLog.logError("SelectedPointFragment", "setting is null at onAddViaPointButtonClicked");
                }
            } else {
                HmiLog.logError("SelectedPointFragment", "selectedResult is null at onAddViaPointButtonClicked");
            }
        } else {
            // 新規経路要求
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startRouteToPoi();
                }
            });
        }
    }

    @Override
    public void onBorderIconChanged(boolean show, String uri) {
        // Shows the road info image with the given uri when show is true, and hides it otherwise.
        View view = getView();
        if (view != null) {
            CoreImageView roadInfo = view.findViewById(R.id.road_info);
            if (!show) {
                roadInfo.setVisibility(View.GONE);
            } else {
                roadInfo.setVisibility(View.VISIBLE);
                roadInfo.setCoreImageUri(uri);
            }
        } else {
            HmiLog.logError("SelectedPointFragment", "fragmentView is null at onBorderIconChanged");
        }
    }

    @Override
    public void onCancelRegisterButtonClick(FavoriteRegisterDialog dialog) {
        // Clearing the flag keeps a cancelled edit from turning the next register click into an
        // edit.
        registeringFavorite = false;
    }

    @Override
    public void onChangeInstance(OnsDialog dialog) {
        // When a dialog is recreated, the new instance replaces whichever reference is held,
        // checking removeDialog first, so the identity checks in the button callbacks still match.
        if (removeDialog != null) {
            removeDialog = dialog;
        } else if (notInstalledDialog != null) {
            notInstalledDialog = dialog;
        }
    }

    @Override
    public void onChangeRemoteCarConnectState(ConnectionState state) {
        super.onChangeRemoteCarConnectState(state);
        if (remoteCarSubview != null) {
            // Other connection states are ignored, and nothing happens while the panel is not
            // shown.
            switch (state) {
                case CONNECTED:
                    remoteCarSubview.onCarConnected();
                    break;
                case DISCONNECTED:
                    remoteCarSubview.runSelectCarPendingAction();
                    break;
            }
        }
    }

    @Override
    public void onClickCompass() {
        // Only the top visible fragment reacts, and only once the event manager reports ready.
        if (!isTopVisibleFragment()) {
            return;
        }
        if (!EventManager.getInstance().isReady()) {
            return;
        }
        MapData mapData = EventManager.getInstance().getViewState().getMapData();
        requestCameraHeadingForClickCompass(mapData.getFollowCarMode());
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        HmiLog.logDebug("SelectedPointFragment", "onClickSecondaryBtn");
        super.onClickPrimaryBtn(dialog);

        // The primary button only dismisses: the matching reference is cleared and nothing is
        // removed.
        if (removeDialog == dialog) {
            removeDialog = null;
        } else if (dialog == notInstalledDialog) {
            notInstalledDialog = null;
        }
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        super.onClickSecondaryBtn(dialog);

        // The secondary button of the delete dialog removes the stored point, keeps the list in
        // removeList and waits for onRemovePointsFinished; on the not-installed dialog it opens
        // the install page.
        if (removeDialog == dialog) {
            ArrayList removeList = new ArrayList();
            MemoryPoint point = ((MemoryPointHolder) poiProxy.origin()).getMemoryPoint();
            removeList.add(point);
            showProgressDialog(getString(R.string.nav_hmi_remove_points_doing), null, null, null);
            this.removeList = removeList;
            EventManager.getInstance().removePoints(removeList);
            removeDialog = null;
        } else if (dialog == notInstalledDialog) {
            openNaviConInstallPage();
        }
    }

    @Override
    public void onClickSetFollowCarMode() {
        // moveTo recenters on the point before the base class handles follow-car mode, and parking
        // search then stops using the current location.
        jobSwitch.moveTo();
        super.onClickSetFollowCarMode();

        if (parkingSearchManager == null) {
            return;
        }
        parkingSearchManager.setUseCurrentLocation(false);
    }

    @Override
    public void onClickStopVoiceGuide() {
        // While the player is running, the toggle applies at once and is saved. Otherwise the
        // change is only requested, and onVoiceGuidanceChanged saves it if the change is reported
        // back.
        if (voiceGuidanceState != null) {
            if (VoiceGuidancePlayer.getInstance().isStarted()) {
                if (voiceGuidanceState.enabled) {
                    VoiceGuidancePlayer.getInstance().setEnabled(false);
                    setVoiceGuidance(false);
                } else {
                    VoiceGuidancePlayer.getInstance().setEnabled(true);
                    setVoiceGuidance(true);
                }
            } else {
                if (voiceGuidanceState.enabled) {
                    EventManager.getInstance().requestSetVoiceGuidance(false);
                } else {
                    EventManager.getInstance().requestSetVoiceGuidance(true);
                }
            }
        } else {
            HmiLog.logError("SelectedPointFragment", "mVoiceGuidanceState is null at onClickStopVoiceGuide");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // selectedPoi is null on first creation, so the proxy point is used, which requires
        // poiProxy to be set already.
        PointOfInterest poi = selectedPoi == null ? poiProxy.get() : selectedPoi;
        // A NullPointerException from the manager's constructor leaves parkingSearchManager null,
        // and every later use checks for null.
        try {
            parkingSearchManager = new ParkingSearchManager(SelectedPointFragment.this, poi);
        } catch (NullPointerException e) {
            parkingSearchManager = null;
        }
        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout comes from inflateLayout, so a subclass can supply another one.
        View View = inflateLayout(inflater, container, savedInstanceState);
        jobSwitch.initializeUI(View, getArguments());

        Context mContext = getContext();
        if (mContext != null) {
            voiceGuidanceState = AppPreferences.getVoiceGuidanceState(mContext);
        } else {
            HmiLog.logDebug("SelectedPointFragment", "context is null at onCreateView");
        }
        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            iconMenuFragment.setVoiceGuideVisible(false);
            iconMenuFragment.setVoiceGuideEnabled(voiceGuidanceState.enabled);
        }

        updateSearchBarVisibility();
        // With searching enabled and the address still equal to the literal, a retry sequence
        // starts at 1 and onResume sends the next search. An existing count is kept, so recreating
        // the view does not restart the limit.
        boolean addressPending = searchEnabled && poiProxy.get().getAddress().equals("＊＊＊＊");
        if (addressPending) {
            if (retryCount == -1) {
                retryCount = 1;
            }
        }

        setupParkingSearchButton(View, null);
        HmiLog.traceOut();
        return View;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        // The marker and the parking manager are released only when the fragment itself is
        // destroyed, not when just its view goes.
        jobSwitch.removeMarkerList();

        if (parkingSearchManager != null) {
            parkingSearchManager.release();
            parkingSearchManager = null;
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDestroyView() {
        if (expandableView != null) {
            // Saves the card state so the next view is built in the same expanded state.
            expandableStatus = expandableView.getExpandableStatus();
        }
        super.onDestroyView();
    }

    @Override
    public void onEditPointsFinished(int requestCode, MemoryPointControllerResultCode returnCode, ArrayList memoryPointList) {
        String messageText;
        registeringFavorite = false;
        // Called first on every outcome, matching the showProgressDialog made before editPoints.
        markProgressReady();

        // Success needs both the SUCCESS code and at least one returned point. The first returned
        // point replaces the holder's copy and keeps the text already shown on the card.
        if (returnCode == MemoryPointControllerResultCode.SUCCESS
                && memoryPointList.size() > 0) {// 変更成功

            // メッセージ表示
            messageText = getString(R.string.nav_hmi_favorite_edit_success_message);

            MemoryPoint improvedData = (MemoryPoint) memoryPointList.get(0);
            MemoryPointHolder holder = (MemoryPointHolder) poiProxy.origin();
            holder.setMemoryPoint(improvedData);

        } else { // 変更失敗
            // On failure the card, already changed by onRegisterButtonClick, is set back to the
            // name, phone and category of the stored memory point.
            switch (returnCode) {
                // メッセージ表示
                case SYNC_ERROR:
                    messageText = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    messageText = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                case NAME_TOO_LONG_ERROR:
                    messageText = getString(R.string.nav_hmi_name_too_long_error);
                    break;
                case PHONE_PARAM_ERROR:
                    messageText = getString(R.string.nav_hmi_phone_param_error);
                    break;
                default:
                    messageText = getString(R.string.nav_hmi_other_error);
                    break;
            }

            HmiLog.logDebug("SelectedPointFragment", "onEditPoints call");
            View view = getView();
            if (view != null) {

                MemoryPoint improvedData = ((MemoryPointHolder) poiProxy.origin()).getMemoryPoint();
                TextView spotNameText = view.findViewById(R.id.spot_name_txt);
                spotNameText.setText(improvedData.getPoi().getName());
                spotNameText.setVisibility(View.VISIBLE);

                boolean showPhone = false;
                TextView phoneNumberText = view.findViewById(R.id.phone_number_txt);
                {
                    String telNumber = poiProxy.get().getTelNumber();
                    if (!telNumber.isEmpty()) {
                        view.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                        phoneNumberText.setText(formatPhoneNumber(stripPhoneFormat(telNumber)));
                        showPhone = true;
                    } else {
                        view.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                    }
                }

                if (expandableView != null) {
                    expandableView.applySpotDetailLayout(view, showPhone, expandableStatus);
                }
                placeType = improvedData.getPlaceType();

                ImageView spotTypeIcon = view.findViewById(R.id.spot_type_name_img_icon);
                spotTypeIcon.setImageResource(getPlaceTypeIcon());

                View spotTypeNameImg = view.findViewById(R.id.spot_type_name_img);
                if (spotTypeNameImg != null) {
                    spotTypeNameImg.setVisibility(View.VISIBLE);
                }
            }
        }
        // Each outcome ends with exactly one toast.
        showToast(messageText);
    }

    @Override
    public void onGetFacilityInfoFinished(int seqId, int returnCode, PointOfInterest resultPoi) {
        // Replies to older requests are dropped, so a slow reply for a previous point cannot
        // overwrite the current one.
        if (facilityRequestId != seqId) {
            return;
        }

        // Only a zero return code replaces selectedPoi, but facilityInfo is read from resultPoi in
        // every case.
        if (returnCode == 0 ) {
            selectedPoi = resultPoi;
        }
        facilityInfo = resultPoi.getFacilityInfo();

        View view = getView();
        if (view != null) {
            updateFacilityItems(view);
        }
        // Runs the action queued while waiting and then opens the gate, so a later action runs at
        // once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        readyForAction = true;
    }

    @Override
    public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode returnCode, MemoryPoint memoryPoint) {
        // A null memory point leaves the previous homePlaceNo in place.
        if (memoryPoint != null) {
            homePlaceNo = memoryPoint.getPlaceNo();
        }
    }

    @Override
    public void onGetServiceInfoFinished(int resultId, int resultCode, FacilityInfo resultList) {
        markProgressReady();

        // Under shouldUseSdl the reply only ends progress, and no detail screen opens.
        if (!shouldUseSdl()) {
            if (searchEnabled) {
                touchedSinceRetry = false;
            }

            SparseArray<Object> parcel = new SparseArray<>();
            // The detail screen receives the point wrapped as a memory point with place number -1,
            // the service result, and the search flag and name under keys 5 and 6.
            parcel.put(MimSinglePointFragment.STATE_NONE,
                    new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1,
                            poiProxy.get(), 1)));
            parcel.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
            parcel.put(MimSinglePointFragment.STATE_MARKER, resultList);
            parcel.put(5, searchEnabled);
            parcel.put(6, searchPoiName);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointDetailFragment", parcel);
            }
        }
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        // A paused fragment leaves no delayed retry on the shared handler; onResume may start the
        // next search.
        retryHandler.removeCallbacks(retrySearchRunnable);
        HmiLog.traceOut();
    }

    @Override
    public void onRegisterButtonClick(FavoriteRegisterDialog dialog) {
        // Logged as add_favorite for both editing and new registration. The copied point keeps
        // every field of the proxy point except the name and phone taken from the dialog.
        Bundle options = new LogBuilder().putPointInfo(3, poiProxy.get()).getBundle();
        sendOperationLog("add_favorite", options);

        String name = dialog.getEditedName();
        String phone = dialog.getEditedPhone();
        PointOfInterest poi = new PointOfInterest(poiProxy.get().getPoiType(),
                poiProxy.get().getCoordinates(),
                name,
                poiProxy.get().getAddress(),
                poiProxy.get().getDistance(),
                phone,
                poiProxy.get().getIconUri(),
                poiProxy.get().getHasDetailInfo(),
                poiProxy.get().getGuideMetaData(),
                poiProxy.get().getLocationHandle(),
                poiProxy.get().getPoiId(),
                poiProxy.get().getFacilityInfo());

        // Editing updates the card before the request is answered, and onEditPointsFinished
        // restores it on failure.
        if (registeringFavorite) {
            // お気に入り編集時
            View view = getView();
            if (view != null) {
                String formattedPhone = formatPhoneNumber(stripPhoneFormat(phone));
                TextView spotNameText = view.findViewById(R.id.spot_name_txt);
                spotNameText.setText(name);
                boolean showPhone = false;
                if (!formattedPhone.isEmpty()) {
                    TextView phoneNumberText = view.findViewById(R.id.phone_number_txt);
                    phoneNumberText.setText(formattedPhone);
                    view.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                    showPhone = true;
                } else {
                    view.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                }
                if (expandableView != null) {
                    expandableView.applySpotDetailLayout(view, showPhone, expandableStatus);
                }
                ArrayList memoryPointList = new ArrayList();
                // The edited point keeps the place number and group id of the stored one and takes
                // the category chosen in the dialog.
                MemoryPoint memoryPoint = new MemoryPoint(((MemoryPointHolder) poiProxy.origin()).getMemoryPoint().getPlaceNo(),
                        poi,
                        dialog.getSelectedPlaceType(),
                        ((MemoryPointHolder) poiProxy.origin()).getMemoryPoint().getGroupId());
                memoryPointList.add(memoryPoint);
                showProgressDialog(getString(R.string.nav_hmi_edit_points_doing), null, null, null);
                EventManager.getInstance().editPoints(memoryPointList);
                placeType = dialog.getSelectedPlaceType();

                ImageView spotTypeIcon = view.findViewById(R.id.spot_type_name_img_icon);
                spotTypeIcon.setImageResource(getPlaceTypeIcon());

                View spotTypeNameImg = view.findViewById(R.id.spot_type_name_img);
                if (spotTypeNameImg != null) {
                    spotTypeNameImg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // お気に入り登録時
            showProgressDialog(getString(R.string.nav_hmi_save_points_doing), null, null, null);
            // A new favorite waits for facility info. The runnable reads selectedPoi only when it
            // runs, so a point filled in by onGetFacilityInfoFinished is saved with its facility
            // data.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    PointOfInterest sourcePoi = selectedPoi == null ? poiProxy.get() : selectedPoi;
                    PointOfInterest poi = new PointOfInterest(sourcePoi.getPoiType(),
                            sourcePoi.getCoordinates(),
                            name,
                            sourcePoi.getAddress(),
                            sourcePoi.getDistance(),
                            phone,
                            sourcePoi.getIconUri(),
                            sourcePoi.getHasDetailInfo(),
                            sourcePoi.getGuideMetaData(),
                            sourcePoi.getLocationHandle(),
                            sourcePoi.getPoiId(),
                            sourcePoi.getFacilityInfo());
                    savePointToMemory(poi, PoiType.FAVORITE, dialog.getSelectedPlaceType());
                }
            };

            if (readyForAction) {
                runOnUiThreadSafe(pendingAction);
                pendingAction = null;
            }
        }
    }

    @Override
    public void onRemovePointsFinished(int requestCode, MemoryPointControllerResultCode returnCode) {
        markProgressReady();
        String messageText;

        // After removal the map target moves to the current position and the screen goes back.
        if (returnCode == MemoryPointControllerResultCode.SUCCESS) {

            // 地点削除完了メッセージ表示
            showToast(getString(R.string.nav_hmi_remove_points_finish));
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            GeoCoordinates coordinate = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
            EventManager.getInstance().requestSetTargetPoint(mapInfo, coordinate);
            HmiLog.logDebug("SelectedPointFragment", "onBackButtonClicked() call");
            onBackButtonClicked();
        } else {
            // 地点削除失敗処理
            switch (returnCode) {
                case SYNC_ERROR:
                    messageText = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    messageText = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                default:
                    messageText = getString(R.string.nav_hmi_other_error);
                    break;
            }

            showToast(messageText);
        }
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // Retries only while the count is between 0 and maxRetryCount - 1; -1 means no sequence is
        // running. Example: at 7, one more search is sent and the count becomes 8, which ends the
        // sequence.
        if (retryCount >= 0 && retryCount < maxRetryCount) {
            if (searchEnabled && poiProxy.get().getAddress().equals("＊＊＊＊")) {
                retryCount++;
                searchRequest = EventManager.getInstance().requestSearchPoi(poiProxy.get().getCoordinates());
                HmiLog.logDebug("SelectedPointFragment", "retry search poi count:" + retryCount);
            }
        }
        // Home info is refreshed on every resume so that the delete dialog can recognize the home
        // point.
        EventManager.getInstance().getHomeInfo();
        setMapCenterOffset(getView());
        updateSearchBarVisibility();
        HmiLog.traceOut();
    }

    @Override
    public void onScroll(MapInfo mapInfo, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(mapInfo, e1, e2, distanceX, distanceY);
        if (parkingSearchManager == null) {
            return;
        }
        // Scrolling the map makes parking search use the current location; onClickSetFollowCarMode
        // and updateSearchResult turn this off again.
        parkingSearchManager.setUseCurrentLocation(true);
    }

    @Override
    public void onSearchPointFinished(int searchId, int getType, int searchType, PointOfInterest poi) {
        // Only the reply to the outstanding request counts; any other reply ends the retry
        // sequence.
        if (searchRequest != null && searchRequest.getValue() == searchId) {
            PointOfInterest result = poi;
            // For a name search, the name remembered in searchName replaces the result's name.
            if (searchRequest == nameSearchRequest && poi != null) {
                result = new PointOfInterest(poi.getPoiType(),
                        poi.getCoordinates(),
                        searchName,
                        poi.getAddress(),
                        poi.getDistance(),
                        poi.getTelNumber(),
                        poi.getIconUri(),
                        poi.getHasDetailInfo(),
                        poi.getGuideMetaData(),
                        poi.getLocationHandle());
            }
            searchRequest = null;
            // A getType other than 1 is handled without the name override or retries: the result's
            // coordinates go with pointOfInterest, the point saved before the search, to
            // MapGeometry.createPoiAtCoordinates, and the point is shown at once.
            if (getType != 1 && result != null) {
                // 1件以外の場合
                resetSearchState();
                PointOfInterest poiWithCoords = MapGeometry.createPoiAtCoordinates(result.getCoordinates(), pointOfInterest);
                updateSearchResult(new AbsFragment.MapElementProxy(poiWithCoords, false));
                // Cleared so the saved point cannot affect a later reply.
                pointOfInterest = null;
            } else {
                if (result == null) {
                    resetSearchState();
                    return;
                }
                // A name set through setSearchName overrides the single result's name.
                if (!searchPoiName.equals("")) {
                    result = new PointOfInterest(result.getPoiType(),
                            result.getCoordinates(),
                            searchPoiName,
                            result.getAddress(),
                            result.getDistance(),
                            result.getTelNumber(),
                            result.getIconUri(),
                            result.getHasDetailInfo(),
                            result.getGuideMetaData(),
                            result.getLocationHandle());
                }
                // While the address still equals the literal, the reply is not shown and a retry
                // is posted after retryDelayMs (3000 ms). After a map tap the runnable is rebuilt
                // around this reply's coordinates; otherwise the current retrySearchRunnable is
                // posted again.
                boolean addressPending = searchEnabled && result.getAddress().equals("＊＊＊＊");
                if (addressPending) {
                    if (touchedSinceRetry) {
                        // The old runnable must be removed before the field is replaced, or
                        // removeCallbacks could no longer find it.
                        retryHandler.removeCallbacks(retrySearchRunnable);
                        GeoCoordinates coords = result.getCoordinates();
                        retrySearchRunnable = new Runnable() {
                            @Override
                            public void run() {
                                retrySearchPoint(coords);
                            }
                        };
                        retryHandler.postDelayed(retrySearchRunnable, retryDelayMs);
                        touchedSinceRetry = false;
                    } else {
                        retryHandler.postDelayed(retrySearchRunnable, retryDelayMs);
                    }
                } else {
                    // The address is resolved or searching is off, so the sequence ends and the
                    // result is shown.
                    resetSearchState();
                    updateSearchResult(new AbsFragment.MapElementProxy(result, false));
                }
            }
        } else {
            resetSearchState();
        }
    }

    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList elementList) {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.charging_spot_info).setVisibility(View.GONE);
        }

        // A new map element ends any retry and clears the name override and the category before it
        // is loaded.
        resetSearchState();
        searchPoiName = "";
        placeType = -1;

        SelectedMapElement selectedElement = null;
        if (elementList != null && 0 < elementList.size()) {
            selectedElement = (SelectedMapElement) elementList.get(0);
        }
        // An empty or null list closes the card.
        if (selectedElement == null) {
            goBack();
            return;
        }

        if (expandableView != null) {
            expandableView.requestStatusChange(ExpandableView.ExpandableStatus.DEFAULT);
        }

        // A POI with no name is searched by position. One with a name but no address is searched
        // by position and keeps its name, and one with both is shown as it is. Markers map to
        // favorites whose place number equals the marker tag, and restriction elements open their
        // own screen.
        switch (selectedElement.getMType()) {
            case POI:
                if (selectedElement.getMPoi().getName().isEmpty()) {
                    searchRequest = EventManager.getInstance().requestSearchPoi(selectedElement.getMPosition());
                } else if (selectedElement.getMPoi().getAddress().isEmpty()) {
                    pointOfInterest = selectedElement.getMPoi();
                    searchRequest = nameSearchRequest = EventManager.getInstance().requestSearchPoi(selectedElement.getMPosition());
                    searchName = selectedElement.getMPoi().getName();
                } else {
                    PointOfInterest mapPoi = selectedElement.getMPoi();
                    updateSearchResult(new AbsFragment.MapElementProxy(mapPoi, true));
                }
                break;
            case MARKER:
                ArrayList memoryPoints = FavoritePointManager.getMemoryPoints();
                Marker marker = selectedElement.getMMarker();
                // Each matching favorite calls updateSearchResult, so with several matches the
                // last one stays shown.
                for (Object o : memoryPoints) {
                    MemoryPoint memory = (MemoryPoint) o;
                    if (!marker.getTag().equals(String.valueOf(memory.getPlaceNo()))) {
                        continue;
                    }
                    MemoryPointHolder pointHolder = new MemoryPointHolder();
                    pointHolder.setMemoryPoint(memory);
                    placeType = pointHolder.getMemoryPoint().getPlaceType();
                    updateSearchResult(new AbsFragment.CommonPointProxy(pointHolder));
                }
                break;
            case REGULATION:
                selectedPoi = null;
                SparseArray<Object> parcel = new SparseArray<>();
                parcel.put(1, selectedElement);
                if (isAdded()) {
                    requestScreenChangeDeferred(getParentFragmentManager(), "SelectedRestrictionInformationFragment", parcel);
                }
                break;
            default:
                HmiLog.logDebug(getLogTag(), "onSelectElementListOnMap : default");
                break;
        }
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement element) {
    }

    @Override
    public void onSendPointToRemoteCarFinished(boolean apiResult) {
        super.onSendPointToRemoteCarFinished(apiResult);

        if (remoteCarSubview != null) {
            remoteCarSubview.notifySendResult(apiResult);
        }
    }

    /**
     * Only the top visible fragment updates the heading-mode icon.
     */
    @Override
    public void onSetCameraHeadingModeFinished(int requestCode, int returnCode, MapInfo mapInfo, CameraHeadingModeType headingModeType) {
        if (!isTopVisibleFragment()) {
            return;
        }

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        MapData mapData = EventManager.getInstance().getViewState().getMapData();

        updateHeadingModeIcon(iconMenuFragment,
                mapData.getFollowCarMode(),
                headingModeType);
    }

    /**
     * Only the top visible fragment updates the heading mode from the new map data.
     */
    @Override
    public void onSetMapDataFinished(int requestId, int returnCode, MapInfo mapInfo) {
        if (!isTopVisibleFragment()) {
            return;
        }

        MapData mapData = EventManager.getInstance().getViewState().getMapData();

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        updateHeadingModeByMapData(iconMenuFragment, mapData);
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();

        // A registered point is refreshed from FavoritePointManager. Facility info is then
        // requested again, and actions wait until it arrives.
        if (poiProxy.origin() instanceof MemoryPointHolder) {
            MemoryPointHolder memoryPointHolder = (MemoryPointHolder) poiProxy.origin();
            MemoryPoint updatedPoint = FavoritePointManager.findMemoryPoint(memoryPointHolder.getMemoryPoint());
            memoryPointHolder.setMemoryPoint(updatedPoint);
        }
        selectedPoi = null;
        readyForAction = false;
        facilityRequestId = EventManager.getInstance().getFacilityInfo(poiProxy.get());

        HmiLog.traceOut();
    }

    @Override
    public void onTouchMapEvent(MotionEvent motionEvent) {
        // Only portrait collapses the visible card, but the stored state becomes DEFAULT in any
        // orientation, so a rebuilt view starts collapsed.
        int orientation = getResources().getConfiguration().orientation;
        if (expandableView != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            expandableView.requestStatusChange(ExpandableView.ExpandableStatus.DEFAULT);
        }
        expandableStatus = ExpandableView.ExpandableStatus.DEFAULT;
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        placeType = -1;
        searchPoiName = "";
        // A tap during a retry sequence cancels the posted retry and marks it, so the next
        // pending-address reply builds a retry at that reply's coordinates.
        if (retryCount < maxRetryCount && searchEnabled) {
            retryHandler.removeCallbacks(retrySearchRunnable);
            touchedSinceRetry = true;
        }
        selectedPoi = null;
        IntegerValueHolder idHolder = EventManager.getInstance().requestSearchPoi(geoCoordinates);
        // The new id replaces searchRequest only when it is not -1.
        if (-1 != idHolder.getValue()) {
            searchRequest = idHolder;
        }
    }

    @Override
    public void onVoiceGuidanceChanged(boolean enabled) {
        setVoiceGuidance(enabled);
    }

    @Override
    public void requestSetSearchBarVisibilityIfNeeded() {
        updateSearchBarVisibility();
    }

    private void showPointOfInterest(PointOfInterest poiInGuide) {
        onPointSelected(poiInGuide);
    }

    private void setVoiceGuidance(boolean enabled) {
        // Saves the state to preferences and updates the icon menu; with no stored state, nothing
        // changes and only an error is logged.
        if (voiceGuidanceState != null) {
            voiceGuidanceState.enabled = enabled;

            Context mContext = getContext();
            if (mContext != null) {
                AppPreferences.saveVoiceGuidanceState(mContext, voiceGuidanceState);
            } else {
                HmiLog.logDebug("SelectedPointFragment", "context is null at changeVoiceGuidance");
            }

            IconMenuFragment iconMenu = findIconMenuFragment();
            if (iconMenu != null) {
                iconMenu.setVoiceGuideEnabled(voiceGuidanceState.enabled);
            }
        } else {
            HmiLog.logError("SelectedPointFragment", "mVoiceGuidanceState is null at changeVoiceGuidance");
        }
    }

    @Override
    protected void onFragmentStart(Bundle resultBundle) {
        super.onFragmentStart(resultBundle);

        jobSwitch.updateMarker();
        // While a display-mode change is pending, the scroll is kept in scrollRunnable for
        // onDispModeResult to post, and it checks visibility again when it runs.
        if (dispModeCallback != null) {
            scrollRunnable = () -> {
                if (isTopVisibleFragment()) {
                    jobSwitch.scrollTo();
                }
            };
        } else {
            jobSwitch.scrollTo();
        }
    }

    /**
     * Keeps only digits and the characters - * + #, dropping spaces, brackets and anything else.
     * Example: "+1 (234) 567" becomes "+1234567", and a string with none of these characters gives
     * "".
     */
    String stripPhoneFormat(String str) {
        StringBuffer sb = new StringBuffer();
        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case '-':
                case '*':
                case '+':
                case '#':
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Name that onSearchPointFinished puts on a single search result; resetSearchState clears it.
     */
    public void setSearchName(String name) {
        searchPoiName = name;
    }

    /**
     * In landscape the map center shifts horizontally by half the map width minus half the dummy
     * layout width. Example: a 1920 px map and an 800 px dummy give 960 - 400 = 560 px. In every
     * other case the offset is 0,0, and the method returns false only when there is no view.
     */
    @Override
    protected boolean setMapCenterOffset(View fragmentView) {
        boolean result;
        if (fragmentView != null) {
            View mapSurfaceView = fragmentView.getRootView().findViewById(R.id.map_surface_view);
            PixelCoordinates pixcels = null;
            if (mapSurfaceView == null || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            } else {
                View dummyLayout = fragmentView.findViewById(R.id.nav_hmi_spot_detail_parent_dummy);
                if (null == dummyLayout) {
                } else {
                    float gravityOffset = (mapSurfaceView.getWidth() / 2.0f) - ((float) dummyLayout.getWidth() / 2);
                    pixcels = new PixelCoordinates(gravityOffset, 0);
                }
            }
            if (pixcels == null) {
                pixcels = new PixelCoordinates(0, 0);
            }
            requestSetCenterOffsetByPixel(pixcels);
            result = true;
        } else {
            HmiLog.logError("SelectedPointFragment", "fragmentView is null at setMapCenterOffset");
            result = false;
        }
        return result;
    }

    /**
     * Turns on retrying for pending addresses; resetSearchState turns it off again.
     */
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    @Override
    public String getFragmentName() {
        return "SelectedPointFragment";
    }

    /**
     * Shows a charging badge based on the first EV charging station only: quick charging when it
     * has fast charging, otherwise normal charging. It stays hidden under shouldUseSdl, with no
     * facility info or no stations, or when a view or the drawable is missing.
     */
    protected void updateChargingSpotInfo(View view) {
        if (shouldUseSdl()) {
            return;
        }
        if (view == null) {
            return;
        }

        View chargingSpotInfo = view.findViewById(R.id.charging_spot_info);
        if (chargingSpotInfo == null) {
            return;
        }

        chargingSpotInfo.setVisibility(View.GONE);

        Context context = getContext();

        if (context == null) {
            return;
        }

        if (facilityInfo == null || facilityInfo.getMEVChargingStationInfo().size() == 0) {
            return;
        }
        TextView textView = chargingSpotInfo.findViewById(R.id.charging_spot_info_text);
        if (textView == null) {
            return;
        }
        int iconId = R.mipmap.nav_hmi_charging_spot_info_usually_icon;
        int textId = R.string.nav_hmi_charging_spot_info_usually_charging;
        if (facilityInfo.getMEVChargingStationInfo().get(0).getHasFastCharging()) {
            iconId = R.mipmap.nav_hmi_charging_spot_info_quick_icon;
            textId = R.string.nav_hmi_charging_spot_info_quick_charging;
        }
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), iconId, context.getTheme());
        if (drawable == null) {
            return;
        }
        chargingSpotInfo.setVisibility(View.VISIBLE);
        textView.setText(textId);
        // Bounds must be set by hand because setCompoundDrawables draws with the drawable's own
        // bounds and does not use its intrinsic size.
        drawable.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_width),
                getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_height));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected AbsFragment.SavePointCallback createSavePointCallback() {
        return new AbsFragment.SavePointCallback();
    }

    /**
     * Rebuilds the facility rows from facilityInfo, adding one titled row for each non-empty
     * field; under shouldUseSdl the rows are only cleared.
     */
    private void updateFacilityItems(View view) {
        if (facilityInfo != null) {
            LinearLayout facilityLayout = view.findViewById(R.id.facility_items);
            facilityLayout.removeAllViews();

            if (shouldUseSdl()) {
                // 規制時は施設情報を表示しない
            } else {
                boolean isUpdate = false;
                View callPhoneArea = view.findViewById(R.id.phone_number_area);
                // The facility phone is listed only when the card's own phone row is missing or
                // not visible, so a number is not shown twice.
                if ((callPhoneArea == null) || (callPhoneArea.getVisibility() != View.VISIBLE)) {
                    String telNumber = facilityInfo.getMTelNumber();
                    if (telNumber.length() > 0) {
                        addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_1, telNumber);
                        isUpdate = true;
                    }
                }

                String info = facilityInfo.getMInfo();
                if (info.length() > 0) {
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_2, info);
                    isUpdate = true;
                }

                String service = facilityInfo.getMService();
                if (service.length() > 0) {
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_3, service);
                    isUpdate = true;
                }

                String businessHours = facilityInfo.getMBusinessHours();
                if (businessHours.length() > 0) {
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_6, businessHours);
                    isUpdate = true;
                }

                String closed = facilityInfo.getMClosed();
                if (closed.length() > 0) {
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_7, closed);
                    isUpdate = true;
                }

                String parkingText = facilityInfo.getMPoiParkingText();
                if (parkingText.length() > 0) {
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_8, parkingText);
                    isUpdate = true;
                }

                String reservationUrl = facilityInfo.getMReservationUrl();
                if (reservationUrl.length() > 0) {
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_9, reservationUrl);
                    isUpdate = true;
                }

                ArrayList<EVChargingStationInfo> evChargingStationInfo = facilityInfo.getMEVChargingStationInfo();
                if (evChargingStationInfo.size() > 0) {
                    String note = evChargingStationInfo.get(0).getNote();
                    if (note.length() > 0) {
                        addFacilityItem(facilityLayout, R.string.nav_hmi_bev_about_use_info, note);
                        isUpdate = true;
                    }
                }

                // Entries are joined with the platform line separator and nothing follows the last
                // one: ["a","b","c"] becomes three lines.
                ArrayList<String> cpInfo = facilityInfo.getMCpInfo();
                if (cpInfo.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < cpInfo.size(); i++) {
                        sb.append(cpInfo.get(i));
                        if (i < cpInfo.size() - 1) {
                            sb.append(System.lineSeparator());
                        }
                    }
                    addFacilityItem(facilityLayout, R.string.nav_hmi_irr019_mim_00_2_a, sb.toString());
                    isUpdate = true;
                }

                // Any added row makes the card lay out again with true passed as the phone flag.
                if (isUpdate) {
                    if (expandableView != null) {
                        expandableView.applySpotDetailLayout(view, true, expandableStatus);
                    }
                }
                updateChargingSpotInfo(view);
            }
        } else {
            HmiLog.logError("SelectedPointFragment", "initializeUIFacilityInfo mFacilityInfo is null.");
        }
    }

    @Override
    protected void onScreenChange(String screenName) {
        super.onScreenChange(screenName);
        // Leaving for another screen removes the marker and collapses the card.
        jobSwitch.removeMarkerList();
        collapseSummary();
    }

    /**
     * Applies a new point: it switches the strategy and proxy, clears selectedPoi and
     * readyForAction, requests facility info, redraws the card and marker, scrolls to the point
     * and sets it as the parking destination. An unknown proxy type changes nothing.
     */
    private void updateSearchResult(PointOfInterestProxy data) {
        if (!setSearchResult(data)) {
            HmiLog.logDebug("SelectedPointFragment", "updateSearchResult : data is unknown");
            return;
        }

        selectedPoi = null;
        readyForAction = false;
        facilityRequestId = EventManager.getInstance().getFacilityInfo(poiProxy.get());

        View view = getView();
        if (view != null) {
            jobSwitch.initializeUI(view, null);
            jobSwitch.updateMarker();
            jobSwitch.scrollTo();
        } else {
            HmiLog.logDebug("SelectedPointFragment", "updateSearchResult#run : fragmentView is null");
        }
        if (parkingSearchManager == null) {
            return;
        }
        // selectedPoi was cleared above, so this is always the proxy's point.
        PointOfInterest poi = selectedPoi == null ? poiProxy.get() : selectedPoi;
        parkingSearchManager.setDestination(poi);
        parkingSearchManager.setUseCurrentLocation(false);
    }

    /**
     * A MapElementProxy gets the search-result strategy with a pin marker, and a CommonPointProxy
     * gets the favorite strategy. Anything else returns false and leaves poiProxy and jobSwitch
     * unchanged.
     */
    public boolean setSearchResult(Object searchResult) {
        if (searchResult instanceof AbsFragment.MapElementProxy) {
            HmiLog.logDebug("SelectedPointFragment", "setSearchResult : data is PointOfInterest isMapElement " + ((AbsFragment.MapElementProxy) searchResult).isMapElement());
            jobSwitch = new SearchResultJobSwitch();
            poiProxy = (PointOfInterestProxy) searchResult;
        } else {
            if (searchResult instanceof AbsFragment.CommonPointProxy) {
                HmiLog.logDebug("SelectedPointFragment", "setSearchResult : data is MemoryPoint");
                jobSwitch = new FavoriteJobSwitch();
                poiProxy = (PointOfInterestProxy) searchResult;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Success and cancel end the same way: the deferred scroll is posted to the calling thread's
     * looper, so it runs after this callback returns.
     */
    protected void onDispModeResult(boolean success) {
        dispModeCallback = null;
        if (scrollRunnable != null) {
            Runnable runnable = scrollRunnable;
            scrollRunnable = null;
            new Handler(Looper.myLooper()).post(runnable);
        }
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.nav_hmi_fragment_selected_point, container, false);
    }

    /**
     * Does nothing once the count reaches maxRetryCount. Setting pointOfInterest to the shown
     * point lets onSearchPointFinished combine it with the coordinates of a reply whose getType is
     * not 1.
     */
    private void retrySearchPoint(GeoCoordinates coords) {
        if (retryCount < maxRetryCount) {
            HmiLog.logDebug("SelectedPointFragment", "retrySearchPoint count:" + retryCount);
            pointOfInterest = poiProxy.get();
            searchRequest = EventManager.getInstance().requestSearchPoi(coords);
            retryCount++;
        }
    }

    /**
     * resultBundle must be non-null. The marker is redrawn on every return, but the map scrolls
     * back only when START_TRIGGER is 2 and START_FROM is not MultiModalFragment.
     */
    @Override
    protected void onFragmentBack(Bundle resultBundle) {
        jobSwitch.updateMarker();
        super.onFragmentBack(resultBundle);

        if (!Objects.equals(resultBundle.getString("START_FROM"), "MultiModalFragment")) {
            if (resultBundle.getInt("START_TRIGGER") == 2) {
                jobSwitch.scrollTo();
            }
        }
    }

    @Override
    public boolean isFullscreenOnly() {
        return true;
    }

    /**
     * Under shouldUseSdl the base class is bypassed: progress ends and the point goes straight to
     * notifyArrivalRoadKind with UNKNOWN.
     */
    @Override
    public void onPointSelected(final PointOfInterest poi) {
        if (shouldUseSdl()) {
            markProgressReady();
            notifyArrivalRoadKind(RoadKind.UNKNOWN);
        } else {
            super.onPointSelected(poi);
        }
    }

    /**
     * Inflates one title and body row. With a null parent, the row root's layout attributes are
     * not applied, so addView gives the row the parent's default layout params.
     */
    void addFacilityItem(LinearLayout parent, int itemTextId, String value) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View child = inflater.inflate(R.layout.nav_hmi_spot_detail_information_frame_item, null);

        TextView itemTitle = child.findViewById(R.id.item_title);
        itemTitle.setText(itemTextId);
        TextView itemBody = child.findViewById(R.id.item_body_txt);
        itemBody.setText(value);

        parent.addView(child);
    }

    @Override
    protected void confirmStopGuidance(SparseArray extras, final Runnable stopGuidanceTask) {
        // Wraps the stop task. With a point present, guidance is stopped here and, after 100 ms,
        // route setting for the point starts with a progress dialog; without one the original task
        // runs.
        super.confirmStopGuidance(extras, new Runnable() {
            @Override
            public void run() {
                if (poiProxy != null) {
                    stopGuidance();

                    Handler mainHandler = new Handler(Looper.myLooper());
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);
                            PointOfInterest poi = selectedPoi == null ? poiProxy.get() : selectedPoi;
                            onPointSelected(poi);
                        }
                    }, 100);
                } else {
                    if (stopGuidanceTask != null) {
                        stopGuidanceTask.run();
                    }
                }
            }
        });
    }

    @Override
    public void notifyArrivalRoadKind(RoadKind roadKind) {
        // VIA is chosen only for the VIA_POINT role, and any other role becomes DESTINATION. The
        // toll-road flag is true only for TOLLROAD.
        SparseArray<Object> parcel = new SparseArray<>();
        PointOfInterest poi = selectedPoi == null ? poiProxy.get() : selectedPoi;
        RoutePointInfo params = new RoutePointInfo(poi,
                AbsFragment.PointRole.VIA_POINT == pointRole ? RoutePointType.VIA : RoutePointType.DESTINATION,
                RoadKind.UNKNOWN, new ArrivalRoadInfo(roadKind, roadKind == RoadKind.TOLLROAD, false));
        GuidanceState state = EventManager.getInstance().getGuidanceState();
        // During real guidance outside shouldUseSdl the point goes to the route guide screen under
        // keys 100 and 3. Otherwise it goes to the edit-destination screen if that screen is
        // already in the manager, or else to the multi-modal screen.
        if (state instanceof GuidanceStartedState && !shouldUseSdl() && (GuidanceState.GuidanceMode.DEMO != state.getGuidanceMode())) {
            parcel.put(100, 4);
            parcel.put(3, params);
            requestScreenChangeDeferred(getParentFragmentManager(), "RouteGuideFragment", parcel);
        } else {
            parcel.put(1, params);
            FragmentManager fm = getParentFragmentManager();
            if (null != fm.findFragmentByTag("MultiModalEditDestinationFragment")) {
                requestScreenChangeDeferred(fm, "MultiModalEditDestinationFragment", parcel);
            } else {
                requestScreenChangeForMultiModal(fm, parcel);
            }
        }
    }

    private void startRouteForType(AbsFragment.PointRole role) {
        // Goes through UiDispatcher like the other click handlers, with the role that the listener
        // will set on the fragment.
        UiDispatcher.dispatch(new RouteStartClickListener(this, role));
    }

    // --------------------------------------------------------------------
    // リスナーの登録
    // --------------------------------------------------------------------
    protected View.OnClickListener favoriteButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    SelectedPointFragment.this.onFavoriteClicked(v);
                }
            });
        }
    };


    /**
     * Opens the send-to-car panel for the point; the dismiss listener clears remoteCarSubview, so
     * connection and send callbacks stop reaching the panel.
     */
    private final View.OnClickListener navigateButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    remoteCarSubview = new SendToCarView(poiProxy.get());
                    remoteCarSubview.setOnDismissListener(result -> remoteCarSubview = null);
                    remoteCarSubview.attachTo(SelectedPointFragment.this);
                }
            });
        }
    };


    /**
     * Sends the point when isNaviConApplicationInstalled is true; otherwise it shows the
     * not-installed dialog, whose secondary button opens the install page.
     */
    private final View.OnClickListener sendToNaviConListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    if (isNaviConApplicationInstalled()) {
                        if (poiProxy != null) {
                            sendPointInformationToNaviCon(poiProxy.get());
                        } else {
                            HmiLog.logDebug("SelectedPointFragment", "mPoi is null at SelectedPointFragment#onClick");
                        }
                    } else {
                        showNotInstalledDialog();
                    }
                }
            });
        }
    };

    /**
     * Both the demo stop and the normal stop are requested with the same route info; without a
     * route summary nothing is sent.
     */
    private void stopGuidance() {
        ApplicationInfo info = EventManager.getInstance().getApplicationInfo();
        RouteSummary result = EventManager.getInstance().getGuidanceState().getCallback();
        if (result != null) {
            EventManager.getInstance().requestStopDemoGuidance(result.getRouteInfo());
            EventManager.getInstance().requestStopGuidance(info, result.getRouteInfo());
        }
    }

    /**
     * Kept in notInstalledDialog so that the button callbacks can recognize it by identity.
     */
    private void showNotInstalledDialog() {
        notInstalledDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitle(getString(R.string.nav_hmi_navi_con_application_not_installed_title))
                .setMessage(getString(R.string.nav_hmi_navi_con_application_not_installed_message))
                .setButtons(R.string.nav_hmi_gpu002_ons_22_a, R.string.nav_hmi_gpu002_ons_22_b)
                .setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_VISIBLE)
                .create();
        EventManager.getInstance().requestShowResultDialog(notInstalledDialog, OnsDialog.class.getName(), this);
    }

    /**
     * Works like RouteStartClickListener but leaves pointRole unchanged and always logs
     * DESTINATION. When readyForAction is false, the work waits in pendingAction for facility
     * info.
     */
    private void startRouteToPoi() {
        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);
        pendingAction = new Runnable() {
            @Override
            public void run() {
                Bundle options = new LogBuilder().putPointInfo(3, poiProxy.get()).putRoutePointType(EventManager.RoutePointType2.DESTINATION).getBundle();
                sendOperationLog("route", options);
                PointOfInterest poi = selectedPoi != null ? selectedPoi : poiProxy.get();
                showPointOfInterest(poi);
            }
        };
        if (readyForAction) {
            runOnUiThreadSafe(pendingAction);
            pendingAction = null;
        }
    }

    // 電話番号の表示形式（現状は整形せずそのまま返す）
    String formatPhoneNumber(String str) {
        return str;
    }

    /**
     * Same mapping as the switch in initializeUI; the default pin covers -1, 0 and any value above
     * 12.
     */
    private int getPlaceTypeIcon() {
        int resId = 0;
        switch (placeType) {
            case 1:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_star_default;
                break;
            case 2:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default;
                break;
            case 3:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_building_default;
                break;
            case 4:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_heart_default;
                break;
            case 5:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_flag_default;
                break;
            case 6:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_home_default;
                break;
            case 7:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default;
                break;
            case 8:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_meal_default;
                break;
            case 9:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default;
                break;
            case 10:
                resId = R.mipmap.nav_search_result_list_index_icon_leisure_default;
                break;
            case 11:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_sports_default;
                break;
            case 12:
                resId = R.mipmap.nav_hmi_search_result_list_index_icon_family_default;
                break;
            default:
                resId = R.mipmap.nav_hmi_target_red_icon;
                break;
        }
        return resId;
    }
}
