/*
 * Provides a button that opens a popup with a highway tab and a regular-road tab for switching to
 * a parallel road. The owner calls updateVisibility or notifyAlternativeRoadChanged to show or
 * hide the button and to preset the checked tab from a RoadType2, which fromParallelRoadType can
 * build. Tapping the button or calling requestPopup(true) shows the popup. Tapping a tab closes
 * the popup, checks that tab and notifies the OnParallelRoadTabClickListener. The popupShowing
 * flag links these paths: showPopup and requestPopup set it, the popup's dismiss listener clears
 * it, and dismissPopup calls dismiss only while it is set.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.core.content.res.ResourcesCompat;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ParallelRoadType;

public class ParallelRoadSwitchButton extends FrameLayout {
    private OnParallelRoadTabClickListener tabClickListener;
    /**
     * Created once in initViews and reused for every showing; its content view holds both tab
     * buttons, which selectTab looks up.
     */
    private PopupWindow popupWindow;
    /**
     * True while the popup is shown or a show has been requested; cleared only through the dismiss
     * listener or requestPopup(false).
     */
    private boolean popupShowing;

    public ParallelRoadSwitchButton(Context context) {
        super(context);
        initViews(context);
    }

    public ParallelRoadSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ParallelRoadSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ParallelRoadSwitchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * All four constructors run this, so the layout, the button's click handler and the popup
     * exist before any public method can be called.
     */
    private void initViews(Context context) {
        // Inflate layout
        inflate(context, R.layout.nav_hmi_parallel_road_switch, this);

        // Set click listener
        findViewById(R.id.parallel_road_switch_btn).setOnClickListener(v -> showPopup());

        // Prepare popup window
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(getResources(), R.drawable.nav_hmi_route_guide_card_background, null));

        // Create popup view
        @SuppressLint("InflateParams")
        View popupView = inflate(context, R.layout.nav_hmi_parallel_switch_popup_window, null);
        // Both tab handlers work the same way: dismiss first, so the flag is cleared by the
        // dismiss listener, then check the tapped tab and notify the listener; the listener is not
        // told which tab was tapped.
        popupView.findViewById(R.id.tab_hight_way).setOnClickListener(view -> {
            popupWindow.dismiss();
            selectTab(true);
            if (tabClickListener != null) {
                tabClickListener.onParallelRoadTabClicked();
            }
        });
        popupView.findViewById(R.id.tab_reguler_road).setOnClickListener(view -> {
            popupWindow.dismiss();
            selectTab(false);
            if (tabClickListener != null) {
                tabClickListener.onParallelRoadTabClicked();
            }
        });

        popupWindow.setContentView(popupView);

        // Allow touch outside dismissal
        popupWindow.setOutsideTouchable(true);
        // Together with the background drawable set above, these let a touch outside the popup
        // close it, and that close runs the dismiss listener below.
        popupWindow.setFocusable(true);

        // Keeps popupShowing in step with the window whichever way it closes: tab tap, outside
        // touch or dismissPopup.
        popupWindow.setOnDismissListener(() -> {
            popupShowing = false;
        });
    }

    public void setOnParallelRoadTabClickListener(OnParallelRoadTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Closes the popup before hiding, because a popup left open would stay on screen without its
     * anchor.
     */
    public void hide() {
        dismissPopup();
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    // 表示要求があればレイアウト後にポップアップを表示する
    public void requestPopup(boolean showFlag) {
        // When hiding, dismiss while the flag is still true; dismissPopup does nothing once the
        // flag is false.
        if (!showFlag) {
            dismissPopup();
        }
        popupShowing = showFlag;

        // Runs after the current layout pass so the anchor has a position; the flag is read again
        // at run time, so a requestPopup(false) made before this runs cancels the show.
        post(new Runnable() {
            @Override
            public void run() {
                if (popupShowing) {
                    showPopup();
                }
            }
        });
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    /**
     * Reduces the navigation library's road types to the two tabs this button offers, plus UNKNOWN
     * for anything else.
     */
    public enum RoadType2 {
        HIGHWAY,
        REGULER_ROAD,
        UNKNOWN;

        /**
         * UNKNOWN has no opposite and maps to itself.
         */
        public RoadType2 opposite() {
            switch (this) {
                case HIGHWAY:
                    return REGULER_ROAD;
                case REGULER_ROAD:
                    return HIGHWAY;
                default:
                    return UNKNOWN;

            }
        }

        /**
         * Null is tested first because a switch on a null enum throws NullPointerException; any
         * ParallelRoadType not listed below also becomes UNKNOWN.
         */
        public static RoadType2 fromParallelRoadType(ParallelRoadType type) {
            // `null`なら`UNKNOWN`とする
            if (type == null) {
                return UNKNOWN;
            }

            switch (type) {
                case ON_HIGHWAY:
                case ON_CITYHIGHWAY:
                case ON_TOLL_ROAD:
                    return HIGHWAY;

                case ON_NARROW_ROAD:
                case ON_REGULAR_ROAD:
                    return REGULER_ROAD;

                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * 道路切替ボタンの表示を更新する
     * @param switchToAlternativeRoadAvailable 道路切替が可能かどうか
     * @param displaySwitchButton 道路切替ボタンを表示するか否か
     * @param mainRoadType 現在のメイン経路の道路種別
     *
     * 次の条件でボタンを表示する
     *  - `switchToAlternativeRoadAvailable` が`true`
     *  - `displaySwitchButton` が`true`
     *  - `mainRoadType` が`HIGHWAY`または`REGULER_ROAD`
     */
    public void updateVisibility(boolean switchToAlternativeRoadAvailable,
                                 boolean displaySwitchButton,
                                 ParallelRoadSwitchButton.RoadType2 mainRoadType) {
        // Example: (true, true, HIGHWAY) shows the button; (true, true, UNKNOWN) or (false, true,
        // HIGHWAY) hides it.
        boolean visibilityFlag = (
                switchToAlternativeRoadAvailable &&
                        displaySwitchButton &&
                        ((mainRoadType == RoadType2.HIGHWAY) || (mainRoadType == RoadType2.REGULER_ROAD)));
        if (visibilityFlag) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            // A popup is never left open over a hidden button.
            dismissPopup();

        }

    }

    /**
     * 並走道路の種別変化を通知する
     * @param switchToAlternativeRoadAvailable 道路切替が可能かどうか
     * @param displaySwitchButton 道路切替ボタンを表示するか否か
     * @param mainRoadType 現在のメイン経路の道路種別
     */
    public void notifyAlternativeRoadChanged(boolean switchToAlternativeRoadAvailable,
                                             boolean displaySwitchButton,
                                             ParallelRoadSwitchButton.RoadType2 mainRoadType) {
        // 道路切替が可能な場合のみ、道路種別に基づきタブを初期化する
        if (switchToAlternativeRoadAvailable) {

            // The checked tab follows the current main road: HIGHWAY checks the highway tab,
            // REGULER_ROAD checks the regular-road tab. When switching is not available, the tabs
            // are left unchanged.
            if (mainRoadType == RoadType2.HIGHWAY) {
                selectTab(true);
            } else if (mainRoadType == RoadType2.REGULER_ROAD) {
                selectTab(false);
            } else {
                // 道路種別が認識されていない
                setVisibility(View.GONE);
                dismissPopup();
                HmiLog.logError(ParallelRoadSwitchButton.class.getSimpleName(),
                        "notifySwitchToAlternativeRoadAvailablityChanged : unknown road type");
                // Returning here skips the visibility block below, so the button stays hidden for
                // an unknown type.
                return;
            }
        }

        // ボタン表示制御
        boolean visibilityFlag = (
                switchToAlternativeRoadAvailable &&
                        displaySwitchButton);
        // Unlike updateVisibility, the road type plays no part here; the earlier return already
        // handled UNKNOWN when switching is available.
        if (visibilityFlag) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            dismissPopup();
            HmiLog.logError(ParallelRoadSwitchButton.class.getSimpleName(),
                    "notifySwitchToAlternativeRoadAvailablityChanged : unknown road type");
        }
    }

    /**
     * Calling dismissPopup before setting the flag matters: the dismiss listener clears
     * popupShowing, so setting it first would be undone.
     */
    private void showPopup() {
        // Dismiss the popup if already shown
        dismissPopup();

        // Set state
        popupShowing = true;

        // getDimension returns pixels as a float; the cast drops the fraction.
        int popupHeight = (int)getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_height);
        int popupWidth = (int)getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_width);
        int popupTopOffset = (int)getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_top_offset);
        int popupLeftOffset = (int)getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_left_offset);

        // showAsDropDown places the popup below the anchor, so shifting y by minus the height
        // moves it above. Example: a height of 200 px and a top offset of 20 px give a y offset of
        // -180.
        popupWindow.setHeight(popupHeight);
        popupWindow.setWidth(popupWidth);

        // Show popup above the button (with some offset)
        popupWindow.showAsDropDown(findViewById(R.id.parallel_road_switch_btn),
                popupLeftOffset, -(popupHeight) + popupTopOffset
        );
    }

    /**
     * The tab being checked is made unclickable so tapping it again does nothing; the other tab
     * stays clickable so the user can switch.
     */
    private void selectTab(boolean isHighwaySelected) {
        RadioButton highwayBtn = popupWindow.getContentView().findViewById(R.id.tab_hight_way);
        highwayBtn.setClickable(!isHighwaySelected);

        RadioButton regulerRoadBtn = popupWindow.getContentView().findViewById(R.id.tab_reguler_road);
        regulerRoadBtn.setClickable(isHighwaySelected);

        (isHighwaySelected ? highwayBtn : regulerRoadBtn).setChecked(true);
    }

    /**
     * Guarded by the flag so dismiss is called only when a show happened or was requested.
     */
    private void dismissPopup() {
        if (popupShowing) {
            popupWindow.dismiss();
        }
    }

    /**
     * Implemented by the owner; it is called after a tab has been chosen and the popup has closed.
     */
    public interface OnParallelRoadTabClickListener {
        void onParallelRoadTabClicked();
    }
}
