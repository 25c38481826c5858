/*
 * Shows a detail card for one map point, with buttons to register, edit or delete it as a
 * favorite, to send it onward, and to start a route. setSearchResult must supply the point before
 * onCreateView, where initializeUI fills the card. onStart asks for POI info under requestId, and
 * onPoiReceived stores the reply as overridePoi and facilityInfo. Route and save actions wait in
 * pendingAction while isResumeReady is false, and onPoiReceived runs them. Map taps and selections
 * send a new search; onSearchPointResult matches the reply to searchRequest, then either schedules
 * a delayed retry on the main handler or shows the new point through updateSearchResult.
 */
package app.guide;

import android.app.Activity;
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

import jp.co.ralmetro.hmi.common.SingleClickDetector;
import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import app.map.RouteSearchSetting;
import app.map.RouteSummary;
import app.map.SettingsStore;

import app.audio.AudioGuidancePlayer;
import app.audio.CameraHeadingController;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;

import app.fragment.SelectedPointDetailFragment;

import app.guidance.BaseGuidanceListener;
import app.guidance.RouteGuidanceHandler;

import app.log.AnalyticsBundleBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import app.log.PhoneDialer;

import app.navi.fragment.AbsNaviFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;

import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import app.dialog.IconMenuFragment2;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import app.dialog.OnsToastFragment2;
import app.dialog.SnackBarToast;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.CoreImageView;
import jp.co.ralmetro.hmi_for_sdl.common.parts.ExpandableView;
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
import jp.co.ralmetro.navi.SelectedMapElement;

/**
 * これは地点詳細画面を表示するFragmentです。
 */

public class SelectedPointFragment2 extends MapScreenFragment
        implements FavoriteRegisterDialog.FavoriteActionListener {

    /**
     * Static, so one handler is shared by every instance. It posts to the main looper, which is
     * why onPause, resetSearchState and onMapTapped must remove retrySearchRunnable explicitly.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()); // メインスレッド用Handler

    // Screen mode and layout configuration
    private int detailWidth = 0;
    /**
     * detailHeight, with detailWidth above and footerHeight below, stays 0 until the first SDL
     * initializeUI stores a scaled size. Later calls reuse the stored value, so a 500 px wide
     * detail becomes 400 px once, not 320 px on a second call.
     */
    private int detailHeight = 0;
    private int footerHeight = 0;
    /**
     * Set through setRetryFlag before the view is created; onCreateView reads it. It turns on the
     * delayed re-search for results whose address is the placeholder literal compared in this
     * class.
     */
    private boolean retryFlag = false;
    /**
     * When not empty, it replaces the name of every search result in onSearchPointResult and is
     * passed to the detail screen under key 6. Map taps and element selections reset it to "".
     */
    private String searchNameOverride = "";
    /**
     * -1 means the retry cycle has not started; onCreateView moves it to 1. onResume and
     * retrySearchPoint each add one per search, but only while it is below maxRetryCount. Starting
     * at 1, that allows at most 7 further searches before it reaches 8 and stops.
     */
    private int searchRetryCount = -1; // Retry count limited to maximum of 8 times
    private final int maxRetryCount = 8;
    /**
     * Set by onMapTapped when a retry was pending. The next placeholder result then rebinds
     * retrySearchRunnable to that result's coordinates instead of reposting the old one.
     */
    private boolean retrySuppressed = false;
    /**
     * Delay in milliseconds before a placeholder-address result is searched again: 3000 ms.
     */
    private final int retryDelayMs = 3000;
    /**
     * Values 1 to 12 are favorite categories, each with its own icon. Any other value, including
     * the -1 written on taps and selections, gives the default red icon and the non-favorite
     * button layout.
     */
    private int placeType;

    @Override
    protected LogItem createHeaderConfig() {
        return new LogItem("地点選択", "select_point", true, false);
    }
    // Interfaces
    interface PointViewController {
        void initializeUI(View fragmentView, Bundle bundle);
        void updateMarker();
        void moveTo();
        void removeMarkerList();
        void scrollTo();
    }

    // Point data
    private ArrayList favoriteList;
    /**
     * get() returns the displayed POI. origin() is cast to MemoryPointHolder wherever the point is
     * a saved favorite.
     */
    PointOfInterestProxy searchResult; // 検索結果(表示地点)
    /**
     * POI from the requestPoiInfo reply, kept only when its status is 0. Routing and saving prefer
     * it over searchResult.get(). It is cleared whenever a new point is requested, so a reply for
     * an older point never applies.
     */
    PointOfInterest overridePoi;
    /**
     * Taken from the first marker returned in MarkerPointViewController's callback.
     * removeMarkerList clears it only when removeMarkers returns 0.
     */
    private Marker poiMarker; // 表示された地点マーカ

    /**
     * Replaced by MarkerPointViewController in setSearchResult, so the choice must be made before
     * onCreateView calls initializeUI.
     */
    private PointViewController pointViewController = new DefaultPointViewController();

    // Request options
    private IntegerValueHolder searchRequest;
    /**
     * Like searchRequest above, this holds the request token from requestSearch. It is set only
     * for a POI element that has a name but no address; when the matching result arrives,
     * pendingName replaces the result's name.
     */
    private IntegerValueHolder lastSearchRequest;
    /**
     * Name of the tapped POI element, kept until its address search returns.
     */
    private String pendingName;

    /**
     * pendingDeleteDialog and notInstalledDialog record which dialog is open, so the shared
     * confirm and primary callbacks can tell which one fired. Each is reset to null once handled.
     */
    private OnsDialog pendingDeleteDialog = null;
    private OnsDialog notInstalledDialog = null;

    // Expandable view
    private ExpandableView expandableView;
    /**
     * Place number from onMemoryPointResult. When it equals the shown favorite's place number, the
     * delete dialog uses a different message id.
     */
    private int currentPlaceNo = -1;
    /**
     * True from the edit button click until the edit dialog is cancelled or onMemoryPointsList
     * reports back. onSave uses it to choose between editing the favorite and registering a new
     * one.
     */
    private boolean editingFavorite = false;
    /**
     * Token of the latest requestPoiInfo call. onPoiReceived drops replies with any other code.
     */
    private int requestId = -1;

    // Charging spot information
    private FacilityInfo facilityInfo = null;

    // Sound settings
    private SettingsStore.VoiceGuidanceSetting voiceGuidanceState;

    // Camera heading listener
    private CameraHeadingController.CameraHeadingListener cameraModeListener;

    /**
     * An action that needs the POI info reply. It is stored here while isResumeReady is false and
     * run then cleared by onPoiReceived; SelectedPointRouteAction writes it too.
     */
    Runnable pendingAction = null;
    /**
     * False from onStart until onPoiReceived handles the matching reply. While false, actions are
     * stored in pendingAction instead of being run.
     */
    Boolean isResumeReady = true;

    /**
     * Re-searches at the coordinates of the current searchResult. onSearchPointResult may replace
     * it with a runnable bound to fixed coordinates, and the removeCallbacks calls must target
     * whichever instance is current.
     */
    Runnable retrySearchRunnable = new Runnable() {
        @Override
        public void run() {
            retrySearchPoint(searchResult.get().getCoordinates());
        }
    };

    /**
     * Attached to the edit button when the point is a favorite. It is passed through
     * uiDispatcher.dispatch, and onFavoriteClicked still checks the view id.
     */
    protected View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    onFavoriteClicked(view);
                }
            });
        }
    };

    /**
     * Used for the send button of a non-favorite point. When isFavoritePoint() is true it sends
     * searchResult.get() through sendToNaviCon; otherwise it opens the not-installed dialog, whose
     * confirm leads to showInstallGuide.
     */
    private final View.OnClickListener navigateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    if (isFavoritePoint()) {
                        if (searchResult != null) {
                            sendToNaviCon(searchResult.get());
                        } else {
                            Logger.debug("SelectedPointFragment", "mPoi is null at SelectedPointFragment#onClick");
                        }
                    } else {
                        showNotInstalledDialog();
                    }
                }
            });
        }
    };

    /**
     * Keeps only digits and the characters *, #, - and +, in their original order. For example
     * "(03) 1234-5678" becomes "031234-5678", and an empty string gives "". length() is called on
     * the argument, so null is not accepted.
     */
    String stripNonPhoneChars(String number) {
        StringBuffer stripped = new StringBuffer();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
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
                case '*':
                case '#':
                case '-':
                case '+':
                    // No break here: control falls into default, whose break only leaves the
                    // switch, so each listed character is appended once.
                    stripped.append(c);
                default:
                    break;
            }
        }
        return stripped.toString();
    }

    /**
     * Adds a marker with the selected-point icon, anchored centre-bottom at the point's
     * coordinates. super.updateMarker first removes the previous marker, so two markers are not
     * left on the map.
     */
    private class MarkerPointViewController extends DefaultPointViewController {
        @Override
        public void updateMarker() {
            super.updateMarker();

            String imageUrl = PointIconCache.getSelectedPointIconUrl(getContext());
            Marker marker = MarkerFactory.createMarker("", searchResult.get().getCoordinates(), imageUrl, new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM), 10, 200000, -1, -1, "", (short) 1, null);
            AddMarkerListParam resultList = new AddMarkerListParam(new AddMarkerListParam.WaitResultsListener() {
                @Override
                public void onFinishedWait(ArrayList markerArray) {
                    // Runs when the markers have been added. markerList is replaced with exactly
                    // what was added, and the first entry becomes poiMarker for later removal.
                    markerList.clear();
                    markerList.addAll(markerArray);

                    // With an empty result poiMarker becomes null, so removeMarkerList has nothing
                    // to remove.
                    if (markerArray.size() != 0) {
                        poiMarker = (Marker) markerArray.get(0);
                    } else {
                        poiMarker = null;
                    }
                }
            });

            resultList.add(marker);
            showResults(resultList);
        }
    }

    /**
     * Builds the card from searchResult and handles scrolling. Its updateMarker only removes the
     * previous marker; the marker subclass adds a new one.
     */
    private class DefaultPointViewController implements PointViewController {
        @Override
        public void initializeUI(View fragmentView, Bundle bundle) {
            // Registers the fragment as the icon menu listener and sets the compass to the current
            // camera heading.
            IconMenuFragment2 iconMenuFragment = getIconMenuFragment();
            if (iconMenuFragment != null) {
                iconMenuFragment.setIconMenuListener(SelectedPointFragment2.this);
                iconMenuFragment.setCompassDirection(NaviEventManager.getInstance().getGuidanceEventState().getMapData().getCameraHeadingAngle());
            } else {
                Logger.error("SelectedPointFragment", "initializeUI : iconMenuFragment is null");
            }

            expandableView = fragmentView.findViewById(R.id.nav_hmi_spot_summary_parent_frame_layout);

            // SDL layout: the detail frame is cut to 80% and the footer to 90% of their layout
            // sizes. The cached fields keep repeated calls from shrinking them again.
            if (isSdlAvailable()) {
                View detail = fragmentView.findViewById(R.id.spot_detail_frame);
                detailWidth = (detailWidth == 0) ? (int) (detail.getLayoutParams().width * 0.8) : detailWidth;
                detailHeight = (detailHeight == 0) ? (int) (detail.getLayoutParams().height * 0.8) : detailHeight;
                detail.getLayoutParams().width = detailWidth;
                detail.getLayoutParams().height = detailHeight;
                detail.requestLayout();

                View frame = fragmentView.findViewById(R.id.footer_btn_frame);
                footerHeight = (footerHeight == 0) ? (int) (frame.getLayoutParams().height * 0.9) : footerHeight;
                frame.getLayoutParams().height = footerHeight;
                frame.requestLayout();

                // Setting even an empty listener makes the view clickable, so taps on the card and
                // footer are taken there and do nothing.
                expandableView.setOnClickListener(view -> {

                });
                frame.setOnClickListener(view -> {

                });
            }

            // 地点タイプに応じたアイコンを設定
            if (searchResult.origin() instanceof MemoryPointHolder) {
                // placeType comes from the stored favorite only when origin is a
                // MemoryPointHolder. Otherwise the value set by a tap, selection or edit stays.
                placeType = ((MemoryPointHolder) searchResult.origin()).getMemoryPoint().getPlaceType();
            }
            ImageView placeIcon = ((ImageView) fragmentView.findViewById(R.id.spot_type_name_img_icon));
            // Cleared only by the default case below, so it is true exactly for place types 1 to
            // 12.
            boolean isFavorite = true;
            switch (placeType) {
                case 1:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_star_default_for_sdl);
                    break;
                case 2:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default_for_sdl);
                    break;
                case 3:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_building_default_for_sdl);
                    break;
                case 4:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_heart_default_for_sdl);
                    break;
                case 5:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_flag_default_for_sdl);
                    break;
                case 6:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_home_default_for_sdl);
                    break;
                case 7:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default_for_sdl);
                    break;
                case 8:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_meal_default_for_sdl);
                    break;
                case 9:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default_for_sdl);
                    break;
                case 10:
                    placeIcon.setImageResource(R.mipmap.nav_search_result_list_index_icon_leisure_default_for_sdl);
                    break;
                case 11:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_sports_default_for_sdl);
                    break;
                case 12:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_search_result_list_index_icon_family_default_for_sdl);
                    break;
                // Any other place type means a plain point: default red icon, and the card
                // switches to register and send buttons.
                default:
                    placeIcon.setImageResource(R.mipmap.nav_hmi_target_red_icon_for_sdl);
                    isFavorite = false;
                    break;
            }
            View placeTypeFrame = fragmentView.findViewById(R.id.spot_type_name_img);
            Context context = getContext();
            // From the saved navi setting; it changes only the label and icon of the send button.
            // It is false when there is no context.
            boolean sendToNaviConMode;
            if (context != null) {
                sendToNaviConMode = SettingsStore.loadNaviSetting(context).naviConEnabled;
            } else {
                sendToNaviConMode = false;
            }

            fragmentView.findViewById(R.id.spot_dtl_separator_2).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.spot_dtl_separator_distance).setVisibility(View.GONE);
            if (!isFavorite) {
                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_3).setVisibility(View.GONE);
            }

            // Favorite layout: edit (button 1), delete (button 2), send (button 3), phone row, and
            // the place-type icon frame.
            if (isFavorite) {
                fragmentView.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);

                // 編集ボタン
                TextView serviceBtnText1 = fragmentView.findViewById(R.id.service_btn_txt_1);
                serviceBtnText1.setText(R.string.nav_hmi_service_btn_04_for_sdl);
                ((ImageView)fragmentView.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_edit_for_sdl);
                fragmentView.findViewById(R.id.service_btn_1).setOnClickListener(favoriteClickListener);

                // 削除ボタン
                fragmentView.findViewById(R.id.service_btn_2).setVisibility(View.VISIBLE);
                TextView deleteBtnText = fragmentView.findViewById(R.id.service_btn_txt_2);
                deleteBtnText.setText(R.string.nav_hmi_service_btn_02_for_sdl);
                fragmentView.findViewById(R.id.service_btn_txt_2).setVisibility(View.VISIBLE);
                ((ImageView)fragmentView.findViewById(R.id.service_btn_img_2)).setImageResource(R.drawable.nav_hmi_btn_service_btn_delete_for_sdl);

                // Delete asks for confirmation first; onConfirmClicked carries out the removal
                // when this dialog's confirm button is pressed.
                fragmentView.findViewById(R.id.service_btn_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                            @Override
                            public void onSingleClicked() {
                                // The cast requires origin to be a MemoryPointHolder, as it is for
                                // a shown favorite. Matching currentPlaceNo picks the alternate
                                // message.
                                int dialogMsgId = (currentPlaceNo == ((MemoryPointHolder) searchResult.origin()).getMemoryPoint().getPlaceNo()) ? R.string.nav_hmi_my_hone_delete_dialog_message_for_sdl : R.string.nav_hmi_selected_detail_favorite_delete_dialog_message_for_sdl;
                                pendingDeleteDialog = new OnsDialog.Builder(SelectedPointFragment2.this)
                                        .setMessageId(dialogMsgId)
                                        .addButtonIds(R.string.nav_hmi_gpu002_ons_22_a_for_sdl, R.string.nav_hmi_gpu002_ons_22_b_for_sdl)
                                        .build();
                                NaviEventManager.getInstance().showDialog(pendingDeleteDialog, OnsDialog.class.getName(), SelectedPointFragment2.this);
                            }
                        });
                    }
                });

                // Keeps a fixed gap after the edit button, since all three buttons are visible in
                // this layout.
                View leftButton =fragmentView.findViewById(R.id.service_btn_1);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftButton.getLayoutParams();
                params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end_for_sdl));
                leftButton.setLayoutParams(params);

                // 転送ボタン
                fragmentView.findViewById(R.id.service_btn_3).setVisibility(View.VISIBLE);
                TextView textView1 = fragmentView.findViewById(R.id.service_btn_txt_3);
                textView1.setText(sendToNaviConMode ? R.string.nav_hmi_send_to_navi_con_button_title_for_sdl : R.string.nav_hmi_service_btn_03_for_sdl);
                ImageView imageView = fragmentView.findViewById(R.id.service_btn_img_3);
                imageView.setImageResource(sendToNaviConMode ? R.mipmap.nav_hmi_send_to_navi_con_icon_for_sdl : R.drawable.nav_hmi_service_btn_transfer_destination_for_sdl);

                LinearLayout facilityItems = fragmentView.findViewById(R.id.facility_items);
                facilityItems.removeAllViews();
                // A phone number, when present, is shown stripped and formatted, and the
                // expandable card is enabled with its handle.
                String tel = searchResult.get().getTelNumber();
                if(!tel.isEmpty()) {
                    TextView phoneNumberText = fragmentView.findViewById(R.id.phone_number_txt);
                    phoneNumberText.setVisibility(View.VISIBLE);
                    phoneNumberText.setText(formatPhoneNumber(stripNonPhoneChars(tel)));
                    fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                    fragmentView.findViewById(R.id.list_id_edit_phone_number).setVisibility(View.GONE);
                    // Dialing is skipped under SDL. Otherwise it uses the displayed text, so
                    // stripping and formatting also decide the number dialed.
                    View phoneArea = fragmentView.findViewById(R.id.call_phone_area);
                    if (phoneArea != null) {
                        phoneArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isSdlAvailable()) {
                                    return;
                                }

                                String phoneNumber = phoneNumberText.getText().toString();
                                Context context = getContext();
                                if (!phoneNumber.isEmpty() && (context != null)) {
                                    PhoneDialer.dial(context, phoneNumber);
                                }
                            }
                        });
                    }
                    setExpandableCardState(true);
                } else {
                    fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                    setExpandableCardState(false);
                }
                if (placeTypeFrame != null) {
                    placeTypeFrame.setVisibility(View.VISIBLE);
                }
            } else {
                // Wide layouts put the send action on button 2, narrow ones on button 3. Only the
                // slot that gets navigateClickListener is made visible.
                boolean isWide = isWideLayout();
                // 電話番号
                String tel = searchResult.get().getTelNumber();
                // Without a phone number the card cannot expand: it is forced disabled, has no
                // handle and wraps its content.
                if(tel.equals("")) {
                    fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                    if (expandableView != null) {
                        expandableView.setForceDisabled(true); // カード詳細ボタン無効化
                        expandableView.setHandleVisible(false);
                        expandableView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        expandableView.requestLayout();
                    }
                } else {
                    TextView phoneNumberText = fragmentView.findViewById(R.id.phone_number_txt);
                    phoneNumberText.setText(formatPhoneNumber(stripNonPhoneChars(tel)));
                    fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                    fragmentView.findViewById(R.id.list_id_edit_phone_number).setVisibility(View.GONE);
                    fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.VISIBLE);

                    // With a phone number the card is enabled with a fixed height from a dimension
                    // (wide or favorite variant) and starts collapsed.
                    if (expandableView != null) {
                        expandableView.setForceDisabled(false); // カード詳細ボタン有効化
                        expandableView.setHandleVisible(true);
                        expandableView.getLayoutParams().height = (int) getResources().getDimension(isWide ? R.dimen.nav_hmi_expandable_card_height_for_sdl : R.dimen.nav_hmi_expandable_card_favorite_height_for_sdl);
                        expandableView.requestLayout();
                        expandableView.collapse();
                    }
                }

                fragmentView.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);

                // お気に入り登録ボタン
                TextView serviceBtnText1 = fragmentView.findViewById(R.id.service_btn_txt_1);
                serviceBtnText1.setText(R.string.nav_hmi_service_btn_01_for_sdl);
                fragmentView.findViewById(R.id.service_btn_txt_1).setVisibility(View.VISIBLE);
                ((ImageView)fragmentView.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_btn_favorite_for_sdl);
                fragmentView.findViewById(R.id.service_btn_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                            @Override
                            public void onSingleClicked() {
                                // Registration dialog prefilled from the point. editingFavorite
                                // stays false here, so onSave takes the new-favorite path.
                                new FavoriteRegisterDialog.FavoriteDialogBuilder(SelectedPointFragment2.this)
                                        .setName(searchResult.get().getName())
                                        .setAddress(searchResult.get().getAddress())
                                        .setPhoneNumber(searchResult.get().getTelNumber())
                                        .show(FavoriteRegisterDialog.TAG);
                            }
                        });
                    }
                });

                // 2つ目のボタン
                fragmentView.findViewById(R.id.service_btn_2).setVisibility((isWide) ? View.VISIBLE : View.GONE);
                // Exactly one of buttons 2 and 3 is visible, and the listener, text and icon below
                // are bound to that one.
                fragmentView.findViewById(R.id.service_btn_3).setVisibility(isWide ? View.GONE : View.VISIBLE);
                fragmentView.findViewById((isWide) ? R.id.service_btn_2 : R.id.service_btn_3).setOnClickListener(navigateClickListener);
                TextView textView2 = fragmentView.findViewById((isWide) ? R.id.service_btn_txt_2 : R.id.service_btn_txt_3);
                ImageView imageView2 = fragmentView.findViewById((isWide) ? R.id.service_btn_img_2 : R.id.service_btn_img_3);
                View leftButton =fragmentView.findViewById(R.id.service_btn_1);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftButton.getLayoutParams();
                // The margin after button 1 is 0 when button 2 is gone, so narrow layouts get no
                // gap before button 3.
                params.setMarginEnd((View.GONE == fragmentView.findViewById(R.id.service_btn_2).getVisibility()) ? 0 : getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end_for_sdl));
                leftButton.setLayoutParams(params);
                textView2.setText(sendToNaviConMode ? R.string.nav_hmi_send_to_navi_con_button_title_for_sdl : R.string.nav_hmi_service_btn_03_for_sdl);
                imageView2.setImageResource(sendToNaviConMode ? R.mipmap.nav_hmi_send_to_navi_con_icon_for_sdl : R.drawable.nav_hmi_service_btn_transfer_destination_for_sdl);

                LinearLayout facilityItems = fragmentView.findViewById(R.id.facility_items);
                // Cleared here; initializeFacilityInfo fills these rows once POI info arrives.
                facilityItems.removeAllViews();
                if (placeTypeFrame != null) {
                    placeTypeFrame.setVisibility(View.GONE);
                }
            }

            // 地点名
            String pointName = searchResult.get().getName();
            TextView nameTextView = (TextView) fragmentView.findViewById(R.id.spot_name_txt);

            // 住所
            TextView addressTextView = (TextView) fragmentView.findViewById(R.id.address_text);
            TextView addressTitleTextView = (TextView) fragmentView.findViewById(R.id.address_txt);
            // An unnamed point shows its address as the title. The address line is then INVISIBLE,
            // not GONE, so it still takes up its space.
            if ("".equals(pointName)) {
                nameTextView.setText(searchResult.get().getAddress());
                addressTextView.setVisibility(View.INVISIBLE);
            }  else {
                nameTextView.setText(pointName);
                addressTextView.setVisibility(View.VISIBLE);
                addressTextView.setText(searchResult.get().getAddress());
            }

            // 距離
            TextView distanceTextView = (TextView) fragmentView.findViewById(R.id.distance_text);
            TextView distanceTitleTextView = (TextView) fragmentView.findViewById(R.id.distance_txt);
            // The distance text needs a context for formatting; without one the row is hidden.
            if (context != null) {
                distanceTextView.setVisibility(View.VISIBLE);
                distanceTextView.setText(context.getString(R.string.nav_hmi_distance_for_sdl, getDistanceText(searchResult)));
            } else {
                Logger.error("SelectedPointFragment","Context is null at initializeUI");
                distanceTextView.setVisibility(View.GONE);
            }

            // Hide "Address" & "Distance" labels
            ((View)addressTitleTextView.getParent()).setVisibility(View.GONE);
            ((View)distanceTitleTextView.getParent()).setVisibility(View.GONE);

            // Under SDL the address, phone row, separators and button base are always hidden,
            // overriding the choices made above.
            if (isSdlAvailable()) {
                if (expandableView != null) {
                    expandableView.setHandleVisible(false);
                    expandableView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    expandableView.requestLayout();
                }

                // 住所
                addressTextView.setVisibility(View.INVISIBLE);
                ((View) addressTitleTextView.getParent()).setVisibility(View.GONE);
                // 距離
                ((View) distanceTitleTextView.getParent()).setVisibility(View.GONE);
                // 電話番号
                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);

                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_2).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_3).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_distance).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
            }

            fragmentView.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);

            TextView oneButtonTextView = fragmentView.findViewById(R.id.one_btn_txt);
            View centerFrameBtn = fragmentView.findViewById(R.id.center_btn_frame);

            oneButtonTextView.setText(R.string.nav_hmi_cpm004_aic_00_a_for_sdl);
            // With active route guidance outside SDL and outside demo mode, startRouteGuidance is
            // called; any other case goes through startRouteAfterLoad, which may wait for POI
            // info.
            centerFrameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            BaseGuidanceListener gh = NaviEventManager.getInstance().getGuidanceState();
                            if ((gh instanceof RouteGuidanceHandler) && !isSdlAvailable() && BaseGuidanceListener.GuidanceMode.DEMO != gh.getMode()) {
                                startRouteGuidance();
                            } else {
                                startRouteAfterLoad();
                            }
                        }
                    });
                }
            });

            fragmentView.findViewById(R.id.list_id_edit_name).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.spot_name_edit).setVisibility(View.GONE);

            // The close button is shown only when there is a context and the layout has one.
            ImageView close = (ImageView) fragmentView.findViewById(R.id.card_close_btn);
            if ((context != null) && (close != null)) {
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeCard();
                    }
                });
            }
        }

        /**
         * Needs both a point and map info. It reports a touch at the point's coordinates and then
         * recentres without the offset flag.
         */
        @Override
        public void moveTo() {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if ((searchResult != null) && (mapInfo != null)) {
                NaviEventManager.getInstance().onTouchedPointUi(mapInfo, searchResult.get().getCoordinates());
                updateMapCenter(false);
            } else {
                Logger.error("SelectedPointFragment","fail to call requestSetTargetPoint, so mapInfo is null ");
            }
        }

        /**
         * Removes only poiMarker. The reference is dropped only when removeMarkers returns 0, so a
         * failed removal can be tried again later.
         */
        @Override
        public void removeMarkerList() {
            // 前に表示されたマーカリストがあれば削除
            if (poiMarker != null) {
                ArrayList markerList = new ArrayList();
                markerList.add(poiMarker);
                if (removeMarkers(markerList) == 0) {
                    poiMarker = null;
                }
            }
        }

        /**
         * Centres the map on the point. searchResult must already be set, as it is not checked
         * here.
         */
        @Override
        public void scrollTo() {
            NaviEventManager.getInstance().setMapCenter(searchResult.get().getCoordinates());
            updateMapCenter(false);
        }

        @Override
        public void updateMarker() {
            if (searchResult == null) {
                return;
            }

            removeMarkerList();
        }
    }

    /**
     * Inflates the SDL layout of the selected-point card without attaching it to the container.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateLayout(inflater, R.layout.nav_hmi_fragment_selected_point_for_sdl, container, false);
    }

    /**
     * Adds the marker again and scrolls to the point.
     */
    @Override
    public void onRefresh() {
        updateMarkerAndScroll();
    }

    /**
     * Keeps the listener in cameraModeListener. Both callbacks reach onCameraModeChanged, which
     * clears it and runs any scroll deferred by onPostCreateView.
     */
    @Override
    protected void registerCameraListener() {
        registerCameraModeListener(cameraModeListener = new CameraHeadingController.CameraHeadingListener() {

            @Override
            public void onCancelled() {
                SelectedPointFragment2.this.onCameraModeChanged(false);
            }

            @Override
            public void onChanged(CameraHeadingModeType cameraHeadingModeType) {
                SelectedPointFragment2.this.onCameraModeChanged(true);
            }
        });
    }

    @Override
    public boolean isPointMode() {
        // Always true for this screen.
        return true;
    }

    /**
     * Does nothing while the fragment is inactive or the premium flag is set. Otherwise it
     * reapplies the current follow-car mode.
     */
    @Override
    public void onClickCompass() {
        if (!isFragmentActive()) {
            return;
        }

        if (NaviEventManager.getInstance().getPremiumFlag()) {
            return; // 何もしない
        }

        setFollowCarMode(Boolean.valueOf(NaviEventManager.getInstance().getGuidanceEventState().getMapData().getFollowCarMode()));
    }

    @Override
    public void onClickSetFollowCarMode() {
        // The point is moved to before the base class updates the camera mode.
        pointViewController.moveTo();
        super.onClickSetFollowCarMode(); // カメラモード更新
    }

    /**
     * When the player has started, both the player and the saved setting are flipped. Otherwise
     * only the guidance mode is flipped through setGuidanceMode, and voiceGuidanceState is not
     * changed.
     */
    @Override
    public void onClickStopVoiceGuide() {
        if (voiceGuidanceState != null) {
            AudioGuidancePlayer vgPlayer = AudioGuidancePlayer.getInstance();
            if (vgPlayer.isStarted()) {
                if (voiceGuidanceState.enabled) {
                    AudioGuidancePlayer.getInstance().setEnabled(false);
                    changeVoiceGuidance(false);
                } else {
                    AudioGuidancePlayer.getInstance().setEnabled(true);
                    changeVoiceGuidance(true);
                }
            } else {
                if (voiceGuidanceState.enabled) {
                    // "無効" を設定
                    NaviEventManager.getInstance().setGuidanceMode(false);
                } else {
                    // "有効" を設定
                    NaviEventManager.getInstance().setGuidanceMode(true);
                }
            }
        } else {
            Logger.error("SelectedPointFragment", "mVoiceGuidanceState is null at onClickStopVoiceGuide");
        }
    }

    /**
     * Order matters: searchResult must be set before initializeUI reads it. The voice setting is
     * loaded before the icon menu shows its state, and the retry count is set only after markers
     * are placed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();

        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = createContentView(inflater, container, savedInstanceState);

        pointViewController.initializeUI(fragmentView, getArguments());

        Context context = getContext();
        if (context != null) {
            voiceGuidanceState = SettingsStore.loadVoiceGuidanceSetting(context);
        } else {
            Logger.debug("SelectedPointFragment", "context is null at onCreateView");
        }
        
        IconMenuFragment2 iconMenuFragment = getIconMenuFragment();
        if (iconMenuFragment != null) {
            iconMenuFragment.setVoiceGuideVisible(false);
            iconMenuFragment.setVoiceGuideEnabled(voiceGuidanceState.enabled);
        }

        updateMarkerAndScroll();

        // Start limited retry system for failed POI searches
        if (retryFlag &&
                searchResult.get().getAddress().equals("＊＊＊＊") &&
                searchRetryCount == -1) {
            // Set only on the first view creation that finds a placeholder address, since it
            // requires -1. This starts the cycle that onResume and retrySearchPoint continue.
            searchRetryCount = 1;
        }
        
        Logger.traceOut();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        Logger.traceIn();

        // The base class is destroyed first, and then the point marker is removed.
        super.onDestroy();
        
        // Clean up marker list
        pointViewController.removeMarkerList();

        Logger.traceOut();
    }

    @Override
    public void onPause() {
        Logger.traceIn();
        super.onPause();

        // pause 中にリトライ処理が発火しないように
        mainHandler.removeCallbacks(retrySearchRunnable);

        Logger.traceOut();
    }

    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();

        // Resume limited retry system for failed POI searches
        if (searchRetryCount >= 0 && searchRetryCount < maxRetryCount &&
                retryFlag &&
                searchResult.get().getAddress().equals("＊＊＊＊")) {
            searchRetryCount++;
            searchRequest = NaviEventManager.getInstance().requestSearch(searchResult.get().getCoordinates());
            Logger.debug("SelectedPointFragment", "retry search poi count:" + searchRetryCount);
        }

        NaviEventManager.getInstance().getDayNightModeNow();
        View view =  getView();
        // The offset depends on measured view widths, so it is set on each resume.
        setMapCenterOffset(view); // 左半分にカード詳細を表示の場合、オフセットを設定する

        updateMarkerAndScroll();

        Logger.traceOut();
    }

    /**
     * Replaces the held favorite with the manager's stored version of it, clears overridePoi and
     * blocks actions until the POI info reply. requestId is stored so onPoiReceived can match that
     * reply.
     */
    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();

        Object origin = searchResult.origin();
        if (origin instanceof MemoryPointHolder) {
            MemoryPointHolder holder = (MemoryPointHolder)origin;
            MemoryPoint current = holder.getMemoryPoint();
            MemoryPoint favorite = FavoritePointManager2.findExistingPoint(current);
            holder.setMemoryPoint(favorite);
        }

        overridePoi = null;
        isResumeReady = false;
        PointOfInterestProxy result = searchResult;
        requestId = NaviEventManager.getInstance().requestPoiInfo(result.get());

        Logger.traceOut();
    }

    /**
     * true enables the handle and the card, false disables both. Either way the card gets the
     * favorite height as its origin height and ends collapsed; the separator becomes VISIBLE or
     * INVISIBLE.
     */
    private void setExpandableCardState(boolean detail) {
        if (expandableView != null) {
            expandableView.setForceDisabled(!detail); // カード詳細ボタン有効化
            expandableView.setHandleVisible(detail);
            int cardHeight = (int) getResources().getDimension(R.dimen.nav_hmi_expandable_card_favorite_height_for_sdl);
            expandableView.getLayoutParams().height = cardHeight;
            expandableView.setOriginHeight(cardHeight);

            if (detail) {
                expandableView.expand();
            }
            expandableView.requestLayout();
            expandableView.collapse();
            View separatorLine = expandableView.findViewById(R.id.spot_dtl_separator_1);
            separatorLine.setVisibility(detail ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Clears the retry state before the base class handles back, so a queued retry cannot fire
     * after leaving.
     */
    @Override
    public boolean handleBack() {
        resetSearchState();
        return super.handleBack();
    }

    /**
     * Back to "no retry": count -1, flags off, queued runnable removed, name override cleared.
     */
    private void resetSearchState() {
        searchRetryCount = -1;
        retrySuppressed = false;
        retryFlag = false;
        mainHandler.removeCallbacks(retrySearchRunnable);
        searchNameOverride = "";
    }

    /**
     * In landscape, the map centre is shifted by half the map width minus half the detail width. A
     * 1200 px map with a 400 px detail gives 600 - 200 = 400 px. Other cases reset it to (0, 0).
     * Returns false only for a null view.
     */
    @Override
    protected boolean setMapCenterOffset(View fragmentView) {
        if (fragmentView != null) {
            View mapSurface = fragmentView.getRootView().findViewById(R.id.map_surface_view);
            PixelCoordinates pos = null;

            if (mapSurface != null && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                View detailView = fragmentView.findViewById(R.id.nav_hmi_spot_detail_parent_dummy);
                if (detailView != null) {
                    float gap = mapSurface.getWidth() / 2.0F - detailView.getWidth() / 2.0F;
                    pos = new PixelCoordinates(gap, 0);
                }
            }

            // Null の場合、オフセットをクリアする
            if (pos == null) {
                pos = new PixelCoordinates(0,0);
            }

            // オフセットを設定する
            applyMapCenterOffset(pos);
        } else {
            Logger.error("SelectedPointFragment","fragmentView is null at setMapCenterOffset");
            return false;
        }

        return true;
    }

    /**
     * PoiData switches to the marker controller. MarkerArgs keeps whichever controller is current,
     * so a marker controller set earlier stays. Any other input is refused with false and changes
     * nothing.
     */
    public boolean setSearchResult(Object data) {
        if (data instanceof AbsNaviFragment.PoiData) {
            AbsNaviFragment.PoiData naviPoiData = (AbsNaviFragment.PoiData)data;
            Logger.debug("SelectedPointFragment", "setSearchResult : data is PointOfInterest isMapElement "+naviPoiData.isMapElement());
            pointViewController = new MarkerPointViewController();
            searchResult = naviPoiData;
        } else if(data instanceof AbsNaviFragment.MarkerArgs) {
            Logger.debug("SelectedPointFragment", "setSearchResult : data is MemoryPoint");
            AbsNaviFragment.MarkerArgs markerArgs = (AbsNaviFragment.MarkerArgs)data;
            searchResult = markerArgs;
        } else {
            return false;
        }

        return true;
    }

    public void setSearchNameOverride(String name) {
        searchNameOverride = name;
    }

    /**
     * Only button 1 opens the edit dialog. It is prefilled with the current place type, and
     * editingFavorite makes onSave update the existing favorite.
     */
    protected void onFavoriteClicked(View view) {
        if (view.getId() == R.id.service_btn_1) {
            editingFavorite = true;
            new FavoriteRegisterDialog.FavoriteDialogBuilder(this)
                    .setName(searchResult.get().getName())
                    .setAddress(searchResult.get().getAddress())
                    .setPhoneNumber(searchResult.get().getTelNumber())
                    .setPlaceType(placeType)
                    .show(FavoriteRegisterDialog.TAG);
        }
    }

    /**
     * Runs through runWhenResumed. It switches the point, clears overridePoi, requests fresh POI
     * info, then rebuilds the card (with a null bundle), the marker and the map position.
     */
    private void updateSearchResult(PointOfInterestProxy poiData) {
        runWhenResumed(() -> {
            if (!setSearchResult(poiData)) {
                Logger.debug("SelectedPointFragment", "updateSearchResult : data is unknown");
                return;
            }

            overridePoi = null;
            requestId = NaviEventManager.getInstance().requestPoiInfo(searchResult.get());

            View fragmentView = getView();
            if (fragmentView != null) {
                pointViewController.initializeUI(fragmentView, null);
                pointViewController.updateMarker();
                pointViewController.scrollTo();
            } else {
                Logger.debug("SelectedPointFragment", "updateSearchResult#run : fragmentView is null");
            }
        });
    }

    @Override
    public void onPrimaryClicked(OnsDialog dialog) {
        Logger.debug("SelectedPointFragment", "onClickSecondaryBtn");

        // The base class runs first; then whichever tracked dialog matches is forgotten.
        super.onPrimaryClicked(dialog);

        if (pendingDeleteDialog == dialog) {
            pendingDeleteDialog = null;
        } else if (dialog == notInstalledDialog) {
            notInstalledDialog = null;
        }
    }

    /**
     * A recreated dialog replaces whichever reference is still set, checking the delete dialog
     * first.
     */
    @Override
    public void onDialogRecreated(OnsDialog dialog) {
        if (pendingDeleteDialog != null) {
            pendingDeleteDialog = dialog;
        } else if (notInstalledDialog != null) {
            notInstalledDialog = dialog;
        }
    }

    @Override
    public void onConfirmClicked(OnsDialog dialog) {
        super.onConfirmClicked(dialog);

        // The delete is sent for the held favorite while progress is shown; onMemoryPointCode
        // reports the result.
        if (pendingDeleteDialog == dialog) {
            ArrayList deleteList = new ArrayList();
            deleteList.add(((MemoryPointHolder) searchResult.origin()).getMemoryPoint());
            showProgress(getString(R.string.nav_hmi_remove_points_doing_for_sdl), null, null, null);
            favoriteList = deleteList;
            NaviEventManager.getInstance().removeFavorites(deleteList);
            pendingDeleteDialog = null;
        } else if (dialog == notInstalledDialog) {
            showInstallGuide();
        }
    }

    /**
     * During route guidance the point becomes the destination through SelectedPointRouteAction;
     * otherwise the route start waits on POI info through startRouteAfterLoad.
     */
    @Override
    public void onRightClicked(ConfirmAddPositionDialog dialog) {
        BaseGuidanceListener gh = NaviEventManager.getInstance().getGuidanceState();
        if (gh instanceof RouteGuidanceHandler) {
            startRouteFor(AbsNaviFragment.NavigationTarget.DESTINATION);
        } else {
            uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startRouteAfterLoad();
                }
            });
        }
    }

    @Override
    public void onAddViaPointButtonClicked(ConfirmAddPositionDialog dialog) {
        BaseGuidanceListener gh = NaviEventManager.getInstance().getGuidanceState();
        if (gh instanceof RouteGuidanceHandler) {
            RouteSummary rs = gh.getState();
            if (rs != null) {
                RouteSearchSetting setting = rs.getSearchSetting();
                if (setting != null) {
                    // At most 9 via points: with 9 or more already set, a toast is shown instead.
                    // With 8, the point is added as the ninth.
                    if (9 <= setting.viaPoints.size()) {
                        if (getContext() != null) {
                            OnsToastFragment2 toastFragment = OnsToastFragment2.find(getParentFragmentManager());
                            if (toastFragment != null) {
                                String message = getResources()
                                        .getString(R.string.nav_hmi_max_via_point_notify_message_for_sdl);
                                toastFragment.setToast(new SnackBarToast(message));
                                NaviEventManager.getInstance().showToast(toastFragment);
                            }
                        } else {
                            Logger.error("SelectedPointFragment", "context is null at onAddViaPointButtonClicked");
                        }
                    } else {
                        startRouteFor(AbsNaviFragment.NavigationTarget.VIA_POINT);
                    }
                } else {
                    Logger.error("SelectedPointFragment", "setting is null at onAddViaPointButtonClicked");
                }
            } else {
                Logger.error("SelectedPointFragment", "selectedResult is null at onAddViaPointButtonClicked");
            }
        } else {
            uiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    startRouteAfterLoad();
                }
            });
        }
    }

    /**
     * Shows progress and builds the route action. It uses overridePoi when the POI info reply gave
     * one, otherwise the displayed point.
     */
    private void startRouteAfterLoad() {
        showProgress(getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), null, null, null);

        pendingAction = new Runnable() {
            @Override
            public void run() {
                final AnalyticsBundleBuilder builder = new AnalyticsBundleBuilder().putPoint(3, searchResult.get())
                        .putRoutePurpose(NaviEventManager.RoutePurpose.DESTINATION);

                Bundle params = builder.getBundle();
                logEvent("route", params);

                PointOfInterest point = (overridePoi != null) ? overridePoi : searchResult.get();
                selectPoint(point);
            }
        };

        // Ready: the action goes to runWhenResumed now. Not ready: it stays in pendingAction, and
        // onPoiReceived runs it.
        if (isResumeReady) {
            runWhenResumed(pendingAction);
            pendingAction = null;
        }
    }

    private void selectPoint(PointOfInterest point) {
        onPointSelected(point);
    }

    /**
     * The charging row starts INVISIBLE and is shown only when facilityInfo lists a station. The
     * first station decides between the quick and the usual icon and text. Under SDL the method
     * returns without changing the row.
     */
    protected void updateChargingSpotInfo(View fragmentView) {
        if (isSdlAvailable()) {
            return;
        }

        if (fragmentView == null) return;
        TextView chargingInfoText = fragmentView.findViewById(R.id.charging_spot_info);
        if (chargingInfoText == null) return;

        chargingInfoText.setVisibility(View.INVISIBLE);

        Context context = getContext();
        if (context == null) return;

        if (facilityInfo == null) {
            return;
        }

        if (facilityInfo.getMEVChargingStationInfo().size() != 0) {
            chargingInfoText.setVisibility(View.VISIBLE);

            int resIconId = R.mipmap.nav_hmi_charging_spot_info_usually_icon_for_sdl;
            int resId = R.string.nav_hmi_charging_spot_info_usually_charging_for_sdl;
            if (facilityInfo.getMEVChargingStationInfo().get(0).getHasFastCharging()) {
                resIconId = R.mipmap.nav_hmi_charging_spot_info_quick_icon_for_sdl;
                resId = R.string.nav_hmi_charging_spot_info_quick_charging_for_sdl;
            }
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), resIconId, context.getTheme());
            if (icon == null) return;

            chargingInfoText.setText(resId);
            // setCompoundDrawables uses the drawable's bounds, so they are set to the dimension
            // sizes first.
            icon.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_width_for_sdl), getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_height_for_sdl));
            chargingInfoText.setCompoundDrawables(icon, null, null, null);
        }
    }

    private void showNotInstalledDialog() {
        // Confirming this dialog leads to showInstallGuide in onConfirmClicked.
        notInstalledDialog = new OnsDialog.Builder(this)
                .setTitleText(getString(R.string.nav_hmi_navi_con_application_not_installed_title_for_sdl))
                .setMessageText(getString(R.string.nav_hmi_navi_con_application_not_installed_message_for_sdl))
                .addButtonIds(R.string.nav_hmi_gpu002_ons_22_a_for_sdl, R.string.nav_hmi_gpu002_ons_22_b_for_sdl)
                .setMessageSetting(OnsDialog.TitleStyle.CENTER_TITLE_VISIBLE)
                .build();

        NaviEventManager.getInstance().showDialog(notInstalledDialog, OnsDialog.class.getName(), this);
    }

    /**
     * When the guidance state holds a route summary, that route is made current and set up again;
     * without one nothing changes.
     */
    private void restoreNavigationInfo() {
        ApplicationInfo appInfo = NaviEventManager.getInstance().getApplicationInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        BaseGuidanceListener gh = NaviEventManager.getInstance().getGuidanceState();
        RouteSummary rs = gh.getState();
        if (rs != null) {
            NaviEventManager.getInstance().setCurrentRoute(rs.getRouteInfo());
            NaviEventManager.getInstance().setupRoute(appInfo, mapInfo, rs.getRouteInfo());
        }
    }

    /**
     * Stops once the count reaches 8. previousPoi is kept so a result with another status can be
     * rebuilt from it in onSearchPointResult.
     */
    private void retrySearchPoint(GeoCoordinates coordinates) {
        if (searchRetryCount < maxRetryCount) {
            Logger.debug("SelectedPointFragment", "retrySearchPoint count:" + searchRetryCount);
            previousPoi = searchResult.get();
            searchRequest = NaviEventManager.getInstance().requestSearch(coordinates);
            ++searchRetryCount;
        }
    }

    @Override
    public void onVoiceGuideToggled(boolean enabled) {
        changeVoiceGuidance(enabled);
    }

    /**
     * The route point is VIA when navigationTarget is VIA_POINT, DESTINATION otherwise; the
     * arrival toll flag is true only for TOLLROAD. Without active non-demo guidance, or under SDL,
     * the next fragment receives the point under key 1. Otherwise RouteGuideFragment receives it
     * under key 3.
     */
    @Override
    public void onRoadKindSelected(RoadKind kind) {
        SparseArray data = new SparseArray();
        PointOfInterest point = (overridePoi == null) ? searchResult.get() : overridePoi;
        RoutePointInfo routePoint = new RoutePointInfo(
                point,
                (AbsNaviFragment.NavigationTarget.VIA_POINT == navigationTarget) ? RoutePointType.VIA : RoutePointType.DESTINATION,
                RoadKind.UNKNOWN,
                new ArrivalRoadInfo(kind, (kind == RoadKind.TOLLROAD), false)
        );

        BaseGuidanceListener gh = NaviEventManager.getInstance().getGuidanceState();
        if (!(gh instanceof RouteGuidanceHandler) || isSdlAvailable() || BaseGuidanceListener.GuidanceMode.DEMO == gh.getMode()) {
            data.put(1, routePoint);
            data.put(2, Boolean.FALSE);
            showNextFragment(getParentFragmentManager(), data);
        } else {
            data.put(100, 4);
            data.put(3, routePoint);
            showFragment(getParentFragmentManager(), "RouteGuideFragment", data);
        }
    }

    /**
     * The action shows progress and defers the route start through pendingAction in the same way
     * startRouteAfterLoad does.
     */
    private void startRouteFor(AbsNaviFragment.NavigationTarget target) {
        uiDispatcher.dispatch(new SelectedPointRouteAction(this, target));
    }

    /**
     * Result of an edit. On success with at least one point, the held favorite is replaced by the
     * returned one. On failure, the card is redrawn on the UI thread: the name and icon from the
     * favorite still held, the phone number from searchResult.get(). This undoes what onSave wrote
     * before saving.
     */
    @Override
    public void onMemoryPointsList(int cmdId, MemoryPointControllerResultCode resultCode, ArrayList pointList) {
        editingFavorite = false; // クリア
        hideProgress();

        String resultMessage = "";
        if (resultCode == MemoryPointControllerResultCode.SUCCESS && pointList.size() > 0) {
            resultMessage = getString(R.string.nav_hmi_favorite_edit_success_message_for_sdl);
            MemoryPoint newPoint = (MemoryPoint) pointList.get(0);
            // 操作対象のPoiオブジェクトを最新のものに設定
            ((MemoryPointHolder)searchResult.origin()).setMemoryPoint(newPoint);
        } else {
            switch (resultCode) {
                case SYNC_ERROR:
                    resultMessage = getString(R.string.nav_hmi_sync_error_for_sdl);
                    break;
                case COM_DISCONNECTED_ERROR:
                    resultMessage = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
                    break;
                case NAME_TOO_LONG_ERROR:
                    resultMessage = getString(R.string.nav_hmi_name_too_long_error_for_sdl);
                    break;
                case PHONE_PARAM_ERROR:
                    resultMessage = getString(R.string.nav_hmi_phone_param_error_for_sdl);
                    break;
                default:
                    resultMessage = getString(R.string.nav_hmi_other_error_for_sdl);
                    break;
            }

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("SelectedPointFragment", "onEditPoints call");
                        View fragmentView = getView();

                        if (fragmentView != null) {
                            MemoryPoint newPoint = ((MemoryPointHolder)searchResult.origin()).getMemoryPoint();
                            TextView pointNameTextView = fragmentView.findViewById(R.id.spot_name_txt);
                            pointNameTextView.setText(newPoint.getPoi().getName());
                            pointNameTextView.setVisibility(View.VISIBLE);

                            TextView phoneNumberTextView = fragmentView.findViewById(R.id.phone_number_txt);
                            String tel = searchResult.get().getTelNumber();
                            if(!tel.isEmpty()) {
                                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                                phoneNumberTextView.setText(formatPhoneNumber(stripNonPhoneChars(tel)));
                                setExpandableCardState(true);
                            } else {
                                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                                setExpandableCardState(false);
                            }

                            placeType = newPoint.getPlaceType();
                            ImageView placeIcon = ((ImageView) fragmentView.findViewById(R.id.spot_type_name_img_icon));
                            placeIcon.setImageResource(getPlaceTypeIconRes());
                            View placeTypeFrame = fragmentView.findViewById(R.id.spot_type_name_img);
                            if (placeTypeFrame != null) {
                                placeTypeFrame.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }

        // The message is shown in both cases, after the card has been updated.
        showMessage(resultMessage);
    }

    /**
     * Under SDL it only hides progress. Otherwise it opens the detail screen with a new favorite
     * built from the point and the given facility info, plus the retry flag and name override.
     */
    @Override
    public void onMemoryPointsUpdated(int cmdId, int sdlResultCode, FacilityInfo facilityInfo) {
        hideProgress();

        if (isSdlAvailable()) {
            return;
        }

        if (retryFlag) {
            retrySuppressed = false;
        }

        SparseArray resultData = new SparseArray();
        resultData.put(4, Boolean.FALSE);
        // Place number -1 with type 1 marks a point not yet stored.
        resultData.put(SelectedPointDetailFragment.KEY_ADD_CREATE_POINT_FLAG, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, searchResult.get(), 1)));
        resultData.put(SelectedPointDetailFragment.KEY_DEST_TYPE, 0);
        resultData.put(SelectedPointDetailFragment.KEY_FACILITY_INFO, facilityInfo);
        resultData.put(5, retryFlag);
        resultData.put(6, searchNameOverride);
        if (isAdded()) {
            showFragment(getParentFragmentManager(), "SelectedPointDetailFragment", resultData);
        }
    }

    /**
     * Result of a delete. On success, the current position is touched on the map and the screen
     * closes once resumed; failures show a message.
     */
    @Override
    public void onMemoryPointCode(int cmdId, MemoryPointControllerResultCode resultCode) {
        hideProgress();

        String resultMessage = "";

        if (resultCode == MemoryPointControllerResultCode.SUCCESS) {
            showMessage(getString(R.string.nav_hmi_remove_points_finish_for_sdl));
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            GeoCoordinates coordinates = NaviEventManager.getInstance().getCurrentPosition().getGeoCoordinates();
            NaviEventManager.getInstance().onTouchedPointUi(mapInfo, coordinates);

            runWhenResumed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("SelectedPointFragment", "onToolbarBackBtnClicked() call");
                    closeScreen();
                }
            });
        } else {
            switch (resultCode) {
                case SYNC_ERROR:
                    resultMessage = getString(R.string.nav_hmi_sync_error_for_sdl);
                    break;
                case COM_DISCONNECTED_ERROR:
                    resultMessage = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
                    break;
                default:
                    resultMessage = getString(R.string.nav_hmi_other_error_for_sdl);
                    break;
            }

            showMessage(resultMessage);
        }
    }

    @Override
    public void onMemoryPointResult(int cmdId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {
        if (memoryPoint != null) {
            // A null point leaves currentPlaceNo as it was.
            currentPlaceNo = memoryPoint.getPlaceNo();
        }
    }

    /**
     * The name and phone number come from the dialog; all other fields are copied from the
     * displayed point.
     */
    @Override
    public void onSave(FavoriteRegisterDialog favoriteRegisterDialog) {
        final AnalyticsBundleBuilder builder = new AnalyticsBundleBuilder().putPoint(3, searchResult.get());
        logEvent("add_favorite",builder.getBundle());

        PointOfInterest poi = searchResult.get();
        PointOfInterest favoritePoi = new PointOfInterest(poi.getPoiType(), poi.getCoordinates(), favoriteRegisterDialog.getName(), poi.getAddress(),
                poi.getDistance(), favoriteRegisterDialog.getPhoneNumber(), poi.getIconUri(), poi.getHasDetailInfo(), poi.getGuideMetaData(), poi.getLocationHandle(),
                poi.getPoiId(), poi.getFacilityInfo());

        // Editing: the card is updated before the save result, the favorite keeps its place number
        // and group id, and onMemoryPointsList later confirms it or redraws the card.
        if (editingFavorite) {
            View fragmentView = this.getView();
            if (fragmentView != null) {
                String phoneNumber = formatPhoneNumber(stripNonPhoneChars(favoriteRegisterDialog.getPhoneNumber()));
                TextView spotNameText = fragmentView.findViewById(R.id.spot_name_txt);
                spotNameText.setText(favoriteRegisterDialog.getName());
                if (!phoneNumber.isEmpty()) {
                    // 電話番号
                    TextView phoneNumberText = fragmentView.findViewById(R.id.phone_number_txt);
                    phoneNumberText.setText(phoneNumber);
                    fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                    setExpandableCardState(true);
                } else {
                    // 電話番号
                    fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                    setExpandableCardState(false);
                }

                ArrayList<MemoryPoint> editPointList = new ArrayList<MemoryPoint>();
                editPointList.add(new MemoryPoint(
                        ((MemoryPointHolder)searchResult.origin()).getMemoryPoint().getPlaceNo(),
                        favoritePoi,
                        favoriteRegisterDialog.getPlaceType(),
                        ((MemoryPointHolder)searchResult.origin()).getMemoryPoint().getGroupId()
                ));

                showProgress(getString(R.string.nav_hmi_edit_points_doing_for_sdl), null, null, null);
                NaviEventManager.getInstance().saveFavorites(editPointList);
                placeType = favoriteRegisterDialog.getPlaceType();
                ImageView placeIcon = ((ImageView) fragmentView.findViewById(R.id.spot_type_name_img_icon));
                placeIcon.setImageResource(getPlaceTypeIconRes());

                View placeTypeFrame = fragmentView.findViewById(R.id.spot_type_name_img);
                if (placeTypeFrame != null) {
                    placeTypeFrame.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // New favorite: registerPoint waits for the POI info reply so it can use overridePoi;
            // name and phone are captured now, while the dialog still holds them.
            showProgress(getString(R.string.nav_hmi_save_points_doing_for_sdl), null, null, null);

            String name = favoriteRegisterDialog.getName();
            String phoneNumber =  favoriteRegisterDialog.getPhoneNumber();
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    PointOfInterest poi = (overridePoi == null) ? searchResult.get() : overridePoi;
                    // Favoriteとして保存
                    PointOfInterest newPoint = new PointOfInterest(
                            poi.getPoiType(),
                            poi.getCoordinates(),
                            name, // 名前だけ「地点登録」画面で入力された名前を設定
                            poi.getAddress(),
                            poi.getDistance(),
                            phoneNumber, // 電話番号だけ「地点登録」画面で入力された電話番号を設定
                            poi.getIconUri(),
                            poi.getHasDetailInfo(),
                            poi.getGuideMetaData(),
                            poi.getLocationHandle(),
                            poi.getPoiId(),
                            poi.getFacilityInfo()
                    );
                    registerPoint(newPoint, PoiType.FAVORITE, favoriteRegisterDialog.getPlaceType());
                }
            };
            if (isResumeReady) {
                runWhenResumed(pendingAction);
                pendingAction = null;
            }
        }
    }

    @Override
    public void onCancel(FavoriteRegisterDialog favoriteRegisterDialog) {
        editingFavorite = false; // クリア
    }

    /**
     * Returns its input unchanged; every displayed or dialed number goes through here after
     * stripping.
     */
    String formatPhoneNumber(String stripped) {
        return stripped;
    }

    @Override
    public void onMapUpdated(int i, int i1, MapInfo mapInfo) {
        if (!isFragmentActive()) {
            return;
        }

        MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
        // Ignored while inactive; otherwise the icon menu is updated from the current map data.
        setSdlSuppressed(getIconMenuFragment(), mapData);
    }

    @Override
    public void onMapTapped(MapInfo mapInfo, GeoCoordinates position) {
        // Reset so the tapped spot is shown as a plain point.
        placeType = -1; // Reset
        searchNameOverride = "";

        // Cancel scheduled retry and set suppression flag
        if (searchRetryCount < maxRetryCount && retryFlag) {
            mainHandler.removeCallbacks(retrySearchRunnable);
            retrySuppressed = true;
        }

        overridePoi = null;
        searchRequest = NaviEventManager.getInstance().requestSearch(position);
    }

    /**
     * Only the reply matching searchRequest counts; any other reply just resets the retry state.
     * Any status other than 1 rebuilds the point from previousPoi at the result's coordinates. A
     * null result stops there. A placeholder address with retryFlag set queues a retry and leaves
     * the card unchanged; any other result is shown.
     */
    @Override
    public void onSearchPointResult(int requestCode, int status, int kind, PointOfInterest point) {
        IntegerValueHolder request = searchRequest;
        if (request != null && request.getValue().intValue() == requestCode) {
            PointOfInterest result;
            // This is the reply to a named POI search, so the name kept in pendingName replaces
            // the one in the result.
            if (searchRequest == lastSearchRequest && point != null) {
                result = new PointOfInterest(point.getPoiType(), point.getCoordinates(), pendingName,
                        point.getAddress(), point.getDistance(), point.getTelNumber(), point.getIconUri(),
                        point.getHasDetailInfo(), point.getGuideMetaData(), point.getLocationHandle());
            } else {
                result = point;
            }
            // Cleared first, so a repeated reply with the same code is not handled twice.
            searchRequest = null;
            if (status != 1 && result != null) {
                resetSearchState();
                PointOfInterest fallbackPoi = MapGeometry.createPoi(result.getCoordinates(), previousPoi);
                updateSearchResult(new AbsNaviFragment.PoiData(fallbackPoi, false));
                previousPoi = null;
                return;
            }
            if (result == null) {
                resetSearchState();
                return;
            }
            if (!searchNameOverride.equals("")) {
                result = new PointOfInterest(result.getPoiType(), result.getCoordinates(), searchNameOverride,
                        result.getAddress(), result.getDistance(), result.getTelNumber(),
                        result.getIconUri(), result.getHasDetailInfo(), result.getGuideMetaData(),
                        result.getLocationHandle());
            }
            // 住所が未取得の場合は一定時間後に再検索する
            if (retryFlag && result.getAddress().equals("＊＊＊＊")) {
                // After a tap, the retry runnable is rebuilt for the new coordinates; otherwise
                // the current runnable is posted again.
                if (retrySuppressed) {
                    mainHandler.removeCallbacks(retrySearchRunnable);
                    GeoCoordinates coordinates = result.getCoordinates();
                    retrySearchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            retrySearchPoint(coordinates);
                        }
                    };
                    mainHandler.postDelayed(retrySearchRunnable, retryDelayMs);
                    retrySuppressed = false;
                } else {
                    mainHandler.postDelayed(retrySearchRunnable, retryDelayMs);
                }
            } else {
                resetSearchState();
                updateSearchResult(new AbsNaviFragment.PoiData(result, false));
            }
            return;
        }
        resetSearchState();
    }

    /**
     * Only the first element is used; an empty or null list closes the card.
     */
    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList elementList) {
        resetSearchState();
        searchNameOverride = "";
        placeType = -1;
        SelectedMapElement element;
        if (elementList != null && elementList.size() > 0) {
            element = (SelectedMapElement) elementList.get(0);
        } else {
            element = null;
        }
        if (element == null) {
            closeCard();
            return;
        }
        if (expandableView != null) {
            expandableView.collapse();
        }
        switch (element.getMType()) {
            case POI:
                {
                    // An unnamed POI is handled like a tap at its position. A named POI without an
                    // address triggers a search that keeps its name.
                    if (element.getMPoi().getName().isEmpty()) {
                        onMapTapped(mapInfo, element.getMPosition());
                        break;
                    }
                    if (element.getMPoi().getAddress().isEmpty()) {
                        previousPoi = element.getMPoi();
                        lastSearchRequest = searchRequest = NaviEventManager.getInstance().requestSearch(element.getMPosition());
                        pendingName = element.getMPoi().getName();
                        break;
                    }
                    PointOfInterest poi = element.getMPoi();
                    updateSearchResult(new AbsNaviFragment.PoiData(poi, true));
                    break;
                }
            case MARKER:
                {
                    Marker marker = element.getMMarker();
                    // A marker's tag is compared with each favorite's place number as text; each
                    // match shows that favorite.
                    for (MemoryPoint point : (ArrayList<MemoryPoint>) FavoritePointManager2.getFavoritePoints()) {
                        if (marker.getTag().equals(String.valueOf(point.getPlaceNo()))) {
                            MemoryPointHolder holder = new MemoryPointHolder();
                            holder.setMemoryPoint(point);
                            placeType = holder.getMemoryPoint().getPlaceType();
                            updateSearchResult(new AbsNaviFragment.MarkerArgs(holder));
                        }
                    }
                    break;
                }
            case REGULATION:
                {
                    // Restriction elements open their own screen instead of changing this card.
                    overridePoi = null;
                    SparseArray data = new SparseArray();
                    data.put(1, element);
                    if (isAdded()) {
                        showFragment(getParentFragmentManager(), "SelectedRestrictionInformationFragment", data);
                    }
                    break;
                }
            default:
                Logger.debug(getTagName(), "onSelectElementListOnMap : default");
                break;
        }
    }

    @Override
    protected void onPostCreateView(Bundle savedInstanceState) {
        super.onPostCreateView(savedInstanceState);

        // While the camera mode listener is registered, the scroll is stored in
        // pendingCameraRunnable and runs from onCameraModeChanged, and only if the fragment is
        // still active.
        pointViewController.updateMarker();
        if (cameraModeListener != null) {
            pendingCameraRunnable = () -> {
                if (isFragmentActive()) {
                    pointViewController.scrollTo();
                }
            };
        } else {
            pointViewController.scrollTo();
        }
    }

    @Override
    protected void onRestoreInstance(Bundle savedInstanceState) {
        // The marker is placed before the base class restores state; the scroll comes after it.
        pointViewController.updateMarker();
        super.onRestoreInstance(savedInstanceState);

        pointViewController.scrollTo();
    }

    @Override
    public void onPoiReceived(int requestCode, int status, PointOfInterest mapData) {
        runWhenResumed(() -> {
            // Replies for older requests are dropped. Facility info is taken from any matching
            // reply, but overridePoi only when status is 0.
            if (requestId != requestCode) {
                return;
            }

            if (status == 0) {
                overridePoi = mapData;
            }

            facilityInfo = mapData.getFacilityInfo();

            View view = getView();
            if (view != null) {
                initializeFacilityInfo(view);
            }

            // A stored route or save action runs here, after overridePoi is set, so it uses the
            // fresh point.
            Runnable action = pendingAction;
            if (action != null) {
                action.run();
                pendingAction = null;
            }

            isResumeReady = true;
        });
    }

    @Override
    public void onBoolStringEvent(boolean b, String iconPath) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Switches to the UI thread: false hides the road image, true shows it with the given icon
        // path.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View fragmentView = getView();

                if (fragmentView != null) {
                    CoreImageView coreImageView = fragmentView.findViewById(R.id.road_info);
                    if (!b) {
                        coreImageView.setVisibility(View.GONE);
                    } else {
                        coreImageView.setVisibility(View.VISIBLE);
                        coreImageView.setCoreImageUri(iconPath);
                    }
                } else {
                    Logger.error("SelectedPointFragment", "fragmentView is null at onBorderIconChanged");
                }
            }
        });
    }

    @Override
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement selectedMapElement) {

    }

    /**
     * Adds one row for each non-empty field. The phone row is added only when the phone area is
     * not visible, so the number is not shown twice. With any row added, the card is enabled,
     * given its height, and opened.
     */
    private void initializeFacilityInfo(View fragmentView) {
        if (facilityInfo != null) {
            LinearLayout facilityItems = fragmentView.findViewById(R.id.facility_items);
            facilityItems.removeAllViews();

            if (isSdlAvailable()) {
                return;
            }

            boolean infoExists = false;
            View telArea = fragmentView.findViewById(R.id.phone_number_area);
            String tel = facilityInfo.getMTelNumber();
            if ((telArea == null || telArea.getVisibility() != View.VISIBLE) && tel.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_1_for_sdl, tel);
            }

            String openingHours = facilityInfo.getMInfo();
            if (openingHours.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_2_for_sdl, openingHours);
            }

            String facilityService = facilityInfo.getMService();
            if (facilityService.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_3_for_sdl, facilityService);
            }

            String businessHours = facilityInfo.getMBusinessHours();
            if (businessHours.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_6_for_sdl, businessHours);
            }

            String closedDays = facilityInfo.getMClosed();
            if (closedDays.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_7_for_sdl, closedDays);
            }

            String parkingText = facilityInfo.getMPoiParkingText();
            if (parkingText.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_8_for_sdl, parkingText);
            }

            String reservationUrl = facilityInfo.getMReservationUrl();
            if (reservationUrl.length() > 0) {
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_9_for_sdl, reservationUrl);
            }

            ArrayList<EVChargingStationInfo> chargingInfo = facilityInfo.getMEVChargingStationInfo();
            if (chargingInfo.size() > 0) {
                String chargingStationInfo = chargingInfo.get(0).getNote();
                if (chargingStationInfo.length() > 0) {
                    infoExists = true;
                    addFacilityItem(facilityItems, R.string.nav_hmi_bev_about_use_info_for_sdl, chargingStationInfo);
                }
            }

            ArrayList<String> mCpInfoList = facilityInfo.getMCpInfo();
            if (mCpInfoList.size() > 0) {
                StringBuilder cpInfoBuilder = new StringBuilder();
                // Entries are joined with the platform line separator, none after the last, so
                // ["A", "B"] becomes "A" + separator + "B".
                for (int i = 0; i < mCpInfoList.size(); i++) {
                    cpInfoBuilder.append(mCpInfoList.get(i));
                    if (i < mCpInfoList.size() - 1) {
                        cpInfoBuilder.append(System.lineSeparator());
                    }
                }
                infoExists = true;
                addFacilityItem(facilityItems, R.string.nav_hmi_irr019_mim_00_2_a_for_sdl, cpInfoBuilder.toString());
            }

            if (infoExists && expandableView != null) {
                expandableView.setForceDisabled(false); // カード詳細ボタン有効化
                expandableView.setHandleVisible(true);
                int height = (int) getResources().getDimension(isWideLayout() ? R.dimen.nav_hmi_expandable_card_height_for_sdl : R.dimen.nav_hmi_expandable_card_favorite_height_for_sdl);
                expandableView.getLayoutParams().height = height;
                expandableView.setOriginHeight(height);
                expandableView.requestLayout();
                expandableView.collapse();
                // Collapse then expand, so the card ends expanded at the height just set.
                expandableView.expand();
                View separatorLine = fragmentView.findViewById(R.id.spot_dtl_separator_1);
                separatorLine.setVisibility(View.VISIBLE);
            }

            updateChargingSpotInfo(fragmentView);
        } else {
            Logger.error("SelectedPointFragment", "initializeUIFacilityInfo mFacilityInfo is null.");
        }
    }

    @Override
    public String getTagName() {
        return "SelectedPointFragment";
    }

    /**
     * Wraps the callback. With a point set, the route is restored and after 100 ms the point is
     * selected, preferring overridePoi. In that case the original callback is not run; it runs
     * only when there is no point.
     */
    @Override
    protected void restoreFragmentState(SparseArray fragmentData, Runnable callback) {
        super.restoreFragmentState(fragmentData, new Runnable() {
            @Override
            public void run() {
                if (searchResult != null) {
                    restoreNavigationInfo();
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), null, null, null);

                            PointOfInterest poi = (overridePoi != null) ? overridePoi : searchResult.get();
                            onPointSelected(poi);
                        }
                    }, 100);
                } else if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    @Override
    public void onTouch(MotionEvent event) {
        int orientation = getResources().getConfiguration().orientation;
        // Touching the map collapses the card in portrait only.
        if (expandableView != null && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
            expandableView.collapse();
        }
    }

    @Override
    public void onPointSelected(PointOfInterest point) {
        // Under SDL, the route point is built at once with an unknown road kind and progress is
        // hidden; otherwise the base class handles it.
        if (isSdlAvailable()) {
            hideProgress();
            onRoadKindSelected(RoadKind.UNKNOWN);
        } else {
            super.onPointSelected(point);
        }
    }

    @Override
    protected void onNameReceived(String name) {
        super.onNameReceived(name);

        // 前に表示されたマーカリストがあれば削除
        pointViewController.removeMarkerList();
    }

    /**
     * Inflates one title/body row without a parent and appends it to the layout.
     */
    void addFacilityItem(LinearLayout layout, int t, String b) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View item = inflater.inflate(R.layout.nav_hmi_spot_detail_information_frame_item_for_sdl, null);

        ((TextView)item.findViewById(R.id.item_title)).setText(t);
        ((TextView)item.findViewById(R.id.item_body_txt)).setText(b);
        layout.addView(item);
    }

    /**
     * Same mapping as the switch in initializeUI; the two must be changed together.
     */
    private int getPlaceTypeIconRes() {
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
        }
        return R.mipmap.nav_hmi_target_red_icon_for_sdl;
    }

    /**
     * Updates the in-memory setting, saves it when there is a context, then updates the icon menu
     * on the UI thread.
     */
    private void changeVoiceGuidance(boolean enabled) {
        if (voiceGuidanceState != null) {
            // サービスの設定値も切り替え
            voiceGuidanceState.enabled = enabled;

            Context context = getContext();
            if (context != null) {
                SettingsStore.saveVoiceGuidanceSetting(context, voiceGuidanceState);
            } else {
                Logger.debug("SelectedPointFragment","context is null at changeVoiceGuidance");
            }

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IconMenuFragment2 iconMenuFragment = getIconMenuFragment();
                        if (iconMenuFragment != null) {
                            iconMenuFragment.setVoiceGuideEnabled(voiceGuidanceState.enabled);
                        }
                    }
                });
            } else {
                Logger.error("SelectedPointFragment","activity is null at changeVoiceGuidance");
            }
        } else {
            Logger.error("SelectedPointFragment","mVoiceGuidanceState is null at changeVoiceGuidance");
        }
    }

    /**
     * Called on both success and cancel. The local pendingAction shadows the field and holds the
     * deferred scroll, which is posted once and then cleared.
     */
    protected void onCameraModeChanged(boolean succeed) {
        cameraModeListener = null;
        Runnable pendingAction = pendingCameraRunnable;
        if (pendingAction != null) {
            pendingCameraRunnable = null;
            new Handler(Looper.myLooper()).post(pendingAction);
        }
    }

    /**
     * Deferred scrollTo set by onPostCreateView while the camera mode listener is registered.
     */
    private Runnable pendingCameraRunnable;
    @Override
    public void onCameraHeadingChanged(int i, int i1, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
        // Ignored while inactive; otherwise the follow-car icon is updated for the new heading
        // mode.
        if (!isFragmentActive()) {
            return;
        }

        MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
        updateFollowCarMode(getIconMenuFragment(), mapData.getFollowCarMode(), cameraHeadingModeType);
    }

    /**
     * Must be called before onCreateView, which decides there whether the retry cycle starts.
     */
    public  void setRetryFlag(boolean flag) {
        retryFlag = flag;
    }

    @Override
    protected AbsNaviFragment.DetailState createSearchResultView() {
        return new AbsNaviFragment.DetailState();
    }

}
