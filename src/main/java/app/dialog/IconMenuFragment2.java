/*
 * Drives the map overlay's icon menu: it inflates the menu frame, routes button clicks to one
 * IconMenuListener, and keeps the compass, voice guide, follow-car, search, current road, scale
 * bar and station floor widgets in step with state pushed in by callers and read from
 * NaviEventManager. Most setters first store their value in a field and then either update the
 * view at once or, when getView() is null, leave a flag or a single-entry map that onCreateView
 * and onResume replay. Visibility changes share one id-to-visibility map, so the latest value for
 * a view id wins. Work that may arrive off the main thread is posted through the activity or the
 * main looper.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.audio.NaviEventManager;
import app.home.NaviHmiFragment;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import app.map.SettingsStore;
import app.navi.fragment.SdlOverlayFragment;
import app.service.LauncherServiceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.CurrentRoadKind;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.StationFloor;

/**
 * IconMenuFragment for SDL layout
 * This class manages the icon menu buttons (HOME, Search, Voice Search, etc.).
 */
public class IconMenuFragment2 extends SdlOverlayFragment {

    /**
     * Log tag passed to the Logger calls of the fragment; the nested adapter declares its own tag
     * field.
     */
    public static final String TAG = "r.g";
    /**
     * Buttons that onCreateView wires to mOnClickListener; ids not found in the inflated layout
     * are skipped there, and only change_tilt_btn_base also gets the touch listener.
     */
    private static final int[] CLICKABLE_BUTTON_IDS =
            new int[]{
                    R.id.home_menu_btn,
                    R.id.search_btn,
                    R.id.voice_search_btn,
                    R.id.stop_voice_guide_btn,
                    R.id.map_design_change_btn,
                    R.id.following_me_btn,
                    R.id.compass_btn_base,
                    R.id.close_icon_btn,
                    R.id.change_tilt_btn_base,
                    R.id.zoom_in_btn,
                    R.id.zoom_out_btn
            };
    /**
     * Floor with id 0 that the default floor row selects; highlightStationFloor treats any floor
     * whose id is 0 as a choice of that default row rather than a list entry.
     */
    private static final StationFloor EMPTY_FLOOR =
            new StationFloor(0, "", "", 0);
    /**
     * Receives every button click; it is null until setIconMenuListener is called, and clicks that
     * arrive while it is null are logged and dropped.
     */
    private IconMenuListener mOnClickIconMenuListener;
    /**
     * Created in initializeFloorList only when a context is available; holds the rows shown in
     * station_floor_list and the index of the highlighted row.
     */
    private StationFloorAdapter mFloorAdapter;
    private StationFloorVisibilityListener mFloorVisibilityListener;
    /**
     * Holds View.VISIBLE or View.GONE as set by setFollowCarVisible or restored from saved state;
     * setFollowingMeButtonVisibility turns it into the enabled state of the follow-me button, not
     * its visibility.
     */
    private int mFollowingCarDispMode = View.GONE;
    /**
     * Last visibility applied to the current road panel by setCurrentRoadVisible; saved and
     * restored with the instance state.
     */
    private int mCurrentRoad = View.GONE;
    /**
     * Chooses the compass needle image and whether rotation applies: NORTH_UP pins the needle at 0
     * degrees, HEADING_UP rotates it by mDispModeCompassDirectionFloat.
     */
    private CameraHeadingModeType mCameraHeadingMode = CameraHeadingModeType.HEADING_UP;
    private boolean mDispModeCompassEnable = true;
    /**
     * Needle rotation in degrees, applied only outside NORTH_UP mode.
     */
    private float mDispModeCompassDirectionFloat = 0.0f;
    /**
     * true shows the 'on' background of the stop voice guide button, false the 'off' background.
     */
    private boolean mVoiceGuideSetting = false;
    /**
     * Mirrors the search_layout visibility (true visible, false invisible); it is updated even
     * when no view exists, so onCreateView and a saved state restore the last request.
     */
    private boolean mSearchLayoutEnable = true;
    /**
     * Only VISIBLE or INVISIBLE is stored by the setter; INVISIBLE keeps the stop voice guide
     * button's space in the layout.
     */
    private int mVoiceGuide = View.INVISIBLE;
    private boolean mMapDesignSetting = false;
    /**
     * Gate for showing the station floor panel; it starts true, and setStationFloorVisible
     * requires it in addition to a non-empty floor list.
     */
    private boolean mStationFloorFromEmenu = true;
    /**
     * Pending visibilities keyed by view id, filled by storeVisibility and drained by
     * applyPendingVisibilities; a later value for the same id replaces the earlier one.
     */
    private HashMap mQueueVisibility = new HashMap();
    /**
     * Holds at most one pending setStationFloors call, keyed by its visibility flag, for onResume
     * to replay.
     */
    private HashMap mQueueFloorList = new HashMap();
    private HashMap mQueueCurrentIndex = new HashMap();
    /**
     * Holds the follow-car flag from setFollowCarVisible under key 1 while there is no view;
     * onResume passes it back to setFollowCarVisible.
     */
    private HashMap mQueueDispModeCompassEnable = new HashMap();
    /**
     * Pending floor to highlight, stored under key 1 by setSelectedStationFloor when no view
     * exists and replayed in onResume.
     */
    private HashMap mQueueCurrentFloor = new HashMap();
    /**
     * Stores the latest compass direction under key 1 when setCompassDirection runs without a
     * view.
     */
    private HashMap mQueueDispModeCompassDirectionFloat = new HashMap();
    /**
     * The mIs* flags mark a view update that was skipped because getView() was null; onResume
     * performs each flagged update once and resets its flag.
     */
    private boolean mIsFloorListChanged = false;
    private boolean mIsFollowingCarDispModeChanged = false;
    private boolean mIsDispModeResourceChanged = false;
    private boolean mIsSetCompassEnable = false;
    private boolean mIsSetVoiceGuideVisibility = false;
    private boolean mIsSetVoiceGuide = false;
    /**
     * Dispatches by view id to one IconMenuListener method per button; only the views listed in
     * CLICKABLE_BUTTON_IDS get this listener, so other ids never reach it.
     */
    private final View.OnClickListener mOnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == mOnClickIconMenuListener) {
                        Logger.warn(TAG, "mOnClickIconMenuListener is null at mOnClickListener#onClick");
                        return;
                    }

                    int id = v.getId();
                    if (id == R.id.home_menu_btn) {
                        Logger.info(TAG, "HOME MENU ICON CLICK");
                        mOnClickIconMenuListener.onClickHomeMenu();
                    } else if (id == R.id.search_btn) {
                        Logger.info(TAG, "SEARCH ICON CLICK");
                        mOnClickIconMenuListener.onClickSearch();
                    } else if (id == R.id.voice_search_btn) {
                        Logger.info(TAG, "VOICE SEARCH ICON CLICK");
                        mOnClickIconMenuListener.onClickVoiceSearch();
                    } else if (id == R.id.stop_voice_guide_btn) {
                        // Only the stop voice guide button goes through
                        // sdlHelper.dispatchSingleClick with a SingleClickDetector single-click
                        // callback. All the other buttons call the listener directly.
                        sdlHelper.dispatchSingleClick(
                                new SingleClickDetector.OnSingleClickListener() {
                                    @Override
                                    public void onSingleClicked() {
                                        Logger.info(TAG, "VOICE GUIDE ICON CLICK");
                                        mOnClickIconMenuListener.onClickStopVoiceGuide();
                                    }
                                });
                    } else if (id == R.id.map_design_change_btn) {
                        Logger.info(TAG, "MAP DESIGN CHANGE ICON CLICK");
                        mOnClickIconMenuListener.onClickMapDesignChange();
                    } else if (id == R.id.following_me_btn) {
                        Logger.info(TAG, "FOLLOWING ME ICON CLICK");
                        mOnClickIconMenuListener.onClickSetFollowCarMode();
                    } else if (id == R.id.compass_btn_base) {
                        Logger.info(TAG, "COMPASS ICON CLICK");
                        mOnClickIconMenuListener.onClickCompass();
                    } else if (id == R.id.close_icon_btn) {
                        Logger.info(TAG, "CLOSE ICON CLICK");
                        mOnClickIconMenuListener.onClickCloseBtn();
                    } else if (id == R.id.change_tilt_btn_base) {
                        Logger.info(TAG, "CHANGE TILT ICON CLICK");
                        mOnClickIconMenuListener.onClickChangeTiltMode();
                    } else if (id == R.id.zoom_in_btn) {
                        Logger.info(TAG, "ZOOM-IN ICON CLICK");
                        mOnClickIconMenuListener.onClickZoomInBtn();
                    } else if (id == R.id.zoom_out_btn) {
                        Logger.info(TAG, "ZOOM-OUT ICON CLICK");
                        mOnClickIconMenuListener.onClickZoomOutBtn();
                    }
                }
            };

    /**
     * Recolours the tilt label on every touch event and performs the click itself on release. An
     * OnTouchListener runs before the view's own onTouchEvent, so isPressed() here reflects the
     * state left by the previous event; on ACTION_DOWN the label still shows the released colour
     * until the next event arrives.
     */
    private final View.OnTouchListener mChangeTiltOnTouchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Tilt button text colour follows the pressed state of the button base

                    View iconMenuFragment = getView();
                    // Each lookup can fail while the fragment has no view; returning false leaves
                    // the event to the view's default handling.
                    if (iconMenuFragment == null) {
                        return false;
                    }

                    TextView tiltButtonText =
                            (TextView) iconMenuFragment.findViewById(R.id.change_tilt_btn_text);
                    if (tiltButtonText == null) {
                        return false;
                    }

                    View tiltBaseView = iconMenuFragment.findViewById(R.id.change_tilt_btn_base);
                    if (tiltBaseView == null) {
                        return false;
                    }
                    // The colour needs the context's theme, so it is only updated when attached;
                    // the release handling below still runs without a context.
                    Context context = getContext();
                    if (context != null) {
                        if (tiltBaseView.isPressed()) {
                            tiltButtonText.setTextColor(
                                    getResources()
                                            .getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme()));
                        } else {
                            tiltButtonText.setTextColor(
                                    getResources()
                                            .getColor(R.color.nav_hmi_primary_for_sdl, context.getTheme()));
                        }
                    }
                    // A release while still pressed means the finger did not slide off the button;
                    // performClick then fires mOnClickListener, which calls onClickChangeTiltMode.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (tiltBaseView.isPressed()) {
                            v.performClick();
                            // The click is handled here, so the view's own click on release is
                            // skipped.
                            v.setPressed(false);
                            return true;
                        }
                    }
                    // Every other event, and a release after the press was cancelled, falls
                    // through to the view's own touch handling.
                    return false;
                }
            };

    /**
     * Called from onCreateView and onResume with the fragment view, and from setFollowCarVisible
     * when a view exists; a null parent only logs. A mode other than VISIBLE or GONE leaves the
     * enabled state unchanged.
     */
    private void setFollowingMeButtonVisibility(View parent) {
        if (parent != null) {
            View followingMeView = parent.findViewById(R.id.following_me_btn);

            if (mFollowingCarDispMode == View.VISIBLE) {
                followingMeView.setEnabled(true);
            } else if (mFollowingCarDispMode == View.GONE) {
                followingMeView.setEnabled(false);
            }
            // Map design change button is always hidden
            View mapDesignButton = parent.findViewById(R.id.map_design_change_btn);
            mapDesignButton.setVisibility(View.GONE);
        } else {
            Logger.error(TAG, "parent is null at setCameraHeadingModeResource");
        }
    }

    /**
     * setRotation takes degrees, so in HEADING_UP mode a direction of 90 turns the needle a
     * quarter turn clockwise.
     */
    private void rotateCompassNeedle(View parent) {
        if (parent != null) {
            ImageView cameraHeadingImage = (ImageView) parent.findViewById(R.id.compass_btn);

            if (CameraHeadingModeType.NORTH_UP == mCameraHeadingMode) {
                cameraHeadingImage.setRotation(0);
            } else {
                cameraHeadingImage.setRotation(mDispModeCompassDirectionFloat);
            }
        } else {
            Logger.error(TAG, "parent is null at rotateDispModeResource");
        }
    }

    /**
     * Enables or disables the compass base and dims the needle to 70% opacity when disabled; a
     * null parent only logs.
     */
    private void updateCompassEnable(View parent) {

        if (parent != null) {
            View compassBaseView = parent.findViewById(R.id.compass_btn_base);
            View compassView = parent.findViewById(R.id.compass_btn);

            compassBaseView.setEnabled(mDispModeCompassEnable);
            if (mDispModeCompassEnable) {
                compassView.setAlpha(1);
            } else {
                compassView.setAlpha(0.7f);
            }
        } else {
            Logger.error(TAG, "parent is null at setDispModeCompassEnable");
        }
    }

    /* アイコン更新 */
    public void setVoiceGuideEnabled(boolean enabled) {
        // The value is kept even without a view so onCreateView draws it, and the flag also asks
        // onResume to redraw the icon once.
        mVoiceGuideSetting = enabled;
        if (getView() == null) {
            mIsSetVoiceGuide = true;
        } else {
            updateVoiceGuideIcon(getView());
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the stop voice guide button keeps its slot in the
     * layout; without a view the change is flagged for onResume.
     */
    public void setVoiceGuideVisible(boolean visible) {
        if (visible) {
            mVoiceGuide = View.VISIBLE;
        } else {
            mVoiceGuide = View.INVISIBLE;
        }

        if (getView() == null) {
            mIsSetVoiceGuideVisibility = true;
        } else {
            updateVoiceGuideVisibility(getView());
        }
    }

    /**
     * Stores VISIBLE or GONE for the follow-car state. Without a view, the raw flag is parked in
     * mQueueDispModeCompassEnable under key 1, cleared first so only the latest call survives, and
     * onResume calls back into this method once a view exists.
     */
    public void setFollowCarVisible(boolean enabled) {
        if (enabled) {
            mFollowingCarDispMode = View.VISIBLE;
        } else {
            mFollowingCarDispMode = View.GONE;
        }

        if (getView() == null) {
            mQueueDispModeCompassEnable.clear();
            mQueueDispModeCompassEnable.put(1, enabled);
            return;
        }
        setFollowingMeButtonVisibility(getView());
    }

    /**
     * Each id goes through storeVisibility, so the views are hidden now if a view exists and
     * otherwise at the next applyPendingVisibilities.
     */
    public void hideMenuButtons() {
        int[] targets = {
                R.id.home_menu_btn,
                R.id.home_menu_icon_badge_img,
                R.id.search_btn,
                R.id.stop_voice_guide_btn,
                R.id.map_design_change_btn
        };
        for (int viewId : targets) {
            // Queued until the view exists
            storeVisibility(viewId, View.GONE);
        }
    }

    /**
     * Reset the map design change setting.
     *
     * @param setting Ignored.
     */
    public void clearMapDesignChange(boolean setting) {
        // Only the field changes; no view is touched, and the value reaches the saved state under
        // the map design key.
        mMapDesignSetting = false;
    }

    /**
     * Show or hide the close button.
     *
     * @param visible Whether the close button is visible.
     */
    public void setCloseButtonVisible(boolean visible) {
        // With a view the close button is changed directly; otherwise the same VISIBLE or GONE
        // value waits in the pending visibility map.
        View parent = getView();
        if (parent != null) {
            if (visible) {
                parent.findViewById(R.id.close_icon_btn).setVisibility(View.VISIBLE);
            } else {
                parent.findViewById(R.id.close_icon_btn).setVisibility(View.GONE);
            }
        } else {
            storeVisibility(R.id.close_icon_btn, visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Hide the menu, tilt and compass buttons. */
    public void hideMenuButtonsForTilt() {
        // Same set as hideMenuButtons plus the tilt and compass bases; all go through
        // storeVisibility, so they are queued when no view exists.
        int[] targets = {
                R.id.home_menu_btn,
                R.id.home_menu_icon_badge_img,
                R.id.search_btn,
                R.id.stop_voice_guide_btn,
                R.id.map_design_change_btn,
                R.id.change_tilt_btn_base,
                R.id.compass_btn_base,
        };
        for (int viewId : targets) {
            storeVisibility(viewId, View.GONE);
        }
    }

    /** Update the position of the precise location alert based on search_btn visibility. */
    public void updatePreciseLocationAlert() {
        // Builds fresh layout params on each call, so any rules or margins the alert had from its
        // layout file are replaced. Runs on every onResume and does nothing without a view.
        View parent = getView();
        if (parent != null) {
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            boolean searchBtnVisible = parent.findViewById(R.id.search_btn).getVisibility() == View.VISIBLE;

            if (searchBtnVisible) {
                lp.addRule(RelativeLayout.BELOW, R.id.search_layout);
            } else {
                // topMargin is in pixels, so 20 here is not scaled for screen density.
                lp.topMargin = 20;
            }
            parent.findViewById(R.id.precise_location_off_alert).setLayoutParams(lp);
        }
    }

    /** Handle display of current road. */
    public void showCurrentRoad() {
        // Reads the current road from NaviEventManager. When SDL is available the panel is hidden;
        // otherwise the road text is refreshed and the panel fades in after a 4000 ms delay over
        // 500 ms.
        View parent = getView();
        if (parent != null) {
            View currentRoad = parent.findViewById(R.id.current_road);
            if (currentRoad != null) {
                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setStartOffset(4000);
                fadeIn.setDuration(500);
                CurrentRoadInfo currentRoadInfo = NaviEventManager.getInstance().getCurrentRoadInfo();
                if (isSdlAvailable()) {
                    setCurrentRoadVisible(false);
                } else {
                    // updateCurrentRoad and setCurrentRoadVisible both go through runOnUiThread,
                    // which runs a task at once on the UI thread and otherwise queues it, so the
                    // text update is handled before the panel is shown.
                    updateCurrentRoad(currentRoadInfo);
                    currentRoad.startAnimation(fadeIn);
                    setCurrentRoadVisible(true);
                }
            } else {
                Logger.error(TAG, "showCurrentRoad : currentRoad is null");
            }
        } else {
            Logger.error(TAG, "showCurrentRoad : iconMenuFragment is null");
        }
    }

    /**
     * Update the current road number, icon and name.
     *
     * @param currentRoadInfo The current road, or null to hide it.
     */
    public void updateCurrentRoad(CurrentRoadInfo currentRoadInfo) {
        // Copied to a final local for the Runnable. The work is posted through the activity, so
        // nothing happens while the fragment is detached, and inside the task a missing view also
        // ends it.
        final CurrentRoadInfo roadInfo = currentRoadInfo;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            View parent = getView();
                            if (parent == null) {
                                return;
                            }

                            if (roadInfo != null) {
                                View numberFrame = parent.findViewById(R.id.current_road_number_frame);
                                TextView numberText =
                                        (TextView) parent.findViewById(R.id.current_road_number_text);
                                if (numberFrame != null && numberText != null) {
                                    // The number badge needs both a non-empty number and a known
                                    // road kind; the number "246" has three characters and is
                                    // drawn at 10 dip, while "1" gets 12 dip.
                                    if (!roadInfo.getNumber().equals("")
                                            && CurrentRoadKind.UNKNOWN != roadInfo.getKind()) {
                                        if (2 < String.valueOf(roadInfo.getNumber()).length()) {
                                            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                                        } else {
                                            numberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                                        }
                                        // Full-width digits and letters become their ASCII forms
                                        // before display, see toHalfWidth.
                                        numberText.setText(toHalfWidth(roadInfo.getNumber()));
                                        numberFrame.setVisibility(View.VISIBLE);
                                    } else {
                                        numberFrame.setVisibility(View.GONE);
                                    }
                                }

                                ImageView roadIcon =
                                        (ImageView) parent.findViewById(R.id.current_road_number_image);
                                if (roadIcon != null) {
                                    // Toll roads share the expressway icon and main local roads
                                    // the prefectural icon; any other kind leaves whatever image
                                    // the view already had.
                                    switch (roadInfo.getKind()) {
                                        case EXPRESSWAY:
                                        case TOLL_ROAD:
                                            roadIcon.setImageResource(
                                                    R.mipmap.nav_hmi_current_road_express_icon_for_sdl);
                                            break;
                                        case URBAN_EXPRESSWAY:
                                            roadIcon.setImageResource(
                                                    R.mipmap.nav_hmi_current_road_urban_express_icon_for_sdl);
                                            break;
                                        case NATIONAL_ROAD:
                                            roadIcon.setImageResource(
                                                    R.mipmap.nav_hmi_current_road_national_icon_for_sdl);
                                            break;
                                        case PREFECTURAL_ROAD:
                                        case MAIN_LOCAL_ROAD:
                                            roadIcon.setImageResource(
                                                    R.mipmap.nav_hmi_current_road_prefectural_icon_for_sdl);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                TextView roadName = (TextView) parent.findViewById(R.id.current_road_name_text);
                                View currentRoad = parent.findViewById(R.id.current_road);
                                if (roadName != null && currentRoad != null) {
                                    // An empty name hides the whole current_road panel, not just
                                    // the name text; a non-empty name only shows the name text,
                                    // leaving the panel's own visibility to setCurrentRoadVisible.
                                    if (roadInfo.getName().equals("")) {
                                        currentRoad.setVisibility(View.GONE);
                                    } else {
                                        roadName.setText(roadInfo.getName());
                                        roadName.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A null road hides the number badge and the name text but leaves
                                // the icon and the panel visibility as they were.
                                View numberFrame = parent.findViewById(R.id.current_road_number_frame);
                                if (numberFrame != null) {
                                    numberFrame.setVisibility(View.GONE);
                                }
                                View roadName = parent.findViewById(R.id.current_road_name_text);
                                if (roadName != null) {
                                    roadName.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }

    /** Hide the ScaleBar. */
    private void hideScaleBar() {
        // Called after every scale update. The fade starts 3000 ms later and lasts 1000 ms;
        // VisibilityAnimationListener sets the frame INVISIBLE at the end, and updateScaleBar sets
        // it VISIBLE again on the next update.
        View parent = getView();
        if (parent != null) {
            View scaleBar = parent.findViewById(R.id.scale_frame);

            Animation fadeBottom = new AlphaAnimation(1.0f, 0.0f);
            fadeBottom.setStartOffset(3000);
            fadeBottom.setDuration(1000);
            fadeBottom.setAnimationListener(new VisibilityAnimationListener(scaleBar));
            scaleBar.setAnimation(fadeBottom);
        } else {
            Logger.error(TAG, "View is null at hideScaleBar");
        }
    }

    /**
     * Update the search button text.
     *
     * @param isResuming Whether the search is resuming.
     */
    private void setSearchText(boolean isResuming, View parent) {
        // Assumes both views exist in parent. While resuming, the label switches to the resuming
        // text, centred, and the search button stops taking clicks; otherwise the normal label is
        // vertically centred and clicks are enabled again.
        TextView searchButtonTextView = (TextView) parent.findViewById(R.id.text_search_btn);
        LinearLayout searchButton = (LinearLayout) parent.findViewById(R.id.search_btn);
        if (isResuming) {
            searchButtonTextView.setText(R.string.nav_hmi_searchbar_parts_resuming_for_sdl);
            searchButtonTextView.setGravity(Gravity.CENTER);
            searchButton.setClickable(false);
        } else {
            searchButtonTextView.setText(R.string.nav_hmi_nkb001_fsm_00_3_for_sdl);
            searchButtonTextView.setGravity(Gravity.CENTER_VERTICAL);
            searchButton.setClickable(true);
        }
    }

    /**
     * Update the search layout and the visibility of the menu buttons.
     *
     * @param isOnOffRoute Whether the search layout is shown.
     * @param isResuming Whether the search is resuming.
     */
    public void updateMenuForState(boolean isOnOffRoute, boolean... isResuming) {
        // The search layout visibility is always applied, or only stored when there is no view;
        // the button visibilities below change only when the layout is shown. isResuming is
        // optional: with no argument or an empty array, isSearchParts is false.
        setSearchLayoutVisible(getView(), isOnOffRoute);

        if (isOnOffRoute) {
            boolean isSearchParts = (isResuming != null && isResuming.length > 0) && isResuming[0];

            // The badge flag is read only when NaviHmiFragment reports SDL active; otherwise
            // isUnlockApp is false and the badge stays INVISIBLE.
            final boolean isUnlockApp = NaviHmiFragment.isSdlActive() ? LauncherServiceManager.getInstance().getDrawerMenuBadgeFlag() : false;
            int homeMenuUnlockIcon = View.INVISIBLE;

            if (isUnlockApp && !isSdlAvailable()) {
                homeMenuUnlockIcon = View.VISIBLE;
            }

            // Worked case: not resuming, SDL not available and the badge flag set gives the home
            // button, badge, search app icon and voice search all VISIBLE; resuming hides the home
            // button, badge, app icon and voice search.
            storeVisibility(
                    R.id.home_menu_btn, (isSearchParts != true && !isSdlAvailable()) ? View.VISIBLE : View.GONE);
            storeVisibility(
                    R.id.home_menu_icon_badge_img, isSearchParts ? View.GONE : homeMenuUnlockIcon);
            storeVisibility(R.id.search_app_icon, isSearchParts ? View.GONE : View.VISIBLE);
            storeVisibility(
                    R.id.voice_search_btn, isSearchParts != true ? View.VISIBLE : View.GONE);

            // The search button is always visible
            storeVisibility(R.id.search_btn, View.VISIBLE);
            // setSearchText is skipped without a view; onCreateView sets the label from the
            // routing manager's resuming state instead.
            View parent = getView();
            if (parent != null) {
                setSearchText(isSearchParts, parent);
            }
        }
    }

    /**
     * State save copy data.
     *
     * @param outState The output Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields that onCreateView restores. The camera heading mode is stored by
        // ordinal, so reordering CameraHeadingModeType changes which mode a saved state maps back
        // to.
        Logger.traceIn();

        super.onSaveInstanceState(outState);

        outState.putInt(
                "SAVE_STATE_KEY_FOLLOW_CAR_MODE", mFollowingCarDispMode); // state of Follow Car
        outState.putInt("SAVE_STATE_KEY_CURRENT_ROAD", mCurrentRoad); // state of Current Road
        outState.putInt(
                "SAVE_STATE_KEY_CAMERA_HEDING_MODE",
                mCameraHeadingMode.ordinal()); // state of compass mode display
        outState.putFloat(
                "SAVE_STATE_KEY_COMPASS_DIRECTION",
                mDispModeCompassDirectionFloat); // state of compass rotate direction
        outState.putBoolean(
                "SAVE_STATE_KEY_COMPASS_ENABLED", mDispModeCompassEnable); // state of compass enable
        outState.putBoolean(
                "SAVE_STATE_KEY_MAP_DESIGN_CHANGE_VISIBILITY", mMapDesignSetting); // 地図デザイン設定
        outState.putBoolean("SAVE_STATE_KEY_VOICE_GUIDE_SETTING", mVoiceGuideSetting);
        outState.putInt("SAVE_STATE_KEY_VOICE_GUIDE_VISIBILITY", mVoiceGuide);
        outState.putBoolean("SAVE_STATE_KEY_SEARCH_LAYOUT_ENABLED", mSearchLayoutEnable);

        Logger.traceOut();
    }

    /** Initialize the floor list view. */
    private void initializeFloorList(View rootView) {
        // Assumes both list views exist in rootView. The adapter and both click listeners are
        // created only when a context is available; otherwise mFloorAdapter keeps its previous
        // value.
        ListView listView = (ListView) rootView.findViewById(R.id.station_floor_list);
        TextView defaultStationFloor =
                (TextView) rootView.findViewById(R.id.station_floor_list_item_default);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Context context = getContext();
        if (context != null) {
            mFloorAdapter =
                    new StationFloorAdapter(context, R.layout.nav_hmi_station_floor_list_item_for_sdl);
            listView.setOnItemClickListener(new StationFloorItemClickListener());
            defaultStationFloor.setOnClickListener(new DefaultFloorClickListener());
            listView.setAdapter(mFloorAdapter);

            // Rows are added in NaviEventManager's list order, which lets
            // StationFloorItemClickListener map a row position straight to the same list index.
            ArrayList floorList = NaviEventManager.getInstance().getStationFloorList();
            if (floorList != null && floorList.size() != 0) {
                Iterator it = floorList.iterator();
                while (it.hasNext()) {
                    StationFloor currentFloor = (StationFloor) it.next();
                    mFloorAdapter.add(currentFloor);
                }
                StationFloor floor = NaviEventManager.getInstance().getStationFloor();
                StationFloor currentFloor = NaviEventManager.getInstance().getCurrentStationFloor();

                // A highlight is drawn only when the manager's selected floor and its current
                // floor share an id: selected id 5 with current id 5 highlights, while 5 with 7
                // leaves no row marked.
                if (currentFloor != null && floor != null) {
                    if (currentFloor.getFloorId() == floor.getFloorId()) {
                        highlightStationFloor(rootView, floor);
                    }
                }
            }
        } else {
            Logger.debug(TAG, "context is null at initializeFloorListView");
        }
    }

    /** Handle a click on the floor list. */
    private static class StationFloorItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Takes the floor at the clicked position from NaviEventManager's list and makes it the
         * selected floor there; the row highlight is not changed here.
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ArrayList floorList = NaviEventManager.getInstance().getStationFloorList();
            if (floorList != null) {
                StationFloor newFloor = (StationFloor) floorList.get(position);
                NaviEventManager.getInstance().setStationFloor(newFloor);
            }
        }
    }

    /** Handle a click on the default floor item. */
    private static class DefaultFloorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selecting EMPTY_FLOOR, whose id is 0, is how the default row is chosen.
            NaviEventManager.getInstance().setStationFloor(EMPTY_FLOOR);
        }
    }

    /**
     * The field is set first so onCreateView uses it; without a view, onResume applies it once
     * through the flag.
     */
    public void setCompassEnabled(boolean enabled) {
        mDispModeCompassEnable = enabled;
        if (getView() == null) {
            mIsSetCompassEnable = true;
        } else {
            updateCompassEnable(getView());
        }
    }

    /**
     * true only when the stored mode is VISIBLE; it reads the field, not the view, so it answers
     * even without a view.
     */
    public boolean isFollowCarIconVisible() {
        boolean visible;
        if (mFollowingCarDispMode == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }
        Logger.debug(TAG, "isFollowCarIconVisible:" + Boolean.toString(visible));
        return visible;
    }

    /**
     * Runs on the UI thread through the activity, so nothing happens when detached, and a missing
     * view or panel also ends it. A request to show still becomes GONE while SDL is available.
     * Hiding clears any pending animation first, so a delayed fade-in from showCurrentRoad does
     * not run afterwards.
     */
    public void setCurrentRoadVisible(boolean visible) {
        final boolean vis = visible;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            View parent = getView();
                            if (parent == null) {
                                return;
                            }

                            View currentRoad = parent.findViewById(R.id.current_road);
                            if (currentRoad == null) {
                                return;
                            }

                            if (vis == true) {
                                if (isSdlAvailable()) {
                                    mCurrentRoad = View.GONE;
                                } else {
                                    mCurrentRoad = View.VISIBLE;
                                }
                            } else {
                                currentRoad.clearAnimation();
                                mCurrentRoad = View.GONE;
                            }
                            currentRoad.setVisibility(mCurrentRoad);
                        }
                    });
        }
    }

    /**
     * A null mode is ignored and keeps the previous one. Updating the icon also re-applies the
     * needle rotation for the new mode.
     */
    public void setCameraHeadingMode(CameraHeadingModeType cameraHeadingMode) {
        if (cameraHeadingMode != null) {
            mCameraHeadingMode = cameraHeadingMode;
            if (getView() == null) {
                mIsDispModeResourceChanged = true;
            } else {
                updateCompassIcon(getView());
            }
        }
    }

    /**
     * An equal value returns early, skipping a redraw for a repeated reading. The field is set
     * before the view check, so when the view is created later updateCompassIcon rotates the
     * needle using it.
     */
    public void setCompassDirection(float compassDirection) {
        if (mDispModeCompassDirectionFloat == compassDirection) {
            return;
        }
        mDispModeCompassDirectionFloat = compassDirection;
        if (getView() == null) {
            mQueueDispModeCompassDirectionFloat.clear();
            mQueueDispModeCompassDirectionFloat.put(1, compassDirection);
        } else {
            rotateCompassNeedle(getView());
        }
    }

    /** Interface definition for a StationFloorCallback to be invoked. */
    public interface StationFloorVisibilityListener {
        /**
         * Called when the visibility of StationFloor is changed.
         *
         * @param visibility The new floor visibility.
         */
        void onStationFloorVisibilityChanged(Boolean visibility);
    }

    /** Define adapter for StationFloor list view. */
    private static class StationFloorAdapter extends ArrayAdapter {
        final String TAG = StationFloorAdapter.class.getName();
        /**
         * Row index drawn with the blue background; -1 marks no row, which is used when the
         * default floor is selected.
         */
        private int mStationFloorListIndex = -1;

        StationFloorAdapter(Context context, int id) {
            super(context, id);
        }

        /**
         * notifyDataSetChanged makes the list call getView again, so every row's background
         * follows the new index.
         */
        void setSelectedIndex(int num) {
            mStationFloorListIndex = num;
            notifyDataSetChanged();
        }

        /**
         * Reuses convertView when given, else inflates a row without a parent. The background
         * depends on position: with 4 rows, positions 0 to 2 get the middle style and 3 the bottom
         * style, each in blue when it equals mStationFloorListIndex.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(R.layout.nav_hmi_station_floor_list_item_for_sdl, null);
            }

            if (getCount() - 1 == position) {
                if (position == mStationFloorListIndex) {
                    rowView
                            .findViewById(R.id.station_floor_list_item)
                            .setBackgroundResource(R.drawable.nav_hmi_floor_btn_bottom_blue_for_sdl);
                } else {
                    rowView
                            .findViewById(R.id.station_floor_list_item)
                            .setBackgroundResource(R.drawable.nav_hmi_floor_btn_bottom_for_sdl);
                }
            } else {
                if (position == mStationFloorListIndex) {
                    rowView
                            .findViewById(R.id.station_floor_list_item)
                            .setBackgroundResource(R.drawable.nav_hmi_floor_btn_middle_blue_for_sdl);
                } else {
                    rowView
                            .findViewById(R.id.station_floor_list_item)
                            .setBackgroundResource(R.drawable.nav_hmi_floor_btn_middle_for_sdl);
                }
            }

            StationFloor stationFloor = (StationFloor) getItem(position);
            TextView textView = (TextView) rowView.findViewById(R.id.station_floor_list_item);

            // The label joins prefix, floor number and suffix with no separator.
            if (stationFloor != null && textView != null) {
                textView.setText(
                        stationFloor.getPrefix() + stationFloor.getFloorNumber() + stationFloor.getSuffix());
            }
            return rowView;
        }
    }

    /**
     * If it is possible to update the UI, it is processed immediately. or save Enqueue.
     *
     * @param funcId id of the target view
     * @param state visibility to apply
     */
    public synchronized void storeVisibility(int funcId, int state) {
        // Synchronized on the fragment. The value is put before applying, so without a view it
        // waits in the map, and with a view the whole map, older entries included, is applied and
        // emptied at once.
        mQueueVisibility.put(funcId, state);
        applyPendingVisibilities();
    }

    /** Apply the queued visibilities once the view exists. */
    private void applyPendingVisibilities() {
        // Applies every queued entry when a view exists and then clears the map; without a view
        // the entries stay for the next call. getView() is null while onCreateView is still
        // running, so queued calls made there are applied in onResume.
        View parent = getView();
        if (parent != null) {
            for (Map.Entry entry : (Set<Map.Entry>) mQueueVisibility.entrySet()) {
                parent.findViewById((Integer) entry.getKey()).setVisibility((Integer) entry.getValue());
            }
            mQueueVisibility.clear();
        }
    }

    /**
     * Set the visibility of Target.
     *
     * @param view layout View to show or hide
     * @param visible Whether visibility is visible or not
     */
    private void setStationFloorVisible(View view, boolean visible) {
        // Posted to the UI thread. The panel is shown only when asked to, mStationFloorFromEmenu
        // is true and NaviEventManager's floor list is non-empty; every other case hides it. The
        // visibility listener, if set, hears the outcome on each call, even when nothing changed.
        final boolean vis = visible;
        final View parent = view;
        runOnUiThreadSafely(
                new Runnable() {
                    @Override
                    public void run() {
                        ArrayList floorList = NaviEventManager.getInstance().getStationFloorList();
                        if (true == vis
                                && mStationFloorFromEmenu == true
                                && floorList != null
                                && floorList.size() != 0) {
                            parent.setVisibility(View.VISIBLE);
                            if (mFloorVisibilityListener != null) {
                                mFloorVisibilityListener.onStationFloorVisibilityChanged(true);
                            }
                        } else {
                            parent.setVisibility(View.GONE);
                            if (mFloorVisibilityListener != null) {
                                mFloorVisibilityListener.onStationFloorVisibilityChanged(false);
                            }
                        }
                    }
                });
    }

    /**
     * Set the UI of Station Floor.
     *
     * @param visible Whether visible
     * @param list List of Station Floor
     */
    public void setStationFloors(boolean visible, ArrayList list) {
        // Without a view the call is parked in mQueueFloorList, cleared first so only the latest
        // survives, for onResume. With a view, the rows come from NaviEventManager's floor list;
        // the list argument is only what gets parked.
        final boolean vis = visible;
        final ArrayList floorList = list;
        runOnUiThreadSafely(
                new Runnable() {
                    @Override
                    public void run() {
                        View parent = getView();
                        if (parent == null) {
                            mQueueFloorList.clear();
                            mQueueFloorList.put(vis, floorList);
                            return;
                        }
                        ArrayList tempFloorList = NaviEventManager.getInstance().getStationFloorList();
                        if (vis == true && tempFloorList != null && tempFloorList.size() != 0) {
                            // The manager's selected floor is handed back to setStationFloor
                            // before the rows are rebuilt.
                            StationFloor currentStationFloor = NaviEventManager.getInstance().getStationFloor();
                            if (currentStationFloor != null) {
                                NaviEventManager.getInstance().setStationFloor(currentStationFloor);
                            }

                            mFloorAdapter.clear();

                            Iterator it = tempFloorList.iterator();
                            while (it.hasNext()) {
                                StationFloor station = (StationFloor) it.next();
                                mFloorAdapter.add(station);
                            }
                            // updateStationFloorList sizes the list and shows the panel; the
                            // selection reset is posted so it runs after the list has processed
                            // the new adapter contents.
                            updateStationFloorList(parent);
                            ListView floorListView = (ListView) parent.findViewById(R.id.station_floor_list);
                            floorListView.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            floorListView.setSelection(0);
                                        }
                                    });
                        } else {
                            // A hide request or an empty manager list empties the adapter and
                            // hides the panel.
                            mFloorAdapter.clear();
                            View stationFloor = parent.findViewById(R.id.station_floor);
                            setStationFloorVisible(stationFloor, false);
                        }
                    }
                });
    }

    /**
     * Update the display based on the selected Station Floor.
     *
     * @param stationFloor selected station floor
     */
    public void setSelectedStationFloor(StationFloor stationFloor) {
        // Does nothing while the manager has no floor list. Without a view the floor waits under
        // key 1 for onResume, and a later call replaces it.
        if (NaviEventManager.getInstance().getStationFloorList() == null) {
            Logger.debug(TAG, "mFloorList is null at onSelectedStationFloorChanged");
            return;
        }

        View parent = getView();
        if (parent != null) {
            highlightStationFloor(parent, stationFloor);
        } else {
            mQueueCurrentFloor.clear();
            mQueueCurrentFloor.put(1, stationFloor);
        }
    }

    /**
     * Highlight the selected station floor on the UI thread.
     *
     * @param stationFloor selected station floor
     */
    private void highlightStationFloor(View view, StationFloor stationFloor) {
        // Posted to the UI thread; assumes station_floor_list_item_default exists in the given
        // view. Floor id 0 clears the row highlight and marks the default row blue. Any other id
        // is searched in the manager's list: with ids [3, 5, 7] and a selected id 5, row 1 is
        // highlighted and the default row drawn plain. An id not in the list leaves both as they
        // were.
        final View parent = view;
        final StationFloor selectedFloor = stationFloor;
        runOnUiThreadSafely(
                new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        TextView defaultStationFloor =
                                (TextView) parent.findViewById(R.id.station_floor_list_item_default);
                        if (selectedFloor.getFloorId() == 0) {
                            mFloorAdapter.setSelectedIndex(-1);
                            if (activity != null) {
                                defaultStationFloor.setBackground(
                                        AppCompatResources.getDrawable(
                                                activity, R.drawable.nav_hmi_floor_btn_top_blue_for_sdl));
                            } else {
                                Logger.debug(TAG, "activity is null at changeStationFloorUI");
                                return;
                            }
                        } else {
                            // search station floor
                            ArrayList floorList = NaviEventManager.getInstance().getStationFloorList();
                            if (floorList != null) {
                                for (int i = 0; i < floorList.size(); i++) {
                                    StationFloor station = (StationFloor) floorList.get(i);
                                    if (selectedFloor.getFloorId() == station.getFloorId()) {
                                        mFloorAdapter.setSelectedIndex(i);
                                        if (activity != null) {
                                            defaultStationFloor.setBackground(
                                                    AppCompatResources.getDrawable(
                                                            activity, R.drawable.nav_hmi_floor_btn_top_for_sdl));
                                            break;
                                        } else {
                                            Logger.debug(TAG, "activity is null at changeStationFloorUI");
                                            return;
                                        }
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    }
                });
    }

    /** Handle when the home menu button is hidden. */
    public void setHomeMenuVisible(boolean isHomeMenu) {
        // Shows or hides the home button and sets its badge from the same conditions as
        // updateMenuForState, plus isHomeMenu.
        storeVisibility(R.id.home_menu_btn, true == isHomeMenu ? View.VISIBLE : View.GONE);

        final boolean isUnlockApp = NaviHmiFragment.isSdlActive() ? LauncherServiceManager.getInstance().getDrawerMenuBadgeFlag() : false;
        storeVisibility(R.id.home_menu_icon_badge_img,
                (isHomeMenu && isUnlockApp && !isSdlAvailable()) ? View.VISIBLE : View.GONE);
    }

    /** Set the listener for station floor visibility changes. */
    public void setStationFloorVisibilityListener(StationFloorVisibilityListener listener) {
        // Replaces any earlier listener; null stops the notifications.
        mFloorVisibilityListener = listener;
    }

    /**
     * Resize the Station Floor list and show it.
     *
     * @param view View containing the station floor layout.
     */
    private void updateStationFloorList(View view) {
        // Sizes the floor list from one measured row. A 40 px row with 3 floors gives 120 px; with
        // 8 floors the count is capped at 5.5, giving 220 px, so half a row shows that the list
        // scrolls. The total adds one more row height and the panel's top and bottom margins; if
        // save_area is taller, the list keeps the computed height, otherwise it matches its
        // parent.
        if (mFloorAdapter != null && 0 != mFloorAdapter.getCount()) {
            ListView listView = (ListView) view.findViewById(R.id.station_floor_list);
            View tmpView = mFloorAdapter.getView(0, null, listView);

            tmpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            double adapter_count = 0;
            if (mFloorAdapter.getCount() < 5.5) {
                adapter_count = mFloorAdapter.getCount();
            } else {
                adapter_count = 5.5;
            }
            int listViewHeightWithScrollBar = (int) (tmpView.getMeasuredHeight() * adapter_count);

            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) view.findViewById(R.id.station_floor).getLayoutParams();
            // Skip until the save area has been laid out
            View saveableArea = view.findViewById(R.id.save_area);
            int saveableAreaHeight = saveableArea.getHeight();

            // With save_area at height 0 nothing below runs, so neither the list height nor the
            // panel visibility changes.
            if (saveableAreaHeight != 0) {
                int stationFloorHeight =
                        listViewHeightWithScrollBar
                                + tmpView.getMeasuredHeight()
                                + layoutParams.topMargin
                                + layoutParams.bottomMargin;
                ViewGroup.LayoutParams listViewLayoutParams = listView.getLayoutParams();
                if (saveableAreaHeight > stationFloorHeight) {
                    listViewLayoutParams.height = listViewHeightWithScrollBar;
                } else {
                    listViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                listView.setLayoutParams(listViewLayoutParams);
                View stationFloorLayout = view.findViewById(R.id.station_floor);
                setStationFloorVisible(stationFloorLayout, true);
            }
        }
    }

    /** Select a listener. */
    public void setIconMenuListener(IconMenuListener listener) {
        // Replaces any earlier listener; with null, clicks are logged and dropped.
        mOnClickIconMenuListener = listener;
    }

    /**
     * Set the label of the tilt mode.
     *
     * @param is2DMode Whether the mode is 2D
     */
    public void setTiltModeLabel(boolean is2DMode) {

        // Posted through the activity, so nothing happens when detached. The label is reset to the
        // primary colour, the same colour the tilt touch listener uses for the released state.
        final boolean is2d = is2DMode;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        View iconMenuFragment = getView();
                        if (iconMenuFragment == null) {
                            return;
                        }
                        TextView tiltTextView =
                                (TextView) iconMenuFragment.findViewById(R.id.change_tilt_btn_text);
                        if (tiltTextView == null) {
                            return;
                        }

                        if (is2d) {
                            tiltTextView.setText(R.string.nav_hmi_nav_hmi_tilt_2d_for_sdl);
                        } else {
                            tiltTextView.setText(R.string.nav_hmi_nav_hmi_tilt_3d_for_sdl);
                        }

                        Context context = getContext();
                        if (context != null) {
                            tiltTextView.setTextColor(
                                    getResources()
                                            .getColor(R.color.nav_hmi_primary_for_sdl, context.getTheme()));
                        }
                    }
                });
    }

    /** Station Floor iconmenu update */
    public void scheduleStationFloorRefresh() {
        // Resizes and shows the floor list now, or flags the update for onResume when there is no
        // view.
        if (getView() == null) {
            mIsFloorListChanged = true;
        } else {
            updateStationFloorList(getView());
        }
    }

    /**
     * Only adds trace logging around the base call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();

        super.onCreate(savedInstanceState);

        Logger.traceOut();
    }

    /**
     * Update the UI of IconMenu.
     *
     * @param container The parent ViewGroup.
     * @param savedInstanceState State data.
     * @return View The set view.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated through inflateLayout from the base class. getView() stays null
        // until this method returns, so helpers that take the view as a parameter act at once,
        // while storeVisibility calls made here only queue and are applied in onResume.
        Logger.traceIn();

        super.onCreateView(inflater, container, savedInstanceState);

        View view =
                inflateLayout(
                        inflater, R.layout.nav_hmi_map_overlay_menu_frame_for_sdl, container, false);

        for (int buttonId : CLICKABLE_BUTTON_IDS) {
            View button = view.findViewById(buttonId);
            if (button != null) {
                button.setOnClickListener(mOnClickListener);
                if (buttonId == R.id.change_tilt_btn_base) {
                    button.setOnTouchListener(mChangeTiltOnTouchListener);
                }
            }
        }

        // Initialize station floor list
        initializeFloorList(view);

        // Restores the saved fields before the helpers below draw them, so restored values win
        // over the defaults; the keys match onSaveInstanceState.
        if (savedInstanceState != null) {
            mFollowingCarDispMode = savedInstanceState.getInt("SAVE_STATE_KEY_FOLLOW_CAR_MODE");
            // Reverses the ordinal saved in onSaveInstanceState.
            mCameraHeadingMode =
                    CameraHeadingModeType.values()[
                            savedInstanceState.getInt("SAVE_STATE_KEY_CAMERA_HEDING_MODE")];
            mDispModeCompassDirectionFloat =
                    savedInstanceState.getFloat("SAVE_STATE_KEY_COMPASS_DIRECTION");
            mDispModeCompassEnable = savedInstanceState.getBoolean("SAVE_STATE_KEY_COMPASS_ENABLED");
            mMapDesignSetting =
                    savedInstanceState.getBoolean("SAVE_STATE_KEY_MAP_DESIGN_CHANGE_VISIBILITY");

            mVoiceGuideSetting = savedInstanceState.getBoolean("SAVE_STATE_KEY_VOICE_GUIDE_SETTING");
            mVoiceGuide = savedInstanceState.getInt("SAVE_STATE_KEY_VOICE_GUIDE_VISIBILITY");
            mSearchLayoutEnable = savedInstanceState.getBoolean("SAVE_STATE_KEY_SEARCH_LAYOUT_ENABLED");
            mCurrentRoad = savedInstanceState.getInt("SAVE_STATE_KEY_CURRENT_ROAD");
        }

        // Draws the current field values into the new view.
        setFollowingMeButtonVisibility(view);
        updateCompassIcon(view);
        updateCompassEnable(view);

        updateCompassEnable(view);
        updateVoiceGuideIcon(view);
        updateVoiceGuideVisibility(view);
        setSearchLayoutVisible(view, mSearchLayoutEnable);

        // SDL-specific adjustments
        if (isSdlAvailable()) {
            setHomeMenuVisible(false);

            // Keep zoom buttons visible for SDL
            storeVisibility(R.id.zoom_in_btn, View.VISIBLE);
            storeVisibility(R.id.zoom_out_btn, View.VISIBLE);

            // Assumes the container's LayoutParams are MarginLayoutParams; only its bottom margin
            // is set to 0.
            FrameLayout followingMeContainer =
                    (FrameLayout) view.findViewById(R.id.following_me_btn_container);
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) followingMeContainer.getLayoutParams();
            marginParams.setMargins(
                    marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, 0);
            followingMeContainer.setLayoutParams(marginParams);

            View searchButton = view.findViewById(R.id.search_btn);
            marginParams = (ViewGroup.MarginLayoutParams) searchButton.getLayoutParams();
            marginParams.setMargins(
                    marginParams.leftMargin,
                    0,
                    marginParams.rightMargin,
                    marginParams.bottomMargin);
        }

        // Show the voice search button unless the search is resuming
        boolean isResuming = NaviEventManager.getInstance().getRoutingManager().isResuming();

        // While resuming, the voice search visibility is left to the layout or to whatever is
        // already queued.
        if (!isResuming) {
            storeVisibility(R.id.voice_search_btn, View.VISIBLE);
        }

        // Update the search text for the current state
        setSearchText(isResuming, view);

        Logger.traceOut();
        return view;
    }

    /** Called when this fragment's parent activity is resumed. */
    @Override
    public void onResume() {
        // Replays work skipped while there was no view, in a fixed order: queued visibilities,
        // floor list, follow-car state, floor highlight, then the flagged updates, clearing each
        // queue and flag after use. It then refreshes the tilt label from the 3D mode and the
        // precise location alert position.
        Logger.traceIn();

        super.onResume();

        applyPendingVisibilities();

        // Apply the queued floor list
        for (Object vis :
                (Set<Boolean>) mQueueFloorList.keySet()) {
            // The view exists now, so setStationFloors draws instead of queuing again.
            setStationFloors((boolean) vis, (ArrayList) mQueueFloorList.get(vis));
        }
        mQueueFloorList.clear();
        mQueueCurrentIndex.clear();

        for (Map.Entry entry : (Set<Map.Entry>) mQueueDispModeCompassEnable.entrySet()) {
            setFollowCarVisible((boolean) entry.getValue());
        }
        mQueueDispModeCompassEnable.clear();

        for (Map.Entry entry : (Set<Map.Entry>) mQueueCurrentFloor.entrySet()) {
            highlightStationFloor(getView(), (StationFloor) entry.getValue());
        }
        mQueueCurrentFloor.clear();

        if (mIsFloorListChanged == true) {
            updateStationFloorList(getView());
            mIsFloorListChanged = false;
        }

        if (mIsFollowingCarDispModeChanged == true) {
            setFollowingMeButtonVisibility(getView());
            mIsFollowingCarDispModeChanged = false;
        }

        if (mIsDispModeResourceChanged == true) {
            updateCompassIcon(getView());
            mIsDispModeResourceChanged = false;
        }

        if (mIsSetCompassEnable == true) {
            updateCompassEnable(getView());
            mIsSetCompassEnable = false;
        }

        if (mIsSetVoiceGuideVisibility == true) {
            updateVoiceGuideVisibility(getView());
            mIsSetVoiceGuideVisibility = false;
        }

        if (mIsSetVoiceGuide == true) {
            updateVoiceGuideIcon(getView());
            mIsSetVoiceGuide = false;
        }

        // The label shows 2D whenever guidance is not in 3D mode.
        setTiltModeLabel(!NaviEventManager.getInstance().getGuidanceEventState().is3dMode());
        updatePreciseLocationAlert();

        Logger.traceOut();
    }

    /**
     * Set the compass needle image for the camera heading mode.
     *
     * @param parent View containing the compass.
     */
    private void updateCompassIcon(View parent) {
        // A mode other than NORTH_UP or HEADING_UP keeps the previous image and only logs, but the
        // rotation is still applied.
        if (parent != null) {
            ImageView cameraHeadingImage = (ImageView) parent.findViewById(R.id.compass_btn);

            if (CameraHeadingModeType.NORTH_UP == mCameraHeadingMode) {
                cameraHeadingImage.setImageResource(R.mipmap.nav_hmi_iconmenu_compass_needle_2d_nu_default_for_sdl);
            } else if (CameraHeadingModeType.HEADING_UP == mCameraHeadingMode) {
                cameraHeadingImage.setImageResource(R.mipmap.nav_hmi_iconmenu_compass_needle_2d_hu_default_for_sdl);
            } else {
                Logger.error(
                        TAG,
                        "setCameraHeadingModeResource CameraHeadingModeType is invalid "
                                + mCameraHeadingMode);
            }
            rotateCompassNeedle(parent);
        } else {
            Logger.error(TAG, "parent is null at setCameraHeadingModeResource");
        }
    }

    /** Update the voice guide icon. */
    public void updateVoiceGuideIcon(View parent) {
        // Assumes the stop voice guide view is an ImageView; its on or off state is shown through
        // the background, not the image.
        if (parent != null) {
            ImageView stopVoiceGuideView = (ImageView) parent.findViewById(R.id.stop_voice_guide_btn);

            if (mVoiceGuideSetting) {
                stopVoiceGuideView.setBackgroundResource(R.drawable.nav_hmi_iconmenu_stop_voice_guide_on_for_sdl);
            } else {
                stopVoiceGuideView.setBackgroundResource(R.drawable.nav_hmi_iconmenu_stop_voice_guide_off_for_sdl);
            }
        } else {
            Logger.error(TAG, "parent is null at setVoiceGuidanceResource");
        }
    }

    /**
     * Takes the view as a parameter so callers can redraw with a given view; a null parent only
     * logs.
     */
    public void updateVoiceGuideVisibility(View parent) {
        if (parent != null) {
            View stopVoiceGuideView = parent.findViewById(R.id.stop_voice_guide_btn);

            stopVoiceGuideView.setVisibility(mVoiceGuide);
        } else {
            Logger.error(TAG, "parent is null at setVoiceGuidanceVisibility");
        }
    }

    /**
     * The flag is stored before the null check, so it survives a missing view and is carried
     * through the saved state. Hidden means INVISIBLE, keeping the layout space.
     */
    private void setSearchLayoutVisible(View iconMenuFragment, boolean enable) {
        mSearchLayoutEnable = enable;
        if (iconMenuFragment != null) {
            View searchLayout = iconMenuFragment.findViewById(R.id.search_layout);
            if (enable) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Dynamically update the scale bar.
     *
     * @param scaleBar current map scale
     */
    public void updateScaleBar(DirectScale scaleBar) {

        // calculate scalebar length
        int scaleDistanceMeter = getScaleDistance(scaleBar.getDirectScale());

        // The middle bar width is the time in seconds to drive the scale distance at the current
        // speed, used as pixels: 500 m at speed 10 gives 50 px, while at speed 1 it gives 500,
        // outside 5 to under 300, so the width falls back to 5. A speed of exactly 0 returns
        // before any view change.
        float vecCarMoveSpeed = NaviEventManager.getInstance().getSpeed();

        if (0.0f == vecCarMoveSpeed) {
            return;
        }

        float ScaleLengthTimeSec = (float) scaleDistanceMeter / (float) vecCarMoveSpeed;

        if (!(5.0f <= ScaleLengthTimeSec && ScaleLengthTimeSec < 300.0f)) {
            ScaleLengthTimeSec = 5.0f;
        }

        View view = getView();
        if (view != null) {
            String srtScaleStr;
            // Below 1000 m the text is in meters; from 1000 m it is in kilometers rounded to a
            // whole number, so 12000 m shows 12.
            if (1000 > scaleDistanceMeter) {
                // Display in meters
                srtScaleStr =
                        getString(R.string.nav_hmi_scale_text_meter_for_sdl, scaleDistanceMeter);
            } else {
                // Display in kilometers, rounded to the nearest integer
                srtScaleStr =
                        getString(
                                R.string.nav_hmi_scale_text_kilometer_for_sdl,
                                Math.round((float) scaleDistanceMeter / 1000));
            }

            ImageView scaleBarLeft = (ImageView) view.findViewById(R.id.image_scale_bar_left);
            ImageView scaleBarMid = (ImageView) view.findViewById(R.id.image_scale_bar_mid);
            ImageView scaleBarRight = (ImageView) view.findViewById(R.id.image_scale_bar_right);

            TextView frameTextView = (TextView) view.findViewById(R.id.textview_scale);

            // Change visibility to visible (once hidden after animation ends, must re-show when display
            // updates)
            view.findViewById(R.id.scale_frame).setVisibility(View.VISIBLE);

            frameTextView.setText(srtScaleStr);

            /* Sets the width of the middle scale bar */
            ViewGroup.LayoutParams layoutParams = scaleBarMid.getLayoutParams();
            // The cast truncates, so 50.9 seconds becomes a 50 px wide bar.
            layoutParams.width = (int) (ScaleLengthTimeSec);
            scaleBarMid.requestLayout();

            // Each update replaces the pending fade-out with a new one.
            hideScaleBar();

            Context context = getContext();
            if (context != null) {
                SettingsStore.NaviSettings settings =
                        SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext());
                DayNightMode mStatedaynightMode =
                        NaviEventManager.getInstance().getDayNightMode();
                // A stored setting of 2 forces the white colours and 1 the day colours; any other
                // value follows the manager's current day or night mode. The settings are loaded
                // from NaviEventManager's context on every update.
                int temp = settings.dayNightMode;
                if (!(temp == 2 || temp == 1)) {
                    // Follow the current day/night state
                    if (mStatedaynightMode == DayNightMode.DAYNIGHTMODE_NIGHT) {
                        frameTextView.setTextColor(
                                ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                        scaleBarLeft.setColorFilter(
                                ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                        scaleBarMid.setColorFilter(
                                ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                        scaleBarRight.setColorFilter(
                                ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));

                    } else {
                        frameTextView.setTextColor(
                                ContextCompat.getColor(
                                        context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                        scaleBarLeft.setColorFilter(
                                ContextCompat.getColor(
                                        context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                        scaleBarMid.setColorFilter(
                                ContextCompat.getColor(
                                        context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                        scaleBarRight.setColorFilter(
                                ContextCompat.getColor(
                                        context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                    }
                } else if (temp == 2) {
                    frameTextView.setTextColor(
                            ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                    scaleBarLeft.setColorFilter(
                            ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                    scaleBarMid.setColorFilter(
                            ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                    scaleBarRight.setColorFilter(
                            ContextCompat.getColor(context, R.color.nav_hmi_brand_white_for_sdl));
                } else {
                    frameTextView.setTextColor(
                            ContextCompat.getColor(context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                    scaleBarLeft.setColorFilter(
                            ContextCompat.getColor(
                                    context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                    scaleBarMid.setColorFilter(
                            ContextCompat.getColor(context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                    scaleBarRight.setColorFilter(
                            ContextCompat.getColor(
                                    context, R.color.nav_hmi_scale_text_font_in_day_for_sdl));
                }

            } else {
                Logger.error(TAG, "Context is null at updateScaleBar()");
            }
        } else {
            Logger.error(TAG, "View is null at updateScaleBar()");
        }
    }

    /**
     * Convert full-width digits and letters to half-width characters.
     *
     * @param str Conversion source string.
     * @return String The converted string.
     */
    private String toHalfWidth(final String str) {
        // Shifts full-width 0-9, A-Z and a-z (U+FF10-FF19, U+FF21-FF3A, U+FF41-FF5A) down by
        // 0xFEE0 to their ASCII forms; U+FF11 minus 0xFEE0 is 0x31, the digit '1'. Other
        // characters, full-width punctuation included, are left unchanged.
        StringBuilder builder = new StringBuilder(str);
        for (int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            if (('\uff10' <= c && c <= '\uff19')
                    || ('\uff21' <= c && c <= '\uff3a')
                    || ('\uff41' <= c && c <= '\uff5a')) {
                builder.setCharAt(i, (char) (c - 0xFEE0));
            }
        }
        return builder.toString();
    }

    /** Execute the Runnable on a UI thread. */
    private void runOnUiThreadSafely(Runnable runnable) {
        // Uses the activity when attached; otherwise posts to the main looper, which always queues
        // the task, even when called on the main thread.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            Logger.debug(TAG, "activity is null at runOnUiThreadWithFailSafe");
            // Fall back to the main looper when no activity is attached.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The distance to show on the scale bar.
     *
     * @param distance map scale
     * @return int distance in meters, or 0 if the scale is out of range.
     */
    private int getScaleDistance(float distance) {
        // Maps the map scale to a fixed bar distance by range: 120 falls above 87 and up to 175,
        // giving 100 m. Below 10 or above 200000 gives 0, which updateScaleBar turns into a 0 m
        // label with the 5 px fallback width.
        if (distance < 10) {
            return 0;
        } else if (distance <= 43) {
            return 25;
        } else if (distance <= 87) {
            return 50;
        } else if (distance <= 175) {
            return 100;
        } else if (distance <= 400) {
            return 200;
        } else if (distance <= 800) {
            return 500;
        } else if (distance <= 1600) {
            return 1000;
        } else if (distance <= 3200) {
            return 2000;
        } else if (distance <= 6000) {
            return 4000;
        } else if (distance <= 11000) {
            return 8000;
        } else if (distance <= 22000) {
            return 12000;
        } else if (distance <= 44000) {
            return 25000;
        } else if (distance <= 89000) {
            return 50000;
        } else if (distance <= 179000) {
            return 100000;
        } else if (distance <= 200000) {
            return 200000;
        }

        return 0;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** Interface definition for a IconMenuCallback to be invoked. */
    public interface IconMenuListener {

        /** Called when a Home Menu button is clicked. */
        void onClickHomeMenu();

        /** Called when a Search button is clicked. */
        void onClickSearch();

        /** Called when a VoiceSearch button is clicked. */
        void onClickVoiceSearch();

        /** Called when a StopVoiceGuide button is clicked. */
        void onClickStopVoiceGuide();

        /** Called when a Map Design Change button is clicked. */
        void onClickMapDesignChange();

        /** Called when a Set Follow Car button is clicked. */
        void onClickSetFollowCarMode();

        /** Called when a Compass button is clicked. */
        void onClickCompass();

        /** Called when a ChangeTiltMode button is clicked. */
        void onClickChangeTiltMode();

        /** Called when a ZoomInBtn button is clicked. */
        void onClickZoomInBtn();

        /** Called when a ZoomOutBtn button is clicked. */
        void onClickZoomOutBtn();

        /** Called when a CloseBtn button is clicked. */
        void onClickCloseBtn();
    }

    /*
     * Holds the view weakly to avoid leaking it
     */
    private static class VisibilityAnimationListener implements Animation.AnimationListener {

        /**
         * Weak so the listener attached to the animation does not keep the scale frame alive; each
         * callback skips when the view has been collected.
         */
        private final WeakReference viewRef;

        private VisibilityAnimationListener(View view) {
            viewRef = new WeakReference(view);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {}

        /**
         * Makes the frame visible as the fade starts, in case an earlier fade left it INVISIBLE.
         */
        @Override
        public void onAnimationStart(Animation arg0) {
            View parent = (View) viewRef.get();
            if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }
        }

        /**
         * An alpha animation does not keep its final alpha after it ends by default, so setting
         * INVISIBLE keeps the faded bar hidden.
         */
        @Override
        public void onAnimationEnd(Animation arg0) {
            View parent = (View) viewRef.get();
            if (parent != null) {
                parent.setVisibility(View.INVISIBLE);
            }
        }
    }
}
