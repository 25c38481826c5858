/*
 * Base screen for showing one saved map point and acting on it: onCreateView builds the detail
 * card (name, address, distance, phone, memo, service buttons, expandable body), and the update*
 * methods refresh those views later, with updateViews calling them in a fixed order. Saving,
 * editing and deleting go through FavoriteRegisterDialog, OnsDialog and EventManager, and their
 * results come back asynchronously in onEditPointsFinished and onRemovePointsFinished. Route, save
 * and HOME-registration steps are wrapped in the shared pendingAction Runnable and run at once
 * only while runImmediately is true. Map touches start a POI search whose id is kept in
 * pendingSearch, so that only the matching result opens the next detail screen. Once a route point
 * is chosen, onPointSelected, confirmStopGuidance and notifyArrivalRoadKind decide which screen
 * receives the resulting RoutePointInfo.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.EditTextWithRemoveFocus;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.parts.ExpandableView;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.subview.SendToCarView;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.util.PhoneDialer;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.EVChargingStationInfo;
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
 * {@link MimSinglePointFragment}を継承した地点詳細画面の抽象クラス。
 */
public abstract class MimDetailFragment extends MimSinglePointFragment implements FavoriteRegisterDialog.CallBack {
    /**
     * Destination set through setTargetCoordinates. When it is non-null it takes precedence over
     * targetCoordinates (set through setFallbackCoordinates) for the walking-distance check in
     * requestRoute, and onSearchPointFinished forwards it under STATE_MAP.
     */
    protected GeoCoordinates targetCoordinates2;
    /**
     * Main-looper handler created in onCreate and passed to KeyboardUtils.showKeyboard. It stays
     * null until onCreate has run, so the memo handlers must not fire before then.
     */
    protected Handler uiHandler;
    /**
     * Id returned by requestSearchPoi for the last map touch. onSearchPointFinished acts only on a
     * result whose identifier equals this value, then clears the field, so stale or repeated
     * results are dropped.
     */
    protected IntegerValueHolder pendingSearch;
    /**
     * Copied from the navi settings in onAttach, before onCreateView runs. It decides whether the
     * transfer service button sends to the NaviCon app (sendToNaviClickListener) or opens a
     * SendToCarView (subviewClickListener), and which label and icon that button gets.
     */
    protected boolean isNaviConnected = false;
    protected boolean fromGuidance = false;
    protected View callPhoneArea;
    protected TextView spotNameText;
    protected TextView phoneNumberText;
    protected boolean autoScrollEnabled = true;
    /**
     * Action built by requestRoute, registerClickListener or onRegisterButtonClick. When
     * runImmediately is true it is run through runOnUiThreadSafe and cleared straight away;
     * otherwise it is left here for later execution. Each new request overwrites any action that
     * has not run yet.
     */
    protected Runnable pendingAction = null;
    protected Boolean runImmediately = true;
    /**
     * Set to true only when service_btn_1 opens the register dialog from
     * handleMemoOrFavoriteClick, and reset by the dialog's cancel. onRegisterButtonClick uses it
     * to choose between editing the existing memory point and saving a new one.
     */
    protected boolean isEditMode = false;
    protected TextView memoText;
    protected EditTextWithRemoveFocus memoEdit; //スポット登録時のmemo編集用
    protected FacilityInfo detailFacilityInfo = null; // 充電スポット情報
    protected int spotIconIndex = -1;

    protected ExpandableView expandableDetailView; //スポット詳細情報用
    /**
     * onCreate and onCreateView both read this flag, so a subclass must set it before
     * super.onCreate runs (for example in a field initializer) for the parking manager and parking
     * button to exist.
     */
    protected boolean parkingSearchEnabled = false; // 駐車場検索をサポートする場合に継承クラスで有効にします
    protected ImageView spotTypeIcon; // スポットアイコン
    // 初期値はExpandableStatus.DEFAULTとして扱います
    protected ExpandableView.ExpandableStatus expandableStatus = ExpandableView.ExpandableStatus.DEFAULT;
    /**
     * Non-null only while a SendToCarView is attached, because its dismiss listener clears the
     * field. Connection changes and send results are forwarded to it only during that time.
     */
    private SendToCarView remoteCarSubview;
    /**
     * The dialog references are kept so that button callbacks can tell by identity which dialog
     * was answered. onChangeInstance swaps in the new instance when a dialog is recreated.
     */
    private OnsDialog removeConfirmDialog = null;
    private OnsDialog naviNotInstalledDialog = null;
    // 経路計算前に徒歩距離チェックを行うかどうか
    protected boolean routeCheckPending = false;

    /**
     * Asks for confirmation before deleting. Nothing is removed here: the deletion starts only
     * when the secondary button of removeConfirmDialog is pressed, in onClickSecondaryBtn. The
     * message comes from the subclass through getDialogTitleResId.
     */
    protected final View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    int dialogTitleResId = getDialogTitleResId();
                    removeConfirmDialog = new OnsDialog.OnsDialogBuilder(MimDetailFragment.this)
                            .setMessage(dialogTitleResId)
                            .setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_a), Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_b))
                            .create();
                    EventManager.getInstance().requestShowResultDialog(removeConfirmDialog, OnsDialog.class.getName(), MimDetailFragment.this);
                }
            });
        }
    };

    /**
     * Package-private and abstract, so every concrete subclass has to live in this package and
     * provide the string resource for the delete confirmation message.
     */
    abstract int getDialogTitleResId();

    // 「登録」ボタン押下時の処理
    protected final View.OnClickListener registerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The default getPoiType2 returns FAVORITE, so normally the register dialog opens
            // prefilled from the current point, and the save then happens in
            // onRegisterButtonClick. A subclass returning HOME skips the dialog and saves directly
            // with place type 0, after logging the operation and showing a progress dialog.
            if (getPoiType2() == PoiType.HOME) {
                pendingAction = new Runnable() {

                    @Override
                    public void run() {
                        Bundle logData = new LogBuilder().putPointInfo(3, getPointProxy().get()).getBundle();
                        sendOperationLog("add_favorite", logData);
                        showProgressDialog(getString(R.string.nav_hmi_save_points_doing), (String) null,
                                (ProgressDialogFragment.OnCancelListener) null,
                                (ProgressDialogFragment.OnDismissListener) null);
                        savePointToMemory(getPointProxy().get(), getPoiType2(), 0);
                    }
                };
                // Same deferral rule as requestRoute: run now and clear, or keep the action in
                // pendingAction for later.
                if (runImmediately) {
                    runOnUiThreadSafe(pendingAction);
                    pendingAction = null;
                }
            } else {
                //登録設定画面表示
                new FavoriteRegisterDialog.FavoriteRegisterDialogBuilder(MimDetailFragment.this)
                        .setName(getPointProxy().get().getName())
                        .setAddress(getPointProxy().get().getAddress())
                        .setPhone(getPointProxy().get().getTelNumber())
                        .show(FavoriteRegisterDialog.TAG);
            }

        }
    };

    /**
     * 地点送信サブビューを表示するボタン
     */
    protected final View.OnClickListener subviewClickListener = new View.OnClickListener() {
        // A fresh SendToCarView is built from the current point on each single click. The dismiss
        // listener nulls remoteCarSubview so that connection and send-result forwarding stop once
        // the view is closed.
        @Override
        public void onClick(View v) {
            clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    remoteCarSubview = new SendToCarView(pointProxy.get());
                    remoteCarSubview.setOnDismissListener(listener -> remoteCarSubview = null);
                    remoteCarSubview.attachTo(MimDetailFragment.this);
                }
            });
        }
    };

    protected final View.OnClickListener sendToNaviClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // When the NaviCon app is missing, showNotInstalledDialog opens instead.
                    // Pressing that dialog's secondary button opens the install page in
                    // onClickSecondaryBtn.
                    if (isNaviConApplicationInstalled()) {
                        PointOfInterestProxy poi = getPointProxy();
                        if (poi != null) {
                            sendPointInformationToNaviCon(poi.get());
                        } else {
                            HmiLog.logDebug(TAG, "poi is null at MimDetailFragment#onClick");
                        }
                    } else {
                        showNotInstalledDialog();
                    }
                }
            });
        }
    };

    /**
     * 経路計算ボタンクリック時処理
     */
    protected final View.OnClickListener routeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // All route work, including progress display, the walking-distance check and
                    // logging, happens in requestRoute. Subclasses can therefore override it or
                    // call it directly without this button.
                    requestRoute();
                }
            });
        }
    };

    private void showNotInstalledDialog() {
        // The dialog is stored in naviNotInstalledDialog so that onClickPrimaryBtn and
        // onClickSecondaryBtn can recognise it by identity.
        naviNotInstalledDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitle(getString(R.string.nav_hmi_navi_con_application_not_installed_title))
                .setMessage((CharSequence) getString(R.string.nav_hmi_navi_con_application_not_installed_message))
                .setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_a), Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_b))
                .setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_VISIBLE)
                .create();
        EventManager.getInstance().requestShowResultDialog(naviNotInstalledDialog, OnsDialog.class.getName(), this);
    }

    /**
     * 実行中のガイドを停止する。
     */
    private void stopRunningGuidance() {
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        RouteSummary routeDisplayObject = EventManager.getInstance().getGuidanceState().getCallback();
        // Nothing is stopped when the guidance state has no RouteSummary callback. Otherwise the
        // same route info is passed first to stop demo guidance and then to stop real guidance.
        if (routeDisplayObject != null) {
            EventManager.getInstance().requestStopDemoGuidance(routeDisplayObject.getRouteInfo());
            EventManager.getInstance().requestStopGuidance(applicationInfo, routeDisplayObject.getRouteInfo());
        }
    }

    /**
     * 選択された地点までマップをスクロールさせる
     */
    protected void scrollMapToSpot() {
        // Guards against a proxy with no point, since getCoordinates would otherwise be called on
        // null. Called from updateViews once the card has been refreshed.
        if (pointProxy.get() == null) {
            return;
        }
        EventManager.getInstance().requestMapScrollTo(pointProxy.get().getCoordinates());
    }

    /**
     * ガイド中から詳細画面に遷移したかどうか
     */
    public void setFromGuidance(boolean fromGuidance) {
        // Read in onPointSelected and notifyArrivalRoadKind, so it must be set before a route is
        // requested to send the user back to RouteGuideFragment instead of the edit screens.
        this.fromGuidance = fromGuidance;
    }

    /**
     * メモ編集またはマイ・ジオ編集ボタンがクリックされたときの処理
     */
    protected void handleMemoOrFavoriteClick(View v) {
        // The memo ids (list_id_edit_memo, memo_txt) switch to in-place memo editing.
        // service_btn_1 instead opens the register dialog in edit mode with the memory point's
        // current place type and returns early. Any other id leaves editMemoEditText null, so the
        // keyboard is not shown, but the steps below still run.
        EditTextWithRemoveFocus editMemoEditText = null;
        if (v.getId() == R.id.list_id_edit_memo || v.getId() == R.id.memo_txt) {
            editMemoEditText = memoEdit;
            memoText.setVisibility(View.GONE);
            memoEdit.setVisibility(View.VISIBLE);
            spotNameText.setVisibility(View.VISIBLE);
            phoneNumberText.setVisibility(View.VISIBLE);
            memoEdit.requestFocusFromTouch();
        } else if (v.getId() == R.id.service_btn_1) {
            isEditMode = true;
            new FavoriteRegisterDialog.FavoriteRegisterDialogBuilder(MimDetailFragment.this)
                    .setName(pointProxy.get().getName())
                    .setAddress(pointProxy.get().getAddress())
                    .setPhone(pointProxy.get().getTelNumber())
                    .setPlaceType(((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint().getPlaceType())
                    .show(FavoriteRegisterDialog.TAG);
            return;
        }
        // The phone row is disabled while the memo is being edited, so a tap cannot start
        // dialling.
        callPhoneArea.setEnabled(false);
        Context context = getContext();
        if (editMemoEditText != null && context != null) {
            KeyboardUtils.showKeyboard(context, uiHandler, editMemoEditText);
        }
        View root = getView();
        if (root != null) {
            // Making this overlay clickable lets it consume touches so the map cannot be moved
            // while editing. Focus loss, hideMemoEditor and onEditPointsFinished set it back to
            // non-clickable.
            root.findViewById(R.id.map_disable_touch_view).setClickable(true);
        }

        // Keeps the read-only memo text in step with the editor so that both show the same content
        // when the views are swapped back.
        memoText.setText(memoEdit.getText());
    }


    /**
     * Attached to list_id_edit_memo in onCreateView. Every click goes through clickDetector before
     * handleMemoOrFavoriteClick receives the clicked view.
     */
    protected View.OnClickListener memoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    handleMemoOrFavoriteClick(v);
                }
            });
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context context) {
        HmiLog.traceIn();
        super.onAttach(context);
        // Read here rather than in onCreateView, so the service buttons reflect the linkage
        // setting as it was when the fragment was attached.
        isNaviConnected = AppPreferences.getNaviSettings(context).naviConLinkage;
        HmiLog.traceOut();
    }

    /**
     * 登録ダイアログのキャンセルがクリックされたときに呼ばれる
     *
     * @param dialog クリックされたダイアログ
     */
    @Override
    public void onCancelRegisterButtonClick(FavoriteRegisterDialog dialog) {
        // Resetting this here means a later register from setupServiceButtons' favorite button
        // takes the new-save path in onRegisterButtonClick.
        isEditMode = false;
    }

    @Override
    public void onChangeInstance(OnsDialog dialog) {
        // When a dialog instance is replaced, the stored reference is updated so the identity
        // checks in the button callbacks still match. removeConfirmDialog is checked first, so
        // naviNotInstalledDialog is replaced only while no delete confirmation is pending.
        if (removeConfirmDialog != null) {
            removeConfirmDialog = dialog;
        } else if (naviNotInstalledDialog != null) {
            naviNotInstalledDialog = dialog;
        }
    }

    @Override
    public void onChangeRemoteCarConnectState(ConnectionState state) {
        super.onChangeRemoteCarConnectState(state);

        if (remoteCarSubview != null) {
            // Only CONNECTED and DISCONNECTED are forwarded to the attached subview; any other
            // state is ignored.
            switch (state) {
                case CONNECTED:
                    remoteCarSubview.onCarConnected();
                    break;
                case DISCONNECTED:
                    remoteCarSubview.runSelectCarPendingAction();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * コンパスがクリックされたときに呼ばれる。
     */
    @Override
    public void onClickCompass() {
        // Only the fragment on top handles compass clicks, so hidden detail screens in the back
        // stack do not react.
        if (!isTopVisibleFragment()) {
            return;
        }

        super.onClickCompass();
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        HmiLog.logDebug(TAG, "onClickSecondaryBtn");
        super.onClickPrimaryBtn(dialog);
        // The primary button only dismisses: whichever stored dialog matches is forgotten, and
        // nothing else happens.
        if (removeConfirmDialog == dialog) {
            removeConfirmDialog = null;
        } else if (dialog == naviNotInstalledDialog) {
            naviNotInstalledDialog = null;
        }
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        super.onClickSecondaryBtn(dialog);
        // Confirming the delete removes the single memory point held by the proxy's origin and
        // shows a progress dialog. The result, and the closing of that progress, arrive in
        // onRemovePointsFinished.
        if (removeConfirmDialog == dialog) {
            ArrayList<MemoryPoint> memoryPointList = new ArrayList<>();
            memoryPointList.add(((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint());
            showProgressDialog(getString(R.string.nav_hmi_remove_points_doing), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            EventManager.getInstance().removePoints(memoryPointList);
            removeConfirmDialog = null;
        } else if (dialog == naviNotInstalledDialog) {
            // For the not-installed dialog, the secondary button leads to the NaviCon install
            // page. naviNotInstalledDialog is not cleared in this branch.
            openNaviConInstallPage();
        }
    }

    /**
     * フォローモードが選択されたときに呼ばれる。
     */
    @Override
    public void onClickSetFollowCarMode() {
        if (!isTopVisibleFragment()) {
            return;
        }
        super.onClickSetFollowCarMode();

        if (parkingSearchManager != null) {
            // Opposite of onScroll, which passes true. Switching to follow-car mode or resuming
            // resets the parking manager to false.
            parkingSearchManager.setUseCurrentLocation(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // Bound to the main looper, so anything posted through it runs on the UI thread, whichever
        // thread onCreate was called from.
        uiHandler = new Handler(Looper.getMainLooper());

        parkingSearchManager = null;
        // The parking manager exists only when a subclass has enabled parkingSearchEnabled. A
        // NullPointerException while building it, for example from a missing point, leaves it
        // null, and every later use checks for null first.
        if (parkingSearchEnabled){
            try {
                parkingSearchManager = new ParkingSearchManager(this,getPointProxy().get());
            } catch ( NullPointerException npe) {
                parkingSearchManager = null;
            }
        }

        HmiLog.traceOut();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            // Without a layout from the superclass there is nothing to configure, so none of the
            // view fields are assigned. Code that uses spotNameText or memoEdit must expect null
            // in that case.
            return null;
        }
        View optionBtn = fragmentView.findViewById(R.id.option_btn);
        if (null != optionBtn) {
            optionBtn.setVisibility(View.GONE);
        }
        // The detail link starts hidden. updateDetailInfo shows it later only for points that
        // report detail info.
        fragmentView.findViewById(R.id.detail_info_area).setVisibility(View.GONE);

        // The footer frame is hidden but still wired: its center button requests a route, and its
        // label is replaced only when the subclass supplies a resource other than -1.
        if (fragmentView.findViewById(R.id.footer_btn_frame) != null) {
            fragmentView.findViewById(R.id.footer_btn_frame).setVisibility(View.GONE);
            if(getOneButtonTextResId() != -1) {
                TextView buttonWriteText = fragmentView.findViewById(R.id.one_btn_txt);
                buttonWriteText.setText(getOneButtonTextResId());
            }
            fragmentView.findViewById(R.id.center_btn_frame).setOnClickListener(routeClickListener);
        }

        PointOfInterest pointOfInterest = getPointProxy().get();

        // アドレス
        TextView addressText = fragmentView.findViewById(R.id.address_text);
        // An empty address makes the line INVISIBLE, so it keeps its space in the layout. A
        // non-empty address is shown together with the separator above it.
        if ("".equals(pointOfInterest.getAddress())) {
            addressText.setVisibility(View.INVISIBLE);
        } else {
            addressText.setText(pointOfInterest.getAddress());
            addressText.setVisibility(View.VISIBLE);
            setSeparatorVisibility(fragmentView, View.VISIBLE);
        }
        spotNameText = fragmentView.findViewById(R.id.spot_name_txt);
        if (getSpotNameHintResId() != -1) {
            spotNameText.setHint(getSpotNameHintResId());
        }
        spotNameText.setText(pointOfInterest.getName());
        spotNameText.setVisibility(View.VISIBLE);
        spotTypeIcon = fragmentView.findViewById(R.id.spot_type_name_img_icon);
        // A place-type icon from getSpotIconResId is used when one is mapped. Otherwise the icon
        // is decoded from PointIconCache's file, using the search-result path on SDL and the
        // selected-point path elsewhere. BitmapFactory.decodeFile returns null for an unreadable
        // file, which leaves the image empty.
        if (getSpotIconResId() != -1) {
            if (spotTypeIcon != null) {
                spotTypeIcon.setImageResource(getSpotIconResId());
            }
        } else {
            Context context = getContext();
            if (context != null) {
                String scaledIconUrl = shouldUseSdl() ?
                        PointIconCache.getSearchResultIconPath(context, getPointType(), false, true) :
                        PointIconCache.getSelectedPointIconPath(context, getPointType(), false, true);
                if (spotTypeIcon != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(scaledIconUrl);
                    spotTypeIcon.setImageBitmap(bitmap);
                }
            }
            // The index number is hidden only in the cached-icon branch. updateSpotIcon hides it
            // in every case.
            TextView indexText = fragmentView.findViewById(R.id.spot_type_name_index_txt);
            indexText.setVisibility(View.INVISIBLE);
        }


        Context context = getContext();
        if (context != null) {
            TextView distanceText = fragmentView.findViewById(R.id.distance_text);
            distanceText.setVisibility(View.VISIBLE);
            // Same formatting as updateSpotDistance, which repeats this step when the views are
            // refreshed.
            distanceText.setText(context.getString(R.string.nav_hmi_distance, getDistanceText(pointProxy)));
        } else {
            HmiLog.logError(TAG, "Context is null at onCreateView");
        }

        callPhoneArea = fragmentView.findViewById(R.id.call_phone_area);
        phoneNumberText = fragmentView.findViewById(R.id.phone_number_txt);
        if (getPhoneHintResId() != -1) {
            phoneNumberText.setHint(getPhoneHintResId());
        }
        // The raw number is first reduced to digits and # - * +, then passed through the
        // formatPhoneNumber hook, which returns the string unchanged by default.
        String phoneOrg = normalizePhoneNumber(pointOfInterest.getTelNumber());
        String phone = formatPhoneNumber(phoneOrg);
        phoneNumberText.setText(phone);
        phoneNumberText.setVisibility(View.VISIBLE);

        callPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialling is skipped on SDL or when the subclass's canCallPhone returns false. It
                // dials the text currently displayed, so a custom formatPhoneNumber affects what
                // is dialled. The context used is the one captured when the view was created.
                if (!shouldUseSdl() && canCallPhone()) {
                    String number = phoneNumberText.getText().toString();
                    if (!number.isEmpty()) {
                        if (context != null) {
                            PhoneDialer.dial(context, number);
                        } else {
                            HmiLog.logDebug(TAG, "context is null at onCreateView#callPhoneArea#onClick");
                        }
                    }
                }
            }
        });

        memoText = fragmentView.findViewById(R.id.memo_txt);
        memoEdit = fragmentView.findViewById(R.id.memo_edit);
        // The memo starts in read-only mode, and both views share the same hint.
        // onSaveInstanceState and the restore code below switch the pair together.
        memoText.setVisibility(View.VISIBLE);
        memoEdit.setVisibility(View.GONE);
        memoText.setHint(getString(R.string.nav_hmi_nav_hmi_save_parking_point_memo_hint));
        memoEdit.setHint(getString(R.string.nav_hmi_nav_hmi_save_parking_point_memo_hint));

        // By default the first service button is a delete button. setupServiceButtons can later
        // repurpose it as a favorite-register button with its own listener.
        fragmentView.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
        ((TextView)fragmentView.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_02);
        ((ImageView)fragmentView.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_btn_delete);
        fragmentView.findViewById(R.id.service_btn_1).setOnClickListener(removeClickListener);

        // Label, icon and listener all follow isNaviConnected, so the button either sends to
        // NaviCon or opens the send-to-car subview.
        fragmentView.findViewById(R.id.service_btn_3).setVisibility(View.VISIBLE);
        ((TextView) fragmentView.findViewById(R.id.service_btn_txt_3)).setText(
                isNaviConnected ? R.string.nav_hmi_send_to_navi_con_button_title : R.string.nav_hmi_service_btn_03);
        ((ImageView) fragmentView.findViewById(R.id.service_btn_img_3)).setImageResource(
                isNaviConnected ? R.mipmap.nav_hmi_send_to_navi_con_icon : R.drawable.nav_hmi_service_btn_transfer_destination);
        fragmentView.findViewById(R.id.service_btn_3).setOnClickListener(
                isNaviConnected ? sendToNaviClickListener : subviewClickListener);

        // メモ編集アクション
        TextView.OnEditorActionListener memoEditorActionListener = new TextView.OnEditorActionListener() {
            // Each IME action copies the edited memo to memoText, but only DONE closes the editor.
            // Returning false lets the default IME handling continue.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                memoText.setText(memoEdit.getText());

                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    hideMemoEditor();
                }
                return false;
            }
        };
        memoEdit.setOnEditorActionListener(memoEditorActionListener);
        fragmentView.findViewById(R.id.list_id_edit_memo).setOnClickListener(memoClickListener);
        // Ignored while the fragment is detached or hidden. On gaining focus the keyboard is shown
        // only for memo_edit and map touches are blocked. On losing focus the onMemoFocusLost hook
        // runs, the keyboard is hidden and the map is unblocked.
        View.OnFocusChangeListener memoFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                HmiLog.logDebug(TAG, "onFocusChange");
                if (!isAdded() || isHidden()) {
                    return;
                }
                Context context = getContext();
                View fragmentView = getView();
                if (hasFocus) {
                    if (context != null && v.getId() == R.id.memo_edit) {
                        KeyboardUtils.showKeyboard(context, uiHandler, memoEdit);
                    }
                    if (null != fragmentView) {
                        fragmentView.findViewById(R.id.map_disable_touch_view).setClickable(true);
                    }
                } else {
                    onMemoFocusLost(v);
                    if (context != null) {
                        KeyboardUtils.hideKeyboard(context, v);
                    }
                    if (null != fragmentView) {
                        fragmentView.findViewById(R.id.map_disable_touch_view).setClickable(false);
                    }
                }
            }
        };
        memoEdit.setOnFocusChangeListener(memoFocusChangeListener);

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState. A missing key defaults to
            // false, which restores the read-only memo.
            boolean isMemoTextEditVisible = savedInstanceState.getBoolean("IS_MEMO_EDIT_VIEW_VISIBLE", false);
            HmiLog.logDebug(getLogTag(), "isMemoTextEditVisible:" + Boolean.toString(isMemoTextEditVisible) + " at onCreateView");
            memoText.setVisibility(isMemoTextEditVisible ? View.GONE : View.VISIBLE);
            memoEdit.setVisibility(isMemoTextEditVisible ? View.VISIBLE : View.GONE);
        }

        // Memo input is limited to 30 characters. Longer pasted text is cut by the LengthFilter.
        InputFilter inputFilter[] = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(30);
        memoEdit.setFilters(inputFilter);

        TextView customIconText = fragmentView.findViewById(R.id.custom_icon_txt);
        if (getCustomIconTextResId() != -1) {
            customIconText.setText(getCustomIconTextResId());
        }
        // Opens CustomIconSettingFragment with the proxy's origin under STATE_NONE and 0 under
        // STATE_FROM_SEARCH. The screen change happens only while the fragment is added, but the
        // keyboard is hidden in either case.
        fragmentView.findViewById(R.id.custom_icon_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SparseArray<Object> stateArgs = new SparseArray<>();
                stateArgs.put(STATE_NONE, getPointProxy().origin());
                stateArgs.put(STATE_FROM_SEARCH, 0);
                if (isAdded()) {
                    requestScreenChangeDeferred(getParentFragmentManager(), "CustomIconSettingFragment", stateArgs);
                }
                KeyboardUtils.hideKeyboard(getContext(), getView());
            }
        });

        // On SDL the phone area becomes GONE, which later makes updateSpotPhoneNumber return false
        // straight away.
        if(shouldUseSdl()) {
            fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
            // 電話関連の表示を消す
            fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
        }

        // ExpandableViewの初期化設定
        expandableDetailView = fragmentView.findViewById(R.id.nav_hmi_spot_detail_parent);
        // The body view to pair with the expandable card is looked up in order: search-result
        // body, then selected-point detail body, then selected-point body. The first one found is
        // used.
        if(expandableDetailView != null) {
            expandableDetailView.setForceDisabled(false);

            View relatedView = fragmentView.findViewById(R.id.search_result_detail_body_frame);
            if (relatedView == null) {
                relatedView = fragmentView.findViewById(R.id.selected_point_detail_body_frame);
            }
            if (relatedView == null) {
                relatedView = fragmentView.findViewById(R.id.selected_point_body_frame);
            }

            if (relatedView != null) {
                View finalRelatedView = relatedView;
                // Posting to the view's queue delays setRelatedExternalView until after the
                // current layout pass.
                relatedView.post(new Runnable() {
                    @Override
                    public void run() {
                        // レイアウト後に関連ビューを設定する
                        expandableDetailView.setRelatedExternalView(finalRelatedView);
                    }
                });
            }
        }
        if (parkingSearchEnabled){
            // The parking button exists only when parkingSearchEnabled is set, matching the
            // creation of parkingSearchManager in onCreate.
            setupParkingSearchButton(fragmentView, (View.OnClickListener) null);
        }

        HmiLog.traceOut();
        return fragmentView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {

        HmiLog.traceIn();
        super.onDestroy();

        // The parking manager is released and cleared here, so the null checks in onResume,
        // onScroll and onClickSetFollowCarMode also cover calls made after destruction.
        if (parkingSearchManager != null) {
            parkingSearchManager.release();
            parkingSearchManager = null;
        }

        HmiLog.traceOut();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // 次の表示に引き継ぐため状態を保持する
        if (expandableDetailView != null) {
            // The status is taken before super.onDestroyView so it survives the view's destruction
            // and can be reapplied through updateViews on the next display.
            expandableStatus = expandableDetailView.getExpandableStatus();
        }

        super.onDestroyView();
    }

    /**
     * 編集が終わったときに呼ばれる
     */
    @Override
    public void onEditPointsFinished(int id, MemoryPointControllerResultCode result, ArrayList registeredPointList) {
        // The map overlay is unblocked before the result is checked. SUCCESS with an empty list
        // falls into the switch and ends in the default case, so it shows the generic error
        // message.
        markProgressReady();
        View root = getView();
        String operationResultText;
        if (root != null) {
            root.findViewById(R.id.map_disable_touch_view).setClickable(false);
        } else {
            HmiLog.logDebug(TAG, "view is null at onEditPointsFinished");
        }
        if (result == MemoryPointControllerResultCode.SUCCESS && (registeredPointList.size() > 0)) {
            MemoryPoint registeredPoint = (MemoryPoint) registeredPointList.get(0);
            // On success the holder's memory point is replaced with the first registered point, so
            // later edits and deletes use the stored version.
            MemoryPointHolder memoryPointHolder = (MemoryPointHolder) getPointProxy().origin();
            memoryPointHolder.setMemoryPoint(registeredPoint);
            operationResultText = getString(R.string.nav_hmi_edit_points_finish);
        } else {
            switch (result) {
                case SYNC_ERROR:
                    operationResultText = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    operationResultText = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                case NAME_TOO_LONG_ERROR:
                    operationResultText = getString(R.string.nav_hmi_name_too_long_error);
                    break;
                case PHONE_PARAM_ERROR:
                    operationResultText = getString(R.string.nav_hmi_phone_param_error);
                    break;
                default:
                    operationResultText = getString(R.string.nav_hmi_other_error);
                    break;
            }
            HmiLog.logDebug(TAG, "onEditPoints call");

            // The holder was not replaced on failure, so it still holds the pre-edit point. Name
            // and phone, which onRegisterButtonClick had already changed, are reverted from it.
            MemoryPoint validPoint = ((MemoryPointHolder)getPointProxy().origin()).getMemoryPoint();
            // 失敗時は編集前のデータで表示を戻す
            spotNameText.setText(validPoint.getPoi().getName());
            spotNameText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(formatPhoneNumber(validPoint.getPoi().getTelNumber()));
            phoneNumberText.setVisibility(View.VISIBLE);
        }
        showToast(operationResultText);
    }

    /**
     * 登録ダイアログの登録がクリックされたときに呼ばれる
     *
     * @param dialog クリックされたダイアログ
     */
    @Override
    public void onRegisterButtonClick(FavoriteRegisterDialog dialog) {
        // お気に入り登録
        Bundle logData = new LogBuilder().putPointInfo(3, getPointProxy().get()).getBundle();
        // The POI built here copies every field from the current point except name and phone,
        // which come from the dialog. Only the edit branch uses it.
        sendOperationLog("add_favorite", logData);

        final PointOfInterest poi =
                new PointOfInterest(getPointProxy().get().getPoiType(),
                        getPointProxy().get().getCoordinates(),
                        dialog.getEditedName(),
                        getPointProxy().get().getAddress(),
                        getPointProxy().get().getDistance(),
                        dialog.getEditedPhone(),
                        getPointProxy().get().getIconUri(),
                        getPointProxy().get().getHasDetailInfo(),
                        getPointProxy().get().getGuideMetaData(),
                        getPointProxy().get().getLocationHandle(),
                        getPointProxy().get().getPoiId(),
                        getPointProxy().get().getFacilityInfo());

        // In edit mode name, phone and icon are updated before the result is known. editPoints
        // reuses the existing place number and group id with the selected place type, and
        // onEditPointsFinished reverts name and phone if the edit fails.
        if (isEditMode) {
            // 編集モード
            showProgressDialog(getString(R.string.nav_hmi_edit_points_doing), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            String noNumberPhone = normalizePhoneNumber(dialog.getEditedPhone());
            String formatPhone = formatPhoneNumber(noNumberPhone);
            updateSpotNameFromDialog(dialog);
            phoneNumberText.setText(formatPhone);

            ArrayList<MemoryPoint> points = new ArrayList<>();
            points.add(new MemoryPoint(((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint().getPlaceNo(), poi, dialog.getSelectedPlaceType(), ((MemoryPointHolder) getPointProxy().origin()).getMemoryPoint().getGroupId()));
            EventManager.getInstance().editPoints(points);
            spotTypeIcon.setImageResource(getCategoryIconResId(dialog.getSelectedPlaceType()));
        } else {
            // 新規登録
            showProgressDialog(getString(R.string.nav_hmi_save_points_doing), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            final String name = dialog.getEditedName();
            final String phone = dialog.getEditedPhone();
            // For a new save the POI is built only when the action runs, from point if it is set
            // and otherwise from the proxy. It is saved as FAVORITE with the dialog's place type.
            // Only the name and phone are captured now.
            pendingAction = new Runnable() {

                @Override
                public void run() {
                    PointOfInterest targetPoi = point;
                    if (targetPoi == null) {
                        targetPoi = pointProxy.get();
                    }
                    PointOfInterest poi =
                            new PointOfInterest(targetPoi.getPoiType(),
                                    targetPoi.getCoordinates(),
                                    name,
                                    targetPoi.getAddress(),
                                    targetPoi.getDistance(),
                                    phone,
                                    targetPoi.getIconUri(),
                                    targetPoi.getHasDetailInfo(),
                                    targetPoi.getGuideMetaData(),
                                    targetPoi.getLocationHandle(),
                                    targetPoi.getPoiId(),
                                    targetPoi.getFacilityInfo());

                    savePointToMemory(poi, PoiType.FAVORITE, dialog.getSelectedPlaceType());
                }
            };
            if (runImmediately) {
                runOnUiThreadSafe(pendingAction);
                pendingAction = null;
            }
        }
    }

    /**
     * ピンの削除が終わった時の処理
     *
     * @param id           識別ID
     * @param errorCode    処理結果
     */
    @Override
    public void onRemovePointsFinished(int id, MemoryPointControllerResultCode errorCode) {
        //マイ・ジオのお気に入り削除が終わった時に呼ばれる。
        String operationResultText;

        // On success the map target point is moved to the current position and the screen goes
        // back, since the deleted point no longer exists. On failure the user stays on the screen
        // and sees a toast for the error.
        markProgressReady();
        if (errorCode == MemoryPointControllerResultCode.SUCCESS) {
            operationResultText = getString(R.string.nav_hmi_remove_points_finish);
            showToast(operationResultText);
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            GeoCoordinates origin = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
            EventManager.getInstance().requestSetTargetPoint(mapInfo, origin);
            HmiLog.logDebug(TAG, "onBackButtonClicked() call");

            onBackButtonClicked();
        } else {
            switch (errorCode) {
                case SYNC_ERROR:
                    operationResultText = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    operationResultText = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                default:
                    operationResultText = getString(R.string.nav_hmi_other_error);
                    break;
            }
            showToast(operationResultText);
        }
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();

        // The fragment resumes with the parking manager not using the current location, until the
        // next map scroll switches it back.
        if (parkingSearchManager != null) {
            parkingSearchManager.setUseCurrentLocation(false);
        }

        HmiLog.traceOut();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        HmiLog.traceIn();
        super.onSaveInstanceState(outState);

        // 親Viewを取得
        View fragmentView = getView();
        if (fragmentView != null) {
            EditTextWithRemoveFocus memoTextEdit = fragmentView.findViewById(R.id.memo_edit);
            // メモテキストが編集中かどうかを取得
            boolean isMemoTextEditVisible = memoTextEdit.getVisibility() == View.VISIBLE;
            HmiLog.logDebug(getLogTag(), "isMemoEditViewVisible:" + Boolean.toString(isMemoTextEditVisible) + " at onSaveInstanceState");
            outState.putBoolean("IS_MEMO_EDIT_VIEW_VISIBLE", isMemoTextEditVisible);
        } else {
            HmiLog.logError(getLogTag(), "fragmentView is null at onSaveInstanceState");
        }

        HmiLog.traceOut();
    }

    /**
     * マップの表示位置が変わったときに呼ばれる
     *
     * @param mapInfo     地図情報
     * @param downEvent   onDownイベント
     * @param currentMove Downイベント後のMotionEvent
     * @param distanceX   前回のonScrollからのX軸移動距離
     * @param distanceY   前回のonScrollからのY軸移動距離
     */
    @Override
    public void onScroll(MapInfo mapInfo, MotionEvent downEvent, MotionEvent currentMove, float distanceX, float distanceY) {
        // Any map scroll switches the parking manager to setUseCurrentLocation(true); resuming and
        // follow-car mode set it back to false.
        super.onScroll(mapInfo, downEvent, currentMove, distanceX, distanceY);

        if (parkingSearchManager == null) {
            return;
        }

        parkingSearchManager.setUseCurrentLocation(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSearchPointFinished(int identifier, int errorCode, int count, PointOfInterest point) {

        // Results for other searches, or arriving after pendingSearch was cleared, are ignored.
        // Clearing the field first means a duplicate result with the same id is handled only once.
        if (pendingSearch != null && pendingSearch.getValue().intValue() == identifier) {
            pendingSearch = null;

            // タッチされた地点は常にスポットとして表示されるので、
            // 検索に失敗した場合は急遽POIを作成して表示する
            if (1 != errorCode) {
                // Any errorCode other than 1 replaces the result with a bare POI at the returned
                // coordinates, so the touched spot can still be shown.
                point = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
            }
            // ディスプレイオーディオ時は次ページへの画面遷移をしない
            if(!shouldUseSdl()) {
                // The next detail screen gets the point wrapped in a MemoryPointHolder, which is
                // the origin type this class casts to. Both route coordinate fields are passed
                // along, and pointHolder is added only when it exists.
                final AbsFragment.MapElementProxy targetPoiProxy = new AbsFragment.MapElementProxy(point, false);
                final SparseArray<Object> stateArgs = new SparseArray<>();
                stateArgs.put(STATE_NONE,
                        new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, targetPoiProxy.get(), 1)));
                stateArgs.put(STATE_FROM_SEARCH, 0);
                stateArgs.put(STATE_FAVORITE, shouldSetTarget());
                stateArgs.put(STATE_ROUTE, targetCoordinates);
                stateArgs.put(STATE_MAP, targetCoordinates2);
                if (pointHolder != null)
                    stateArgs.put(DEFAULT_LIMIT, pointHolder);
                stateArgs.put(104, editable);
                if (isAdded()) {
                    requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointDetailFragment", stateArgs);
                }

            }
        }
    }

    @Override
    public void onSendPointToRemoteCarFinished(boolean isSuccess) {
        // The superclass is notified first, then the attached subview, if there is one, receives
        // the result.
        super.onSendPointToRemoteCarFinished(isSuccess);

        if (remoteCarSubview != null) {
            remoteCarSubview.notifySendResult(isSuccess);
        }
    }

    @Override
    public void onSetCameraHeadingModeFinished(int errorCode, int id,
                                               MapInfo mapInfo, CameraHeadingModeType headingMode) {

        // Only the top fragment updates the heading icon, and only when an IconMenuFragment can be
        // found to update.
        if (!isTopVisibleFragment()) {
            return;
        }
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment == null) {
            return;
        }

        updateHeadingModeIcon(fragment, EventManager.getInstance().getViewState().getMapData().getFollowCarMode(), headingMode);
    }

    /**
     * ポインタ移動が操作されたときに呼ばれる
     *
     * @param motionEvent タッチイベントを含むオブジェクト
     */
    @Override
    public void onTouchMapEvent(MotionEvent motionEvent) {

        // Any touch action other than ACTION_UP shows the follow-car button again.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            setFollowCarModeVisibility(true);
        }

        int currentOrientation = getResources().getConfiguration().orientation;

        // The card is collapsed only in portrait, but the saved status is reset to DEFAULT in
        // every orientation, so a landscape card reopens minimized after a later rebuild.
        if (null != expandableDetailView && (currentOrientation == Configuration.ORIENTATION_PORTRAIT)) {
            HmiLog.logDebug(getLogTag(), "onTouchMapEvent::Change ExpandableView minimize");
            expandableDetailView.resetView();
        }
        // 状態を最小化に変更
        expandableStatus = ExpandableView.ExpandableStatus.DEFAULT;
    }

    /**
     * 地図上のポイントが選択されたときに呼ばれる
     *
     * @param mapInfo         地図情報
     * @param targetCoordinat 座標情報
     */
    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates targetCoordinat) {
        // An id of -1 means no search was started. In that case pendingSearch keeps its earlier
        // value, so an older search can still complete.
        IntegerValueHolder id = EventManager.getInstance().requestSearchPoi(targetCoordinat);
        if (-1 != id.getValue().intValue()) {
            pendingSearch = id;
        }
    }

    /**
     * Turns service_btn_1 into a favorite-register button, replacing the delete listener set in
     * onCreateView. Because it does not set isEditMode, registering from here takes the new-save
     * path. The transfer button goes to slot 2 in landscape and slot 3 in portrait.
     */
    protected void setupServiceButtons(View fragmentView) {
        if (fragmentView != null) {
            boolean isLandscape = !isPortrait();

        fragmentView.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
        ((TextView)fragmentView.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_01);
            ((TextView) fragmentView.findViewById(R.id.service_btn_txt_1)).setVisibility(View.VISIBLE);
        ((ImageView)fragmentView.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_btn_favorite);
            fragmentView.findViewById(R.id.service_btn_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            // The dialog is prefilled with the proxy's current name, address and
                            // phone. The chosen values come back through onRegisterButtonClick.
                            new FavoriteRegisterDialog.FavoriteRegisterDialogBuilder(MimDetailFragment.this)
                                    .setName(pointProxy.get().getName())
                                    .setAddress(pointProxy.get().getAddress())
                                    .setPhone(pointProxy.get().getTelNumber())
                                    .show(FavoriteRegisterDialog.TAG);
                        }
                    });
                }
        });
            fragmentView.findViewById(R.id.service_btn_2).setVisibility(isLandscape ? View.VISIBLE : View.GONE);
            fragmentView.findViewById(R.id.service_btn_3).setVisibility(isLandscape ? View.GONE : View.VISIBLE);

            View serviceBtn = fragmentView.findViewById(isLandscape ? R.id.service_btn_2 : R.id.service_btn_3);
            View serviceBtnTxt = fragmentView.findViewById(isLandscape ? R.id.service_btn_txt_2 : R.id.service_btn_txt_3);
            View serviceBtnImg = fragmentView.findViewById(isLandscape ? R.id.service_btn_img_2 : R.id.service_btn_img_3);
            // ３ボタン時、一番左のボタンのマージン調整
            View guideBtn = fragmentView.findViewById(R.id.service_btn_1);
            ViewGroup.MarginLayoutParams guideBtnParams = (ViewGroup.MarginLayoutParams) guideBtn.getLayoutParams();
            // The end margin is applied only while service_btn_2 is visible, which means
            // landscape. In portrait service_btn_2 is GONE, so the margin becomes 0.
            int rightMargin = View.GONE != fragmentView.findViewById(R.id.service_btn_2).getVisibility()
                ? getResources().getDimensionPixelSize(R.dimen.nav_hmi_sub_btn_margin_end) : 0;
            guideBtnParams.setMarginEnd(rightMargin);
            guideBtn.setLayoutParams(guideBtnParams);
            // イベントリスナーと表示テキスト/アイコンを登録
            serviceBtn.setOnClickListener(isNaviConnected ? sendToNaviClickListener : subviewClickListener);
            ((TextView) serviceBtnTxt).setText(
                    isNaviConnected ? R.string.nav_hmi_send_to_navi_con_button_title : R.string.nav_hmi_service_btn_03);
            ((ImageView) serviceBtnImg).setImageResource(
                    isNaviConnected ? R.mipmap.nav_hmi_send_to_navi_con_icon : R.drawable.nav_hmi_service_btn_transfer_destination);
        }
    }

    /**
     * Returns early on SDL, and when the view or the charging layout is missing, without touching
     * anything.
     */
    protected void updateChargingSpotInfo(View fragmentView) {
        // ディスプレイオーディオでは表示項目がないので条件式早めにチェック
        if(shouldUseSdl()){
            return;
        }

        if ( fragmentView == null ) {
            return;
        }
        View chargingSpotInfoLayout = fragmentView.findViewById(R.id.charging_spot_info);
        if (chargingSpotInfoLayout == null) {
            return;
        }

        //充電スポットじゃないとき非表示にしたいのでvisibilityを戻しておく
        chargingSpotInfoLayout.setVisibility(View.GONE);

        Context context = getContext();
        if (context == null) {
            return;
        }
        if (detailFacilityInfo == null) {
            return;
        }

        // Only facilities with at least one charging station show the row. Only the first station
        // in the list decides between the quick-charging and the usual-charging icon and message.
        if (detailFacilityInfo.getMEVChargingStationInfo().size() == 0) {
            return;
        }

        TextView chargingSpotInfoText = chargingSpotInfoLayout.findViewById(R.id.charging_spot_info_text);
        if (chargingSpotInfoText == null) {
            return;
        }
        chargingSpotInfoLayout.setVisibility(View.VISIBLE);

        int iconId = R.mipmap.nav_hmi_charging_spot_info_usually_icon;
        int messageId = R.string.nav_hmi_charging_spot_info_usually_charging;
        EVChargingStationInfo evChargingStationInfo = detailFacilityInfo.getMEVChargingStationInfo().get(0);

        //急速利用可能か否か
        if(evChargingStationInfo.getHasFastCharging()) {
            iconId = R.mipmap.nav_hmi_charging_spot_info_quick_icon;
            messageId = R.string.nav_hmi_charging_spot_info_quick_charging;
        }

        Drawable chargingSpotInfoIcon = ResourcesCompat.getDrawable(context.getResources(), iconId, context.getTheme());
        if (chargingSpotInfoIcon == null) {
            return;
        }

        chargingSpotInfoText.setText(messageId);
        // Compound drawables need explicit bounds, so the icon is sized from the two dimension
        // resources before it is placed at the left of the text.
        chargingSpotInfoIcon.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_width),
                getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_charging_spot_info_icon_height));

        // 左詰でアイコン表示
        chargingSpotInfoText.setCompoundDrawables(chargingSpotInfoIcon, null, null, null);
    }

    @Override
    protected AbsFragment.SavePointCallback createSavePointCallback() {
        // Returns a plain SavePointCallback. Subclasses can override this to receive save results
        // differently.
        return new AbsFragment.SavePointCallback();
    }

    protected void updateSpotDistance(View fragmentView) {

        if (fragmentView == null) {
            HmiLog.logDebug(TAG, "fragmentView is null at updateSpotDistance");
            return;
        }

        Context context = getContext();
        if (context == null) {
            HmiLog.logError(TAG, "Context is null at updateSpotDistance");
            return;
        }
        // Same text as in onCreateView, recomputed from pointProxy so it reflects the latest
        // distance.
        TextView distanceText = fragmentView.findViewById(R.id.distance_text);
        distanceText.setVisibility(View.VISIBLE);
        distanceText.setText(context.getString(R.string.nav_hmi_distance, getDistanceText(pointProxy)));
    }

    protected void updateSpotIcon(View fragmentView) {

        if (fragmentView == null) {
            HmiLog.logDebug(TAG, "fragmentView is null at updateSpotIcon");
            return;
        }

        ImageView spotIconImage = fragmentView.findViewById(R.id.spot_type_name_img_icon);
        TextView indexText = fragmentView.findViewById(R.id.spot_type_name_index_txt);
        // まずテキストを非表示にする
        indexText.setVisibility(View.INVISIBLE);
        // Unlike onCreateView, a place type without a mapping falls back to the red target icon
        // here rather than to the cached bitmap.
        spotIconImage.setVisibility(View.VISIBLE);

        if (-1 != getSpotIconResId()) {
            spotIconImage.setImageResource(getSpotIconResId());
        } else {
            spotIconImage.setImageResource(R.mipmap.nav_hmi_target_red_icon);
        }
    }

    /**
     * マイ・ジオ編集時にPOIタイプを修正する場合にはオーバーライド
     * @return POIタイプ
     */
    protected PoiType getPoiType2(){
        return PoiType.FAVORITE;
    }

    protected void updateSpotName(View fragmentView) {

        if (fragmentView == null) {
            HmiLog.logDebug(TAG, "fragmentView is null at updateSpotName");
            return;
        }

        // This local view shadows the spotNameText field. An empty name is replaced by the
        // address, and the address line is then hidden so it is not shown twice. When both are
        // empty, the view keeps its previous text.
        TextView spotNameText = fragmentView.findViewById(R.id.spot_name_txt);
        if ("".equals(pointProxy.get().getName())) {
            if (!"".equals(pointProxy.get().getAddress())) {
                spotNameText.setText(pointProxy.get().getAddress());
                fragmentView.findViewById(R.id.address_text).setVisibility(View.INVISIBLE);
            }
        } else {
            spotNameText.setText(pointProxy.get().getName());
            setSeparatorVisibility(fragmentView, View.VISIBLE);
        }
        spotNameText.setVisibility(View.VISIBLE);
    }


    protected int getSpotIconResId() {
        // Assumes the proxy's origin is a MemoryPointHolder and returns -1 for place types with no
        // icon mapping. Subclasses with other origins must override it.
        MemoryPointHolder holder = (MemoryPointHolder) getPointProxy().origin();
        return getCategoryIconResId(holder.getMemoryPoint().getPlaceType());
    }

    /**
     * 電話番号の表示を更新する
     */
    protected boolean updateSpotPhoneNumber(View fragmentView) {

        if (fragmentView == null) {
            HmiLog.logDebug(TAG, "fragmentView is null at updateSpotPhoneNumber");
            return false;
        }

        // 表示不要な場合
        View phoneAreaRoot = fragmentView.findViewById(R.id.phone_number_area);
        if (View.GONE == phoneAreaRoot.getVisibility()) {
            return false;
        }

        TextView phoneNumberText = fragmentView.findViewById(R.id.phone_number_txt);
        String phoneNumber = normalizePhoneNumber(pointProxy.get().getTelNumber());
        // The check uses the normalized number, so a value containing only other characters, such
        // as spaces, counts as empty.
        if (phoneNumber.equals("")) {
            // 非表示
            if (PoiType.UNKNOWN == pointProxy.get().getPoiType()) {
                phoneNumberText.setText("");
                phoneAreaRoot.setVisibility(View.INVISIBLE);
            } else {
                // 未登録の場合はサービスで指定のメッセージ
                phoneNumberText.setText(R.string.nav_hmi_irr019_mim_00_8);
                phoneNumberText.setVisibility(View.VISIBLE);
                phoneAreaRoot.setVisibility(View.VISIBLE);
            }
        } else {
            String formatPhoneNumber = formatPhoneNumber(phoneNumber);
            phoneNumberText.setText(formatPhoneNumber);
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneAreaRoot.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Order matters: icon, name, distance and phone are refreshed first, and the detail link is
     * shown only when no phone row was used. The map then scrolls, the charging row is refreshed,
     * and finally the expandable card is laid out with the phone flag and saved status.
     */
    protected void updateViews(View fragmentView) {
        if (fragmentView == null) {
            HmiLog.logDebug(TAG, "fragmentView is null at updateViews");
            return;
        }

        updateSpotIcon(fragmentView);
        updateSpotName(fragmentView);
        updateSpotDistance(fragmentView);
        boolean hasPhoneNumber = updateSpotPhoneNumber(fragmentView);

        if (!hasPhoneNumber) {
            hasPhoneNumber = updateDetailInfo(fragmentView);
        }

        // 検出可能な情報が整ったらマップのスクロールを試みる。
        scrollMapToSpot();

        // 充電情報の更新
        updateChargingSpotInfo(fragmentView);

        if (expandableDetailView == null) {
            return;
        }
        expandableDetailView.applySpotDetailLayout(fragmentView, hasPhoneNumber, expandableStatus);
    }

    /**
     * Swaps back to read-only mode, then hides the keyboard and unblocks the map only while both a
     * context and a view exist.
     */
    protected void hideMemoEditor() {
        // 編集モード終了
        memoEdit.setVisibility(View.GONE);
        memoText.setVisibility(View.VISIBLE);

        // キーボードを非表示
        Context context = getContext();
        if (context != null) {
            View view = getView();
            if (view != null) {
                KeyboardUtils.hideKeyboard(context, view);
                View mapTouchView = view.findViewById(R.id.map_disable_touch_view);
                mapTouchView.setClickable(false);
            }
        }
    }

    /**
     * 詳細表示画面の表示状態をリセットする.
     */
    public void resetDetailView() {
        // ExpandableViewを再表示時に初期表示状態に戻す
        if (this.expandableDetailView != null) {
            // Called from onScreenChange, so each screen change collapses the card and clears the
            // saved status.
            expandableDetailView.resetView();
        }
        // 状態を最小化に変更
        expandableStatus = ExpandableView.ExpandableStatus.DEFAULT;
    }

    /**
     * ルートの計算を要求する。
     */
    protected void requestRoute() {
        // The progress dialog is shown before the action is built and runs even when the action is
        // deferred. When the walking check opens its dialog, the progress is marked ready and the
        // route is not requested.
        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);

        pendingAction = new Runnable() {
            @Override
            public void run() {
                // The check runs only when routeCheckPending is set and at least one origin
                // exists. targetCoordinates2 wins over targetCoordinates, and the distance is
                // measured to the proxy's point.
                if (routeCheckPending && (targetCoordinates2 != null || targetCoordinates != null) &&
                        checkWalkingDistance((targetCoordinates2 == null ? targetCoordinates : targetCoordinates2), getPointProxy().get().getCoordinates())) {
                    // ダイアログ表示があった場合は処理を中断
                    markProgressReady();
                    return;
                }

                // Prefers the point field and falls back to the proxy's point, the same order used
                // in confirmStopGuidance and notifyArrivalRoadKind.
                PointOfInterest targetPoi = point;
                if (targetPoi == null) {
                    targetPoi = pointProxy.get();
                }
                onPointSelected(targetPoi);

                // The route point type is read into the log before being reset to UNKNOWN, so it
                // is consumed once and a later route log cannot reuse it.
                Bundle logData = new LogBuilder()
                        .putPointInfo(3, getPointProxy().get())
                        .putRoutePointType(EventManager.getInstance().getPointType())
                        .getBundle();
                // 利用済みなのでクリア
                EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
                sendOperationLog("route", logData);
            }
        };
        if (runImmediately) {
            runOnUiThreadSafe(pendingAction);
            pendingAction = null;
        }
    }

    /**
     * ルート計算要求で使う目的地座標を設定する
     * @param coordinates 目的地座標
     */
    public void setTargetCoordinates(GeoCoordinates coordinates) {
        // Takes precedence over the fallback set by setFallbackCoordinates.
        targetCoordinates2 = coordinates;
    }

    /**
     * 受け取った電話番号をフォーマットします。
     * <p>
     * デフォルト処理では変更を行いません。
     *
     * @param originalPhoneNumber フォーマット前の数値のみ文字列
     * @return フォーマット済み文字列
     */
    String formatPhoneNumber(String originalPhoneNumber) {
        // Package-private hook that returns its input unchanged. Subclasses in this package can
        // override it, and its result is both displayed and dialled.
        return originalPhoneNumber;
    }

    /**
     * 文字列内の数字と # - * + 以外の文字を削除して返却します。
     *
     * @param str 変換もと文字列
     * @return 変換後文字列
     */
    String normalizePhoneNumber(String str) {
        // Keeps only the characters listed in the cases and drops everything else. For example,
        // "+81 (3) 1234-5678" becomes "+8131234-5678", and an empty input gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '#':
                case '-':
                case '*':
                case '+':
                    sb.append(ch);
                    break;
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
                    sb.append(ch);
                    break;
                default:
                    break;
            }

        }
        return sb.toString();
    }

    /**
     * Returns true only when the detail link is visible. updateViews passes that value on as the
     * phone flag when there is no phone row.
     */
    protected boolean updateDetailInfo(View fragmentView) {
        if (fragmentView == null) {
            HmiLog.logDebug(TAG, "fragmentView is null at updateSpotDetailInfo");
            return false;
        }

        // 詳細リンク表示可否
        View detailInfoLayout = fragmentView.findViewById(R.id.detail_info_area);
        if (detailInfoLayout == null || pointProxy.get() == null) {
            return false;
        }
        if (!pointProxy.get().getHasDetailInfo()) {
            detailInfoLayout.setVisibility(View.GONE);
            return false;
        } else {
            detailInfoLayout.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * 目的地座標の補充地点として座標を設定しておく
     *
     * @param coordinates 目的地座標
     */
    public void setFallbackCoordinates(GeoCoordinates coordinates) {
        // Fallback origin for the walking check. It is used only while targetCoordinates2 is null,
        // and it is forwarded as STATE_ROUTE.
        targetCoordinates = coordinates;
    }

    /** NaviStateController's name for setFallbackCoordinates (key STATE_ROUTE). */
    public void setOriginCoordinates(GeoCoordinates coordinates) {
        setFallbackCoordinates(coordinates);
    }

    /**
     * Place types 1 to 12 each map to one list-index icon, and any other value returns -1. Callers
     * treat -1 as no icon: onCreateView then loads the cached bitmap and updateSpotIcon uses the
     * red target icon.
     */
    protected int getCategoryIconResId(int placeType) {
        int spotIconResId;
        switch (placeType) {
            case 1:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_star_default;
                break;

            case 2:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_exclamation_default;
                break;

            case 3:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_building_default;
                break;

            case 4:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_heart_default;
                break;

            case 5:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_flag_default;
                break;

            case 6:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_home_default;
                break;

            case 7:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_building_b_default;
                break;

            case 8:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_meal_default;
                break;

            case 9:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_shopping_default;
                break;

            case 10:
                spotIconResId = R.mipmap.nav_search_result_list_index_icon_leisure_default;
                break;

            case 11:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_sports_default;
                break;

            case 12:
                spotIconResId = R.mipmap.nav_hmi_search_result_list_index_icon_family_default;
                break;

            default:
                spotIconResId = -1;
                break;
        }
        return spotIconResId;
    }

    /**
     * Subclass hooks: -1 means keep the layout default (hint, button text or label), and
     * canCallPhone returning false blocks dialling.
     */
    protected int getSpotNameHintResId() {
        return -1;
    }

    protected int getPhoneHintResId(){
        return -1;
    }

    protected int getOneButtonTextResId() {
        return -1;
    }

    protected int getCustomIconTextResId() {
        return -1;
    }

    protected boolean canCallPhone() {
        return true;
    }

    /**
     * Sets only the on-screen name. The stored point changes only when onEditPointsFinished
     * reports success.
     */
    protected void updateSpotNameFromDialog(FavoriteRegisterDialog dialog) {
        if (spotNameText != null) {
            spotNameText.setText(dialog.getEditedName());
        } else {
            HmiLog.logError(TAG, "spot_name_text is null at updateSpotName");
        }
    }

    /**
     * Empty hook called when the memo editor loses focus, before the keyboard is hidden.
     */
    protected void onMemoFocusLost(View v) {
    }

    protected void setSeparatorVisibility(View root, int visibility) {
        root.findViewById(R.id.spot_dtl_separator_1).setVisibility(visibility);
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0]. At 50000 m (50 km)
     * or more, a one-button dialog is shown and true is returned: 60 km gives true, 49.9 km gives
     * false. Only results[0] is read.
     */
    protected boolean checkWalkingDistance(GeoCoordinates coordinatesBefore, GeoCoordinates coordinatesAfter) {
        boolean dialogRequested = false;

        float[] results = new float[3];
        Location.distanceBetween(coordinatesBefore.getLatitude(), coordinatesBefore.getLongitude(), coordinatesAfter.getLatitude(), coordinatesAfter.getLongitude(), results);
        if (50000.0F <= results[0]) {
            // 徒歩にしては遠すぎる2地点が含まれたのでユーザーに確認ダイアログを表示
            OnsDialog dialog = new OnsDialog.OnsDialogBuilder(this)
                    .setMessage(R.string.nav_hmi_mmdl_dialog_ask_search_walking)
                    .setButtons(Integer.valueOf(jp.co.ralmetro.navi.R.string.diag_log_button_ok), null)
                    .setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_GONE)
                    .create();
            EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);

            // ダイアログを表示したフラグを保持する
            dialogRequested = true;
        }
        return dialogRequested;
    }

    @Override
    protected void onScreenChange(String newScreenName) {
        super.onScreenChange(newScreenName);

        // Every screen change collapses the card and clears the saved status, after the superclass
        // has handled the change.
        resetDetailView();
    }

    @Override
    public void onPointSelected(PointOfInterest point) {
        // While navigating, unless the screen was opened from guidance, the superclass flow is
        // skipped. The progress is closed and notifyArrivalRoadKind is called with UNKNOWN.
        if (EventManager.getInstance().getGuidanceState().isNavigating() && !fromGuidance) {
            markProgressReady();
            notifyArrivalRoadKind(RoadKind.UNKNOWN);
        } else {
            super.onPointSelected(point);
        }
    }

    @Override
    protected void confirmStopGuidance(SparseArray args, Runnable processAfterStopGuidance) {
        // The superclass receives a replacement action. With a proxy present, the running guidance
        // is stopped and onPointSelected is retried after 100 ms on the current looper, and
        // processAfterStopGuidance is not run. Without a proxy, only processAfterStopGuidance
        // runs, if given.
        super.confirmStopGuidance(args, new Runnable() {
            @Override
            public void run() {
                if (pointProxy != null) {
                    // 現在のルートガイドを停止する
                    stopRunningGuidance();
                    // 100ms 遅延して到着道路の確認を行う
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PointOfInterest targetPoi = point;
                            if (targetPoi == null) {
                                targetPoi = pointProxy.get();
                            }
                            onPointSelected(targetPoi);
                        }
                    }, 100L);

                } else {
                    if (processAfterStopGuidance != null) {
                        processAfterStopGuidance.run();
                    }
                }
            }
        });
    }

    @Override
    public void notifyArrivalRoadKind(RoadKind roadKind) {
        // Does nothing while the fragment is detached. The point becomes a VIA point when
        // pointRole is VIA_POINT and a DESTINATION otherwise, and its arrival info marks TOLLROAD
        // as a toll road.
        SparseArray<Object> stateArgs = new SparseArray<>();
        if (isAdded()) {
            String destinationFragmentName;
            FragmentManager fragmentManager = getParentFragmentManager();
            PointOfInterest targetPoi = point;
            if (targetPoi == null) {
                targetPoi = pointProxy.get();
            }
            RoutePointInfo routePointInfo = new RoutePointInfo(targetPoi, AbsFragment.PointRole.VIA_POINT == pointRole ? RoutePointType.VIA : RoutePointType.DESTINATION, RoadKind.UNKNOWN,
                    new ArrivalRoadInfo(roadKind, roadKind == RoadKind.TOLLROAD, false));
            // ガイド中から遷移した場合はルート案内画面に戻る
            if (EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState && fromGuidance) {
                stateArgs.put(100, 4);
                stateArgs.put(3, routePointInfo);
                destinationFragmentName = "RouteGuideFragment";
                requestScreenChangeDeferred(fragmentManager, destinationFragmentName, stateArgs);
            } else {
                //行き先編集・マップ選択から遷移した場合は、元のページまで戻る
                int size = fragmentManager.getBackStackEntryCount();
                // Scans the back stack from the top down to index 1, so index 0 is never checked,
                // and the first matching screen wins. For a stack of Map, MultiModalFragment,
                // CreateOutingPlanFragment, Detail (size 4), index 3 does not match and index 2
                // leads to CreateOutingPlanFragment.
                for (int i = (size - 1); i > 0; i--) {
                    if ("MultiModalEditDestinationFragment".equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                        stateArgs.put(1, routePointInfo);
                        destinationFragmentName = "MultiModalEditDestinationFragment";
                        requestScreenChangeDeferred(fragmentManager, destinationFragmentName, stateArgs);
                        return;
                    } else if ("CreateOutingPlanFragment".equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                        stateArgs.put(1, routePointInfo);
                        destinationFragmentName = "CreateOutingPlanFragment";
                        requestScreenChangeDeferred(fragmentManager, destinationFragmentName, stateArgs);
                        return;
                    } else if ("MultiModalFragment".equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                        stateArgs.put(1, routePointInfo);
                        requestScreenChangeForMultiModal(fragmentManager, stateArgs);
                        return;
                    }
                }
                // When no known screen is found, the result goes to the multimodal screen with the
                // same argument key.
                stateArgs.put(1, routePointInfo);
                requestScreenChangeForMultiModal(fragmentManager, stateArgs);
            }
        }
    }
}
