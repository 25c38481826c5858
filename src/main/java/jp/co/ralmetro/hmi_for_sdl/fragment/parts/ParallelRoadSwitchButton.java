/*
 * A compound view with a switch button that opens a popup of two radio tabs, highway and regular
 * road. Callers report road availability and type through notifyAlternativeRoadAvailabilityChanged
 * or updateVisibility, which check a tab and show or hide the view. Picking a tab in the popup
 * dismisses it, checks that tab and calls the registered listener without saying which tab was
 * chosen. The popupShowing flag is shared by showPopup, dismissPopup, setPopupShowing and the
 * popup's dismiss listener. All four constructors call initViews, since every popup method assumes
 * the window already exists.
 */
package jp.co.ralmetro.hmi_for_sdl.fragment.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.core.content.res.ResourcesCompat;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.hmi.util.HmiLog;

public class ParallelRoadSwitchButton extends FrameLayout {

    public interface OnParallelRoadTabClickListener{
        void onParallelRoadTabClicked();
    }

    /**
     * Folds ParallelRoadType into the two road kinds the popup can show, plus UNKNOWN for anything
     * else.
     */
    public enum RoadType2 {
        HIGHWAY, REGULER_ROAD, UNKNOWN;

        /**
         * HIGHWAY and REGULER_ROAD swap with each other, while UNKNOWN maps to itself.
         */
        public RoadType2 opposite() {
            switch (this) {
                case HIGHWAY:
                    return REGULER_ROAD;
                case REGULER_ROAD:
                    return HIGHWAY;
                case UNKNOWN:
                default:
                    return UNKNOWN;
            }
        }

        /**
         * Null and any constant not listed map to UNKNOWN; for example ON_TOLL_ROAD gives HIGHWAY
         * and ON_NARROW_ROAD gives REGULER_ROAD.
         */
        public static RoadType2 fromParallelRoadType(ParallelRoadType type) {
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

    public ParallelRoadSwitchButton(Context context) {
        super(context);
        initViews(context);
    }


    private PopupWindow popupWindow;
    private OnParallelRoadTabClickListener tabClickListener;

    /**
     * Set by showPopup and setPopupShowing and cleared by the popup's dismiss listener;
     * dismissPopup reads it to decide whether to call dismiss.
     */
    private boolean popupShowing;

    public ParallelRoadSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setOnParallelRoadTabClickListener(OnParallelRoadTabClickListener tabClickListener){
        this.tabClickListener = tabClickListener;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.nav_hmi_parallel_road_switch_for_sdl, this);

        findViewById(R.id.parallel_road_switch_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });

        // The popup is built once per view, and each tab handler runs in a fixed order: dismiss,
        // then selectTab, then the listener.
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nav_hmi_route_guide_card_background_for_sdl,null));
        View popupView = inflate(context, R.layout.nav_hmi_parallel_switch_popup_window_for_sdl, null);
        popupView.findViewById(R.id.tab_hight_way).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectTab(true);
                if (tabClickListener != null) {
                    tabClickListener.onParallelRoadTabClicked();
                }
            }
        });
        popupView.findViewById(R.id.tab_reguler_road).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectTab(false);
                if (tabClickListener != null) {
                    tabClickListener.onParallelRoadTabClicked();
                }
            }
        });
        popupWindow.setContentView(popupView);
        // Outside touches plus focus let a tap elsewhere close the popup, which then clears
        // popupShowing through the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Hiding takes effect at once, but showing is posted to the view's queue. The runnable
     * rechecks popupShowing, so a dismiss that happens before it runs cancels the show.
     */
    public void setPopupShowing(boolean on) {
        if (!on) {
            popupWindow.dismiss();
        }
        this.popupShowing = on;
        post(new Runnable() {
            @Override
            public void run() {
                if (popupShowing) {
                    showPopup();
                }
            }
        });
    }

    /**
     * Any open window is closed first so the popup is never shown twice. The vertical offset lifts
     * the popup above the drop-down position: a height of 200 px with a top offset of 40 px gives
     * a y offset of -160.
     */
    private void showPopup() {
        dismissPopup();

        // Set before the window appears, so dismissPopup and isPopupShowing report it as open.
        popupShowing = true;
        int childH = (int) (getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_height_for_sdl));
        int popupWindowWidth = (int) getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_width_for_sdl);
        int offset = (int) getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_top_offset_for_sdl);
        int offsetLeft = (int) getResources().getDimension(R.dimen.nav_hmi_parallel_road_popup_window_left_offset_for_sdl);
        popupWindow.setHeight(childH);
        popupWindow.setWidth(popupWindowWidth);
        popupWindow.showAsDropDown(findViewById(R.id.parallel_road_switch_btn), offsetLeft, -(childH - offset));
    }

    /**
     * Closes the popup before going GONE, so no popup is left anchored to a hidden button.
     */
    public void hide() {
        dismissPopup();

        this.setVisibility(View.GONE);
    }

    public ParallelRoadSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public boolean isPopupShowing() {
        return this.popupShowing;
    }

    public ParallelRoadSwitchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    /**
     * When available, the road type picks the checked tab; UNKNOWN hides the view, closes the
     * popup, logs and returns early. When not available, the tabs keep their last state.
     */
    public void notifyAlternativeRoadAvailabilityChanged(boolean available, boolean visible, RoadType2 roadType) {
        ParallelRoadSwitchButton.RoadType2 r = roadType;

        if (available == true) {
            if (r == RoadType2.HIGHWAY) {
                selectTab(true);
            } else if (r == RoadType2.REGULER_ROAD) {
                selectTab(false);
            } else {
                this.setVisibility(View.GONE);
                dismissPopup();

                HmiLog.logError(ParallelRoadSwitchButton.class.getSimpleName(), "notifySwitchToAlternativeRoadAvailablityChanged : unknown road type");
                return;
            }
        }

        // For example, available true, visible false and HIGHWAY checks the highway tab but still
        // leaves the view GONE.
        if (available && visible) {
            this.setVisibility(View.VISIBLE);
        }
        else {
            this.setVisibility(View.GONE);
            dismissPopup();
            HmiLog.logError(ParallelRoadSwitchButton.class.getSimpleName(), "notifySwitchToAlternativeRoadAvailablityChanged : unknown road type");
        }

    }

    /**
     * Unlike the notify method, this never changes which tab is checked; it shows the view only
     * for a known road type when both flags hold.
     */
    public void updateVisibility(boolean available, boolean visible, RoadType2 roadType) {
        if (available && visible && (roadType == RoadType2.HIGHWAY || roadType == RoadType2.REGULER_ROAD)) {
            this.setVisibility(View.VISIBLE);
        }
        else {
            this.setVisibility(View.GONE);
            dismissPopup();
        }
    }

    // The selected tab becomes unclickable, the other one stays clickable
    private void selectTab(boolean highway) {
        // Both tabs are looked up in the popup content set in initViews, so this needs that
        // layout's ids.
        RadioButton highwayBtn = (RadioButton) popupWindow.getContentView().findViewById(R.id.tab_hight_way);
        highwayBtn.setClickable(!highway);
        RadioButton normalRoadBtn = (RadioButton) popupWindow.getContentView().findViewById(R.id.tab_reguler_road);
        normalRoadBtn.setClickable(highway);
        if (!highway) {
            normalRoadBtn.setChecked(true);
        }
        else {
            highwayBtn.setChecked(true);
        }
    }

    /**
     * Guarded by the flag, so calling this with no popup open does nothing.
     */
    private void dismissPopup() {
        if (popupShowing) {
            popupWindow.dismiss();
        }
    }
}
