package jp.co.ralmetro.hmi.fragment.parts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.SdlAwareFragment;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.CurrentRoadKind;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.StationFloor;

/**
 * Overlay menu of map buttons (home, search, voice, compass, tilt, zoom, follow-car, station
 * floors, current road, scale bar). Most setters can run before the view exists. They store the
 * wanted state in a field, a pending flag or a pending map, and onResume replays it once getView()
 * is non-null.
 */
public class IconMenuFragment extends SdlAwareFragment {
	public final static String LOG_TAG = IconMenuFragment.class.getName();
	// Saved State
	private final static String SAVE_STATE_KEY_FOLLOW_CAR_MODE = "SAVE_STATE_KEY_FOLLOW_CAR_MODE";
	private final static String SAVE_STATE_KEY_CURRENT_ROAD = "SAVE_STATE_KEY_CURRENT_ROAD";
	private final static String SAVE_STATE_KEY_CAMERA_HEDING_MODE = "SAVE_STATE_KEY_CAMERA_HEDING_MODE";
	private final static String SAVE_STATE_KEY_COMPASS_DIRECTION = "SAVE_STATE_KEY_COMPASS_DIRECTION";
	private final static String SAVE_STATE_KEY_COMPASS_ENABLED = "SAVE_STATE_KEY_COMPASS_ENABLED";
	private final static String SAVE_STATE_KEY_MAP_DESIGN_CHANGE_VISIBILITY = "SAVE_STATE_KEY_MAP_DESIGN_CHANGE_VISIBILITY";
	private final static String SAVE_STATE_KEY_VOICE_GUIDE_SETTING = "SAVE_STATE_KEY_VOICE_GUIDE_SETTING";
	private final static String SAVE_STATE_KEY_VOICE_GUIDE_VISIBILITY = "SAVE_STATE_KEY_VOICE_GUIDE_VISIBILITY";
	// search layout
	private static final String SAVE_STATE_KEY_SEARCH_LAYOUT_ENABLED = "SAVE_STATE_KEY_SEARCH_LAYOUT_ENABLED";
	// Key of the pending update queues
	private static final int VIEW_VISIBILITY_UPDATE_KEY = 1;
	//-------------------------------------------------------------------------
	// Variables
	//-------------------------------------------------------------------------
	// Menu buttons
	private int followCarVisibility = View.GONE;
	private int currentRoadVisibility = View.GONE;
	private CameraHeadingModeType cameraHeadingMode = CameraHeadingModeType.HEADING_UP;
	private boolean compassEnabled = true;
	private float compassDirection = 0;
	private boolean voiceGuideEnabled = false;
	private boolean searchLayoutEnabled = true;
	private int voiceGuideVisibility = View.INVISIBLE;
	private boolean mapDesignChangeVisibility = false;

	private boolean stationFloorEnabled = true;
	private StationFloorAdapter stationFloorAdapter;

	// View initialization queue
	private HashMap pendingVisibilities = new HashMap();
	private HashMap pendingStationFloorLists = new HashMap();
	private HashMap pendingStates = new HashMap();
	private HashMap pendingFollowCarStates = new HashMap();
	private HashMap pendingStationFloors = new HashMap();
	private HashMap pendingCompassDirections = new HashMap();
	private boolean pendingStationFloorLayout = false;
	private boolean pendingFollowCarButton = false;
	private boolean pendingCameraHeading = false;
	private boolean pendingCompass = false;
	private boolean pendingVoiceGuide = false;
	private boolean pendingVoiceGuideResource = false;

	//-------------------------------------------------------------------------
	// Listener
	//-------------------------------------------------------------------------
	/** Listener set from outside to execute processing at icon click timing */
	private OnClickIconMenuListener clickListener;
	/** Listener for following-me button visibility change */
	private OnIconMenuFollowCarButtonVisibleListener followCarVisibleListener;
	/** Listener for station floor visibility change */
	private OnStationFloorVisibleListener stationFloorVisibleListener;

	//-------------------------------------------------------------------------
	// View Related
	//-------------------------------------------------------------------------
	private static final int [] CLICKABLE_ICON_IDS = {
		/*	0 */ R.id.home_menu_btn,
		/*	1 */ R.id.search_btn,
		/*	2 */ R.id.voice_search_btn,
		/*	3 */ R.id.stop_voice_guide_btn,
		/*	4 */ R.id.map_design_change_btn,
		/*	5 */ R.id.following_me_btn,
		/*	6 */ R.id.compass_btn_base,
		/*	7 */ R.id.close_icon_btn,
		/*	8 */ R.id.change_tilt_btn_base,
        /*	9 */ R.id.zoom_in_btn,
        /*	10*/ R.id.zoom_out_btn
	};

	//-------------------------------------------------------------------------
    // Accessing / Checking
    //-------------------------------------------------------------------------
	/**
	 * Check whether follow-car button is visible or not
	 *
	 * @return True if visible
	 */
	public boolean isFollowCarIconVisible() {
		// Reads the stored field, not the view, so it answers before the view exists. Only
		// View.VISIBLE counts as visible.
		boolean visible = (followCarVisibility == View.VISIBLE);
		HmiLog.logDebug(LOG_TAG, "isFollowCarIconVisible:" + Boolean.toString(visible));
		return visible;
	}

	/**
	 * Set the implementation of OnClickIconMenuListener to execute processing after clicks on icons.
	 *
	 * @param listener Implementation of OnClickIconMenuListener
	 */
	public void setClickIconMenuListener(OnClickIconMenuListener listener) {
		clickListener = listener;
	}

	/**
	 * Set the listener notified when the station floor visibility changes.
	 *
	 * @param listener Implementation of OnStationFloorVisibleListener
	 */
	public void setStationFloorVisibleListener(OnStationFloorVisibleListener listener) {
		stationFloorVisibleListener = listener;
	}

	// --------------------- Layout and Appearance access -----------------------------//

	/**
	 * Make move current button location visibility.
	 *
	 */
	public void setFollowCarButtonVisible(boolean visible) {
		if (visible) {
			followCarVisibility = View.VISIBLE;
		} else {
			followCarVisibility = View.GONE;
		}
		// With no view, only the latest request is kept (map cleared, then one entry). onResume
		// replays it through this method, and that is when the listener hears about it.
		if (getView() == null) {
			pendingFollowCarStates.clear();
			pendingFollowCarStates.put(VIEW_VISIBILITY_UPDATE_KEY, visible);
		} else {
			updateFollowCarButton(getView());
			// The listener is told only when the view exists. A deferred change is announced when
			// onResume replays it.
			if (followCarVisibleListener != null) {
				followCarVisibleListener.onFollowCarButtonVisibilityChanged(visible);
			}
		}
	}

	/**
	 * Set tilt button text and reset its text color
	 * @param isItSdl True to show the 2D label; otherwise the 3D label
	 */
	public void setTiltModeText(boolean isItSdl) {
		// Without a view or the tilt text this is a no-op and nothing is queued. onResume calls it
		// again with !isTilt3D.
		View parent = getView();
		if (parent == null) {
			return;
		}
		TextView tiltTextView = (TextView) parent.findViewById(R.id.change_tilt_btn_text);
		if (tiltTextView == null) {
			return;
		}
		if (isItSdl) {
			tiltTextView.setText(R.string.nav_hmi_nav_hmi_tilt_2d);
		} else {
			tiltTextView.setText(R.string.nav_hmi_nav_hmi_tilt_3d);
		}
		Context context = getContext();
		if (context != null) {
			// Resets the colour to tertiary so a white pressed colour set by tiltTouchListener
			// does not stay after the label changes.
			tiltTextView.setTextColor(getResources().getColor(R.color.nav_hmi_tertiary, context.getTheme()));
		}
	}

	//-------------------------------------------------------------------------
	// Fragment & Util methods
	//-------------------------------------------------------------------------

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Adjust view margin depends on orientation and whether button is visible or not
	 */
	public void updatePreciseLocationAlertMargin () {
		View v = getView();
		if (v != null) {
			TextView textView = v.findViewById(R.id.precise_location_off_alert);
			RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();

			// Portrait always takes the dimension resource. Landscape changes the margin only when
			// the search button is not VISIBLE; otherwise the existing margin stays.
			if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
				// Portrait
				textViewLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_map_overlay_menu_frame_parent_view_of_buttons_padding_top);
			} else {
				// Landscape
				// Margin when the search button is not visible
				if(v.findViewById(R.id.search_btn).getVisibility() != View.VISIBLE){
					// Raw pixels, not dp, so the visible gap varies with screen density.
					textViewLayoutParams.topMargin = 20;
				}
			}

			textView.setLayoutParams(textViewLayoutParams);
		}
	}

	public void setCloseButtonVisible (boolean visible) {
		View v = getView();
		// With a view the change is applied now. Otherwise it goes through the setViewVisibility
		// queue and lands in onResume.
		if (v != null) {
			if (visible){
				v.findViewById(R.id.close_icon_btn).setVisibility(View.VISIBLE);
			}
			else {
				v.findViewById(R.id.close_icon_btn).setVisibility(View.GONE);
			}
		}
		else {
			int vis = View.GONE;
			if (visible) vis = View.VISIBLE;
			setViewVisibility(R.id.close_icon_btn, vis);
		}
	}
	public void setCurrentRoadVisible(boolean visible) {

		View iconMenuContentView = getView();
		if (iconMenuContentView != null) {
			View currentRoad = iconMenuContentView.findViewById(R.id.current_road);
			if (currentRoad != null) {
				if (visible) {
					// Under SDL a request to show still ends as GONE.
					if (shouldUseSdl()) {
						currentRoadVisibility = View.GONE;
					} else {
						currentRoadVisibility = View.VISIBLE;
					}
				} else {
					// Stops the pending fade-in from showCurrentRoad so the road is not drawn
					// again after being hidden.
					currentRoad.clearAnimation();
					currentRoadVisibility = View.GONE;
				}
				// Acts only when the view and current_road exist; unlike the other setters,
				// nothing is queued for later.
				currentRoad.setVisibility(currentRoadVisibility);
			}
		}
	}

	/**
	 * Goes through setViewVisibility, so it also works before the view exists.
	 */
	public void hideBasicButtons () {
		int [] viewIds = {R.id.home_menu_btn,R.id.home_menu_icon_badge_img, R.id.search_btn, R.id.stop_voice_guide_btn, R.id.map_design_change_btn};
		for (int viewId : viewIds) {
			setViewVisibility(viewId, View.GONE);
		}
	}

	public void hideCompassButtons () {
		int [] viewIds = {R.id.home_menu_btn, R.id.home_menu_icon_badge_img, R.id.search_btn, R.id.stop_voice_guide_btn, R.id.map_design_change_btn, R.id.change_tilt_btn_base, R.id.compass_btn_base};
		for (int viewId : viewIds) {
			setViewVisibility(viewId, View.GONE);
		}
	}

	public void hideFollowMeButtons () {
		int [] viewIds = {R.id.home_menu_btn, R.id.home_menu_icon_badge_img, R.id.search_btn, R.id.stop_voice_guide_btn, R.id.map_design_change_btn, R.id.change_tilt_btn_base, R.id.following_me_btn};
		for (int viewId : viewIds) {
			setViewVisibility(viewId, View.GONE);
		}
	}

	/**
	 * Invoked when instance is required to be created.
	 *
	 * @param savedInstanceState Saved information. If null, the first creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		HmiLog.traceIn();
		super.onCreate(savedInstanceState);
		HmiLog.traceOut();
	}

	/**
	 * Invoked when UI is about to be automatically created after onCreate().
	 *
	 * @param inflater LayoutInflater for fragment
	 * @param container ViewGroup for fragment
	 * @param savedInstanceState Saved information. If null, the first creation.
	 * @return Created View object
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HmiLog.traceIn();
		super.onCreateView(inflater, container, savedInstanceState);

		View root = inflateView(inflater, R.layout.nav_hmi_map_overlay_menu_frame, container, false);

		// Set click listener
		for (int i = 0; i < CLICKABLE_ICON_IDS.length; i++) {
			View view = root.findViewById(CLICKABLE_ICON_IDS[i]);
			// Ids absent from the inflated layout are skipped.
			if (view == null) continue;

			view.setOnClickListener(iconClickListener);
			// The tilt button gets a touch listener too, so its label colour can follow the
			// pressed state.
			if (view.getId() == R.id.change_tilt_btn_base) {
				view.setOnTouchListener(tiltTouchListener);
			}
		}

		// Builds the floor adapter before the rest of onCreateView uses it. Without a context the
		// adapter stays null.
		initializeFloorListView(root);

		if (savedInstanceState != null) {
			followCarVisibility = savedInstanceState.getInt(SAVE_STATE_KEY_FOLLOW_CAR_MODE);
			// Restores the enum by ordinal, matching onSaveInstanceState. Reordering
			// CameraHeadingModeType would restore a different mode.
			cameraHeadingMode = CameraHeadingModeType.values()[savedInstanceState.getInt(SAVE_STATE_KEY_CAMERA_HEDING_MODE)];
			compassDirection = savedInstanceState.getFloat(SAVE_STATE_KEY_COMPASS_DIRECTION);
			compassEnabled = savedInstanceState.getBoolean(SAVE_STATE_KEY_COMPASS_ENABLED);
			mapDesignChangeVisibility = savedInstanceState.getBoolean(SAVE_STATE_KEY_MAP_DESIGN_CHANGE_VISIBILITY);
			voiceGuideEnabled = savedInstanceState.getBoolean(SAVE_STATE_KEY_VOICE_GUIDE_SETTING);
			voiceGuideVisibility = savedInstanceState.getInt(SAVE_STATE_KEY_VOICE_GUIDE_VISIBILITY);

			// search layout
			searchLayoutEnabled = savedInstanceState.getBoolean(SAVE_STATE_KEY_SEARCH_LAYOUT_ENABLED);

			// current road
			currentRoadVisibility = savedInstanceState.getInt(SAVE_STATE_KEY_CURRENT_ROAD);
		}

		// Update each button
		updateFollowCarButton(root);
		// Pushes the restored or default field values into the freshly inflated views.
		updateCameraHeadingResource(root);
		updateCompassEnabled(root);
		updateCompassEnabled(root);
		updateVoiceGuideResource(root);
		updateVoiceGuideVisibility(root);

		// set between search bar and voice input button
		setSearchLayoutVisible(root, searchLayoutEnabled);

		// Under SDL the home button is hidden, the zoom buttons are shown, and the follow-me
		// container and search button lose their outer margin.
		if (shouldUseSdl()) {
			// SDLの場合にAutoに戻るボタンを非表示にする
			setHomeMenuVisible(false);
			//Zoom SDL
			setViewVisibility(R.id.zoom_in_btn, View.VISIBLE);

			//Zoom SDL
			setViewVisibility(R.id.zoom_out_btn, View.VISIBLE);

			// SDLの場合には「自車場」ボタンの隙間は不要なのでパディングをなくす
			FrameLayout followMeContainer = root.findViewById(R.id.following_me_btn_container);
			// Keeps left, top and right margins and zeroes only the bottom.
			ViewGroup.MarginLayoutParams followMeContainerMarginLayoutParams = (ViewGroup.MarginLayoutParams)followMeContainer.getLayoutParams();
			followMeContainerMarginLayoutParams.setMargins(followMeContainerMarginLayoutParams.leftMargin, followMeContainerMarginLayoutParams.topMargin, followMeContainerMarginLayoutParams.rightMargin, 0);
			followMeContainer.setLayoutParams(followMeContainerMarginLayoutParams);

			// SDLの場合、検索ボタンの上マージンをなくす
			LinearLayout searchBtn = root.findViewById(R.id.search_btn);
			// The params object is changed in place. The view is not laid out yet, so the zero top
			// margin takes effect at first layout.
			ViewGroup.MarginLayoutParams searchBtnMarginLayoutParams = (ViewGroup.MarginLayoutParams)searchBtn.getLayoutParams();
			searchBtnMarginLayoutParams.setMargins(searchBtnMarginLayoutParams.leftMargin, 0, searchBtnMarginLayoutParams.rightMargin, searchBtnMarginLayoutParams.bottomMargin);
		}

		// Set visibility of voice search button
		boolean resuming = EventManager.getInstance().getRoutingManager().isGuidanceActive();
		// If resuming then the voice button stays as it is
		if (!resuming) {
			// While navigation is resuming the voice search button keeps whatever visibility it
			// had.
			setViewVisibility(R.id.voice_search_btn, View.VISIBLE);
		}
		// Set text of search bar
		setSearchBarText(resuming, root);

		HmiLog.traceOut();
		return root;
	}

	/**
	 * Invoked just before UI interaction with the user.
	 */
	@Override
	public void onResume() {
		HmiLog.traceIn();
		super.onResume();

		// Must come first so visibilities queued while the view was null are applied before the
		// later steps read or change those views.
		applyPendingVisibilities();

		// Holds at most one entry, because setStationFloorList clears before it puts. The stored
		// list argument is not what gets shown: setStationFloorList always reads EventManager's
		// list.
		Iterator iterator = pendingStationFloorLists.keySet().iterator();
		while (iterator.hasNext()) {
			boolean visible = (boolean) iterator.next();
			ArrayList stationFloors = (ArrayList) pendingStationFloorLists.get(visible);
			setStationFloorList(visible, stationFloors);
		}
		// Station Floor List Initialization for pendingStationFloorLists
		pendingStationFloorLists.clear();
		// Only ever cleared here.
		pendingStates.clear();

		// Follow Car
		iterator = pendingFollowCarStates.entrySet().iterator();
		// Safe to replay through the public setter while iterating: the view now exists, so the
		// setter does not touch pendingFollowCarStates.
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry)iterator.next();
			boolean visible = (boolean) mapEntry.getValue();
			setFollowCarButtonVisible(visible);
		}
		pendingFollowCarStates.clear();

		// changeStationFloorUI
		View parent = getView();
		// At most one pending floor, the latest one, is applied. Without a view it is dropped with
		// an error log.
		iterator = pendingStationFloors.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry)iterator.next();
			StationFloor stationFloor = (StationFloor) mapEntry.getValue();
			if (parent != null) {
				changeStationFloorUI(parent, stationFloor);
			} else {
				HmiLog.logError(LOG_TAG, "view is null at onResume#changeStationFloorUI");
			}
		}
		pendingStationFloors.clear();

		// Layout deferred by requestStationFloorLayout. It may still return early if save_area has
		// not been measured yet.
		if (pendingStationFloorLayout) {
			layoutStationFloorList(getView());
			pendingStationFloorLayout = false;
		}

		if (pendingFollowCarButton) {
			updateFollowCarButton(getView());
			pendingFollowCarButton = false;
		}

		if (pendingCameraHeading) {
			updateCameraHeadingResource(getView());
			pendingCameraHeading = false;
		}

		if (pendingCompass) {
			updateCompassEnabled(getView());
			pendingCompass = false;
		}

		if (pendingVoiceGuide) {
			updateVoiceGuideVisibility(getView());
			pendingVoiceGuide = false;
		}

		if (pendingVoiceGuideResource) {
			updateVoiceGuideResource(getView());
			pendingVoiceGuideResource = false;
		}

		// Passing !isTilt3D means a 3D map shows the 2D label, as the button's next mode.
		boolean isTilt3D = EventManager.getInstance().getViewState().isTilt3D();
		setTiltModeText(!isTilt3D);

		// Runs after pending visibilities are applied, because the landscape branch reads the
		// search button's visibility.
		updatePreciseLocationAlertMargin();
		HmiLog.traceOut();
	}

	/**
	 * Save the state of the menu buttons.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		HmiLog.traceIn();
		super.onSaveInstanceState(outState);

		// Station floor data is not saved; it is read again from EventManager.
		outState.putInt(SAVE_STATE_KEY_FOLLOW_CAR_MODE, followCarVisibility);
		outState.putInt(SAVE_STATE_KEY_CURRENT_ROAD, currentRoadVisibility);
		// Saved as an ordinal; onCreateView restores it with values()[ordinal].
		outState.putInt(SAVE_STATE_KEY_CAMERA_HEDING_MODE, cameraHeadingMode.ordinal());
		outState.putFloat(SAVE_STATE_KEY_COMPASS_DIRECTION, compassDirection);
		outState.putBoolean(SAVE_STATE_KEY_COMPASS_ENABLED, compassEnabled);
		outState.putBoolean(SAVE_STATE_KEY_MAP_DESIGN_CHANGE_VISIBILITY, mapDesignChangeVisibility);
		outState.putBoolean(SAVE_STATE_KEY_VOICE_GUIDE_SETTING, voiceGuideEnabled);
		outState.putInt(SAVE_STATE_KEY_VOICE_GUIDE_VISIBILITY, voiceGuideVisibility);
		outState.putBoolean(SAVE_STATE_KEY_SEARCH_LAYOUT_ENABLED, searchLayoutEnabled);
		HmiLog.traceOut();
	}

	/**
	 * Show the current road information with a fade-in animation.
	 */
	public void showCurrentRoad() {
		View iconMenuContent = getView();
		if (iconMenuContent != null) {
			// display current road
			View currentRoad = iconMenuContent.findViewById(R.id.current_road);
			if (currentRoad != null) {
				// Fade-in starts 4000 ms after the animation begins and lasts 500 ms.
				Animation animation =
						new AlphaAnimation(0.0f, 1.0f);
				animation.setStartOffset(4000);
				animation.setDuration(500);
				CurrentRoadInfo currentRoadInfo = EventManager.getInstance().getCurrentRoadInfo();
				if (shouldUseSdl()) {
					// Under SDL the road is never shown, and any pending fade is cleared.
					setCurrentRoadVisible(false);
				} else {
					updateCurrentRoadInfo(currentRoadInfo);
					currentRoad.startAnimation(animation);

					setCurrentRoadVisible(true);
				}
			} else {
				HmiLog.logError(LOG_TAG, "showCurrentRoad : currentRoad is null");
			}
		} else {
			HmiLog.logError(LOG_TAG, "showCurrentRoad : iconMenuFragment is null");
		}
	}

	/**
	 * Set station floor.
	 *
	 * @param visible True to display; otherwise, false
	 */
	public void setStationFloorList(boolean visible, ArrayList stationFloorList) {
		View parent = getView();
		if (parent == null) {
			// Only the latest call is kept until onResume.
			pendingStationFloorLists.clear();
			pendingStationFloorLists.put(visible, stationFloorList);
			return;
		}

		// What the list shows comes from EventManager, not from the argument.
		ArrayList floorList = EventManager.getInstance().getStationFloorList();
		// Hidden when not requested, or when there are no floors; the adapter is emptied first so
		// no stale rows remain.
		if (!visible || floorList == null || floorList.size() == 0) {
			stationFloorAdapter.clear();
			View iconMenuContent = parent.findViewById(R.id.station_floor);
			postStationFloorVisibility(iconMenuContent, false);
			return;
		}

		// Sends the stored selected floor back to EventManager before the adapter is refilled.
		StationFloor oldSelectedStationFloor = EventManager.getInstance().getCurrentStationFloor();
		if (oldSelectedStationFloor != null) {
			EventManager.getInstance().setStationFloor(oldSelectedStationFloor);
		}

		stationFloorAdapter.clear();
		for (Object object : floorList) {
			stationFloorAdapter.add((StationFloor)object);
		}
		layoutStationFloorList(parent);

		final ListView listView = (ListView) parent.findViewById(R.id.station_floor_list);
		// Posted so the selection runs after the ListView has handled the adapter change.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
	}

	/**
	 * Set visibility associated with station floor singly.
	 *
	 * @param iconMenuFragmentView Station floor list
	 * @param visible True to display; otherwise, false
	 */
	private void postStationFloorVisibility(final View iconMenuFragmentView, final boolean visible) {
		// Runs later on the UI thread. Floor data and stationFloorEnabled are checked again at run
		// time, so a request to show can still end hidden.
		runOnUiThreadSafely(new Runnable() {
			@Override
			public void run() {
				ArrayList floorList = EventManager.getInstance().getStationFloorList();
				// The listener is called on every run, even when the visibility does not change.
				if (!visible || !stationFloorEnabled || floorList == null || floorList.size() == 0) {
					iconMenuFragmentView.setVisibility(View.GONE);
					if (stationFloorVisibleListener != null) {
						stationFloorVisibleListener.onStationFloorVisibilityChanged(Boolean.FALSE);
					}
				} else {
					iconMenuFragmentView.setVisibility(View.VISIBLE);
					if (stationFloorVisibleListener != null) {
						stationFloorVisibleListener.onStationFloorVisibilityChanged(Boolean.TRUE);
					}
				}
			}
		});
	}

	/**
	 * Initialize station floor list.
	 *
	 * @param parent Station floor item
	 */
	private void initializeFloorListView(View parent) {
		final ListView listView = (ListView) parent.findViewById(R.id.station_floor_list);
		TextView defaultFloor = (TextView) parent.findViewById(R.id.station_floor_list_item_default);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Context context = getContext();
		// Without a context the adapter is never created. The click listeners and the adapter
		// binding are skipped too.
		if (context != null) {
			stationFloorAdapter = new StationFloorAdapter(context, R.layout.nav_hmi_station_floor_list_item);
		} else {
			HmiLog.logDebug(LOG_TAG, "context is null at initializeFloorListView");
			return;
		}

		StationFloorItemClickListener listener = new StationFloorItemClickListener();
		listView.setOnItemClickListener(listener);

		DefaultFloorClickListener defaultFloorClickListener = new DefaultFloorClickListener();
		defaultFloor.setOnClickListener(defaultFloorClickListener);

		// Attach station floor adapter
		listView.setAdapter(stationFloorAdapter);

		ArrayList floorList = EventManager.getInstance().getStationFloorList();
		StationFloor selectFloor;

		// Adapter left empty; setStationFloorList fills it later.
		if (floorList == null || floorList.size() == 0) {
			return;
		}

        // populate floor list
		for (Object floorObject: floorList) {
			StationFloor stationFloor = (StationFloor)floorObject;
			stationFloorAdapter.add(stationFloor);
		}

		// select floor
		selectFloor = EventManager.getInstance().getCurrentStationFloor();

		StationFloor mapCurFloor = EventManager.getInstance().getStationFloor();
		// Highlights the selection only when the map's current floor has the same id as the
		// selected floor.
		if (mapCurFloor != null && selectFloor != null && mapCurFloor.getFloorId() == selectFloor.getFloorId()) {
			changeStationFloorUI(parent, selectFloor);
		}
	}

	/**
	 * Run on UI thread with fail safe
	 *
	 * @param runnable Runnable object
	 */
	private void runOnUiThreadSafely(Runnable runnable) {
		// Activity.runOnUiThread runs at once when already on the UI thread and posts otherwise.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		} else {
			HmiLog.logDebug(LOG_TAG, "activity is null at runOnUiThreadWithFailSafe");
			// With no activity the runnable is always posted to the main looper, never run inline.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	/**
	 * Layout station floor list, or defer it until the view exists.
	 */
	public void requestStationFloorLayout() {
		// With no view the layout is deferred to onResume.
		if (getView() == null) {
			pendingStationFloorLayout = true;
		} else {
			layoutStationFloorList(getView());
		}
	}

	/**
	 * Layout station floor list.
	 *
	 * @param parent Station floor item
	 */
	private void layoutStationFloorList(final View parent) {
		// Nothing to size when the adapter was never created or holds no floors; the floor panel
		// then stays as it was.
		if (stationFloorAdapter == null || stationFloorAdapter.getCount() == 0) {
			return;
		}

		final ListView listView = (ListView) parent.findViewById(R.id.station_floor_list);
		final View childView = stationFloorAdapter.getView(0, null, listView);
		// MeasureSpec 0 is UNSPECIFIED, giving the first row's natural height. Every row is
		// assumed to share that height.
		childView.measure(0, 0);
		// Caps the list at 5.5 rows so a half row hints at scrolling. Example: 40 px rows and 8
		// floors give min(8, 5.5) = 5.5, so 220 px. Three floors give 120 px.
		double maxViewHeightNum = Math.min(stationFloorAdapter.getCount(), 5.5);
		int viewHeight = childView.getMeasuredHeight();
		final int maxViewHeight = (int) (viewHeight * maxViewHeightNum);

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)parent.findViewById(R.id.station_floor).getLayoutParams();

		// Skip until the save area has been measured.
		View saveArea = parent.findViewById(R.id.save_area);
		int saveAreaHeight = saveArea.getHeight();
		// A height of 0 means save_area has not been measured. The panel is not shown until a
		// later call succeeds.
		if (saveAreaHeight == 0) {
			return;
		}

		// Example: a 40 px default row, a 220 px list, and 10 px top and bottom margins give 280
		// px.
		int stationFloorHeightMin= viewHeight + maxViewHeight + layoutParams.topMargin + layoutParams.bottomMargin;
		ViewGroup.LayoutParams listViewLayoutParams = listView.getLayoutParams();
		// If save_area is taller than that minimum the list gets its capped height; otherwise it
		// fills its parent.
		if (saveAreaHeight > stationFloorHeightMin) {
			listViewLayoutParams.height = maxViewHeight;
		} else {
			listViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		listView.setLayoutParams(listViewLayoutParams);

		// measuring is done so show station floor button now
		postStationFloorVisibility(parent.findViewById(R.id.station_floor), true);
	}

	/**
	 * Set visibility of search layout and update the buttons around it.
	 *
	 * @param visible True to display; otherwise, false
	 * @param isResuming Optional flag whether navigation is resuming
	 */
	public void setSearchLayoutEnabled(boolean visible, boolean... isResuming) {
		// Applied even with no view: the field is stored and used by onCreateView.
		setSearchLayoutVisible(getView(), visible);
		if (visible) {
			boolean resuming = false;
			// The flag is optional. Missing or empty means not resuming.
			if (isResuming != null && isResuming.length > 0) {
				resuming = isResuming[0];
			}
			boolean isLauncherAvailable = false;
			if (NaviFragment.isRunningAsNaviService()) {
				isLauncherAvailable = LauncherServiceManager.getInstance().getDrawerMenuBadgeFlag();
			}
			// The badge uses INVISIBLE here, keeping its space, while setHomeMenuVisible hides it
			// with GONE.
			int badgeVisibility = (isLauncherAvailable && !shouldUseSdl()) ? View.VISIBLE : View.INVISIBLE;
			setViewVisibility(R.id.home_menu_btn, (!resuming && !shouldUseSdl()) ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.home_menu_icon_badge_img, resuming ? View.GONE : badgeVisibility);
			setViewVisibility(R.id.search_app_icon, resuming ? View.GONE : View.VISIBLE);
			setViewVisibility(R.id.voice_search_btn, !resuming ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.search_btn, View.VISIBLE);
			View parent = getView();
			if (parent != null) {
				setSearchBarText(resuming, parent);
			}
		}
	}

	/**
	 * Set value of searchLayoutEnabled to visibility of search button and voice search button
	 *
	 * @param parent The view that including IconMenu
	 * @param visible True to display; otherwise, false
	 */
	private void setSearchLayoutVisible(View parent, boolean visible) {
		// Stored even when parent is null so onCreateView and onSaveInstanceState see the latest
		// value.
		searchLayoutEnabled = visible;
		if (parent != null) {
			View searchLayout = parent.findViewById(R.id.search_layout);
			if (visible) {
				searchLayout.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the search layout's space, so nearby buttons do not move.
				searchLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Set width of IconMenu image associated with map touchScale
	 *
	 * @param directScale Map scale information
	 */
	public void updateScaleBar(DirectScale directScale) {
		// Map scale value
		int naviScale = getScaleStep(directScale.getDirectScale());

		// meters per pixel of the map
		float meterPerPixel = EventManager.getInstance().requestGetMetersPerPixel();
		// Returns before the division, so a zero from EventManager never yields an infinite
		// length.
		if (0 == meterPerPixel) {
			return; // do nothing
		}

		// length[pixel] = scale(m) / meterPerPixel(m)
		// set default value if value is out of range
		float scaleBarLength = (float) naviScale / meterPerPixel;
		// Lengths outside [5, 300) px fall back to 5 px. Example: step 200 at 2 m/px gives 100 px
		// and is kept; step 200 at 0.5 m/px gives 400 px, so 5 is used.
		if (!(5 <= scaleBarLength && scaleBarLength < 300)) {
			scaleBarLength = 5;
		}

		View view = getView();
		if (view != null) {
			String scaleText;
			// Below 1000 the step is shown in metres; from 1000 up it is rounded to kilometres.
			if (1000 > naviScale) {
				scaleText = getString(R.string.nav_hmi_scale_text_meter, Integer.valueOf(naviScale));
			} else {
				// Example: 12000 gives round(12.0) = 12 km, and 1000 gives 1 km.
				int scaleKilometer = Math.round((float) naviScale / 1000);
				scaleText = getString(R.string.nav_hmi_scale_text_kilometer, scaleKilometer);
			}

			ImageView scaleImageLeft = (ImageView) view.findViewById(R.id.image_scale_bar_left);
			ImageView scaleImageCenter = (ImageView) view.findViewById(R.id.image_scale_bar_mid);
			ImageView scaleImageRight = (ImageView) view.findViewById(R.id.image_scale_bar_right);
			TextView scaleTextView = (TextView) view.findViewById(R.id.textview_scale);

			View scaleFrame = view.findViewById(R.id.scale_frame);
			// make sure to show the scale bar
			scaleFrame.setVisibility(View.VISIBLE);

			scaleTextView.setText(scaleText);
			ViewGroup.LayoutParams layoutParams = scaleImageCenter.getLayoutParams();
			layoutParams.width = (int) scaleBarLength;
			scaleImageCenter.requestLayout();

			// Each update sets a new fade-out on the frame, so the 3 s hide timer restarts on
			// every scale change.
			hideScaleBar();

			Context context = getContext();
			if (context != null) {
				scaleTextView.setTextColor(ContextCompat.getColor(context, R.color.nav_hmi_text_dark));
				scaleImageLeft.setColorFilter(ContextCompat.getColor(context, R.color.nav_hmi_text_dark));
				scaleImageCenter.setColorFilter(ContextCompat.getColor(context, R.color.nav_hmi_text_dark));
				scaleImageRight.setColorFilter(ContextCompat.getColor(context, R.color.nav_hmi_text_dark));
			} else {
				HmiLog.logError(LOG_TAG, "Context is null at updateScaleBar()");
			}
		} else {
			HmiLog.logError(LOG_TAG, "View is null at updateScaleBar()");
		}
	}

	/**
	 * Get scale step associated with scale.
	 *
	 * @param scale Map scale in meters
	 * @return Return scale step
	 */
	private int getScaleStep(float scale) {
		// Maps a raw scale to a round step for the bar. Example: 300 falls under the 400 limit and
		// gives 200.
		if (10 <= scale && scale <= 43) {
			return 25;
		} else if (scale <= 87) {
			return 50;
		} else if (scale <= 175) {
			return 100;
		} else if (scale <= 400) {
			return 200;
		} else if (scale <= 800) {
			return 500;
		} else if (scale <= 1600) {
			return 1000;
		} else if (scale <= 3200) {
			return 2000;
		} else if (scale <= 6000) {
			return 4000;
		} else if (scale <= 11000) {
			return 8000;
		} else if (scale <= 22000) {
			return 12000;
		} else if (scale <= 44000) {
			return 25000;
		} else if (scale <= 89000) {
			return 50000;
		} else if (scale <= 179000) {
			return 100000;
		} else if (scale <= 200000) {
			return 200000;
		} else {
			// Above 200000 the step is 0. The bar length becomes 0, is reset to 5 px, and the text
			// shows 0 in metres.
			return 0;
		}
	}

	/**
	 * Hide scale icon after the fixed amount of time
	 */
	private void hideScaleBar() {
		View view = getView();
		if (view != null) {
			// Hide scale bar after an interval
			View scaleFrame = view.findViewById(R.id.scale_frame);
			// Stays opaque for 3000 ms, then fades over 1000 ms, so the bar is gone about 4 s
			// after the last update.
			Animation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setStartOffset(3000);
			animation.setDuration(1000);
			// The listener sets the frame VISIBLE when the fade starts and INVISIBLE when it ends,
			// so it does not reappear after the fade.
			animation.setAnimationListener(new ScaleBarAnimationListener(scaleFrame));
			scaleFrame.setAnimation(animation);
		} else {
			HmiLog.logError(LOG_TAG, "View is null at hideScaleBar");
		}
	}

	/**
	 * Change text of searchBar when navi status is resuming or not resuming for navi resume feature
	 *
	 * @param isResuming True if navigation is resuming
	 * @param v The view that including IconMenu
	 */
	private void setSearchBarText(boolean isResuming, View v){
		//The search text
		TextView searchTextView =  v.findViewById(R.id.text_search_btn);
		LinearLayout searchlayout = v.findViewById(R.id.search_btn);

		// While resuming, the search bar shows a status text, centred, and ignores taps.
		if(isResuming){
			searchTextView.setText(R.string.nav_hmi_searchbar_parts_resuming);
			searchTextView.setGravity(Gravity.CENTER);
			searchlayout.setClickable(false);
		}
		else{
			searchTextView.setText(R.string.nav_hmi_nkb001_fsm_00_3);
			searchTextView.setGravity(Gravity.CENTER_VERTICAL);
			searchlayout.setClickable(true);
		}
	}


	/**
	 * Set Buttons Top Margin for landscape
	 * @param isItActive Is it an active layout
	 */
	public void setButtonsTopMarginForLandscape (boolean isItActive){

		View parent = getView();
		if (parent == null){
			HmiLog.logDebug(LOG_TAG,"getView() is null at setActiveLayoutButtonsTopConstraintInLandscape!!");
			return;
		}
		View buttonsContainerView = parent.findViewById(R.id.group_icons);

		if (buttonsContainerView == null) {
			HmiLog.logDebug(LOG_TAG,"buttonsContainerView is null at setActiveLayoutButtonsTopConstraintInLandscape!!");
			return;
		}

		//Do nothing in portrait
		if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) return;


		// Read only in landscape; portrait returns before this point.
		float topMargin = getResources().getDimensionPixelSize( R.dimen.nav_hmi_map_overlay_menu_padding_top);
		float topMarginGuiding = getResources().getDimensionPixelSize( R.dimen.nav_hmi_map_overlay_menu_padding_top_while_guiding_in_landscape);

		ViewGroup.MarginLayoutParams buttonsContainerLayoutParams = (ViewGroup.MarginLayoutParams) buttonsContainerView.getLayoutParams();
		// The active (guiding) layout takes its own landscape top margin.
		buttonsContainerLayoutParams.topMargin = isItActive ? (int) topMarginGuiding: (int) topMargin;
		buttonsContainerView.setLayoutParams(buttonsContainerLayoutParams);

	}

	/**
	 * Set home menu button visibility.
	 *
	 * @param visible Indicate visibility.
	 */
	public void setHomeMenuVisible(boolean visible) {
		// Set visibility of button.
		setViewVisibility(R.id.home_menu_btn, ((visible) ? View.VISIBLE : View.GONE));

		// Set visibility of notification.
		boolean isLauncherAvailable = false;
		// The badge can be shown only when running as the navi service and the launcher is
		// available.
		if (NaviFragment.isRunningAsNaviService()) {
			isLauncherAvailable = LauncherServiceManager.getInstance().getDrawerMenuBadgeFlag();
		}
		// Set gone instead of invisible
		setViewVisibility(R.id.home_menu_icon_badge_img, ((visible && isLauncherAvailable && !shouldUseSdl()) ? View.VISIBLE : View.GONE));
	}

	/**
	 *  Update current road number, icon and name.
	 */
	public void updateCurrentRoadInfo(CurrentRoadInfo currentRoadInfo) {
		View iconMenuContent = this.getView();
		if (iconMenuContent == null) {
			return;
		}

		if (currentRoadInfo != null) {
			View currentRoadNumberFrame = iconMenuContent.findViewById(R.id.current_road_number_frame);
			TextView currentRoadNumberText = (TextView) iconMenuContent.findViewById(R.id.current_road_number_text);
			if (currentRoadNumberFrame != null && currentRoadNumberText != null) {
				// The number badge is hidden when the number is empty or the road kind is UNKNOWN.
				if (currentRoadInfo.getNumber().equals("") || CurrentRoadKind.UNKNOWN == currentRoadInfo.getKind()) {
					currentRoadNumberFrame.setVisibility(View.GONE);
				} else {
					int textSize = 12;
					int stringLength = 2;
					// Numbers longer than 2 characters get 10 dip instead of 12. Example: "12" is
					// 12 dip, "123" is 10 dip.
					if (stringLength < String.valueOf(currentRoadInfo.getNumber()).length()) {
						textSize = 10;
					}
					currentRoadNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
					// Full-width digits and letters are shown as half-width; the length is
					// unchanged.
					currentRoadNumberText.setText(toHalfWidthAlnum(currentRoadInfo.getNumber()));
					currentRoadNumberFrame.setVisibility(View.VISIBLE);
				}
			}

			ImageView currentRoadNumberImage = (ImageView) iconMenuContent.findViewById(R.id.current_road_number_image);
			if (currentRoadNumberImage != null) {
				// Kinds not listed keep the image from the previous update.
				switch (currentRoadInfo.getKind()) {
					case EXPRESSWAY:
					case TOLL_ROAD:
						currentRoadNumberImage.setImageResource(R.mipmap.nav_hmi_current_road_express_icon);
						break;
					case URBAN_EXPRESSWAY:
						currentRoadNumberImage.setImageResource(R.mipmap.nav_hmi_current_road_urban_express_icon);
						break;
					case NATIONAL_ROAD:
						currentRoadNumberImage.setImageResource(R.mipmap.nav_hmi_current_road_national_icon);
						break;
					case PREFECTURAL_ROAD:
					case MAIN_LOCAL_ROAD:
						currentRoadNumberImage.setImageResource(R.mipmap.nav_hmi_current_road_prefectural_icon);
						break;
					default:
						break;
				}
			}
			TextView currentRoadNameText = (TextView) iconMenuContent.findViewById(R.id.current_road_name_text);
			View currentroadChkView = iconMenuContent.findViewById(R.id.current_road);
			if (currentRoadNameText != null && currentroadChkView != null) {
				// An empty name hides the whole current_road container. A non-empty name only
				// makes the name text visible and does not re-show that container.
				if (currentRoadInfo.getName().equals("")) {
					currentroadChkView.setVisibility(View.GONE);
				} else {
					currentRoadNameText.setText(currentRoadInfo.getName());
					currentRoadNameText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			View currentRoadNumberFrame = iconMenuContent.findViewById(R.id.current_road_number_frame);
			if (currentRoadNumberFrame != null) {
				currentRoadNumberFrame.setVisibility(View.GONE);
			}
			TextView currentRoadNameText = (TextView) iconMenuContent.findViewById(R.id.current_road_name_text);
			if (currentRoadNameText != null) {
				currentRoadNameText.setVisibility(View.GONE);
			}
		}
	}


	//-------------------------------------------------------------------------
	// Listeners
	//-------------------------------------------------------------------------
	/**
	 * Implementation of OnClickListener for all the menu buttons.
	 */
	private final View.OnClickListener iconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener every click is dropped after a warning.
			if (clickListener == null) {
				HmiLog.logWarn(LOG_TAG, "mOnClickIconMenuListener is null at mOnClickListener#onClick");
				return;
			}

			int clickedIconId = v.getId();
			if (clickedIconId == R.id.home_menu_btn) {
				HmiLog.logInfo(LOG_TAG, "HOME MENU ICON CLICK");
				clickListener.onClickHomeMenu();
			} else if (clickedIconId == R.id.search_btn) {
				HmiLog.logInfo(LOG_TAG, "SEARCH ICON CLICK");
				clickListener.onClickSearch();
			} else if (clickedIconId == R.id.voice_search_btn) {
				HmiLog.logInfo(LOG_TAG, "VOICE SEARCH ICON CLICK");
				clickListener.onClickVoiceSearch();
			} else if (clickedIconId == R.id.stop_voice_guide_btn) {
				// The stop voice guide button is not reported straight away. Its callback is
				// handed to clickDetector's single-click listener instead.
				clickDetector.click(new SingleClickDetector.OnSingleClickListener() {
					@Override
					public void onSingleClicked() {
						HmiLog.logInfo(LOG_TAG, "VOICE GUIDE ICON CLICK");
						clickListener.onClickStopVoiceGuide();
					}
				});
			} else if (clickedIconId == R.id.map_design_change_btn) {
				HmiLog.logInfo(LOG_TAG, "MAP DESIGN CHANGE ICON CLICK");
				clickListener.onClickMapDesignChange();
			} else if (clickedIconId == R.id.following_me_btn) {
				HmiLog.logInfo(LOG_TAG, "FOLLOWING ME ICON CLICK");
				clickListener.onClickSetFollowCarMode();
			} else if (clickedIconId == R.id.compass_btn_base) {
				HmiLog.logInfo(LOG_TAG, "COMPASS ICON CLICK");
				clickListener.onClickCompass();
			} else if (clickedIconId == R.id.close_icon_btn) {
				HmiLog.logInfo(LOG_TAG, "CLOSE ICON CLICK");
				clickListener.onClickCloseBtn();
			} else if (clickedIconId == R.id.change_tilt_btn_base) {
				HmiLog.logInfo(LOG_TAG, "CHANGE TILT ICON CLICK");
				clickListener.onClickChangeTiltMode();
                // ZOOM IN and ZOOM OUT ICONS
            } else if (clickedIconId == R.id.zoom_in_btn) {
                HmiLog.logInfo(LOG_TAG, "ZOOM-IN ICON CLICK");
                clickListener.onClickZoomInBtn();
            } else if (clickedIconId == R.id.zoom_out_btn) {
                HmiLog.logInfo(LOG_TAG, "ZOOM-OUT ICON CLICK");
                clickListener.onClickZoomOutBtn();
			}
		}
	};

	/**
	 * Interface definition of click on menu item image listener
	 */
	public interface OnClickIconMenuListener {
		/**
		 * The press of home menu icon is notified.
		 */
		void onClickHomeMenu();
		/**
		 * The press of search icon is notified.
		 */
		void onClickSearch();
		/**
		 * The press of voice search icon is notified.
		 */
		void onClickVoiceSearch();
		/**
		 * The press of stop voice guide icon is notified.
		 */
		void onClickStopVoiceGuide();
		/**
		 * The press of map design change icon is notified.
		 */
		void onClickMapDesignChange();

		/**
		 * The press of set follow car mode icon is notified.
		 */
		void onClickSetFollowCarMode();

		/**
		 * The press of compass icon is notified.
		 */
		void onClickCompass();

		/**
		 * The press of close icon is notified.
		 */
		void onClickCloseBtn();
		void onClickChangeTiltMode();

        // ZOOMS
        void onClickZoomInBtn();
        void onClickZoomOutBtn();

    }

	/**
	 * Interface definition of the moving current location button visibility
	 */
	public interface OnIconMenuFollowCarButtonVisibleListener {
		/**
		 * This method is called when visibility of following camera icon in map changes.
		 * @param enabled Is visible.
		 */
		void onFollowCarButtonVisibilityChanged(boolean enabled);
	}

	/**
	 * Interface definition of the station floor visibility
	 */
	public interface OnStationFloorVisibleListener {
		/**
		 * Interface definition of station floor visibility
		 */
		void onStationFloorVisibilityChanged(Boolean enabled);
	}
	//-------------------------------------------------------------------------
	// Station floor adapter
	//-------------------------------------------------------------------------

	/**
	 * Adapter to apply data set over multiple UI items.
	 */
	private static class StationFloorAdapter extends ArrayAdapter {
		final String className = StationFloorAdapter.class.getName();
		private int selectedIndex = -1;

		/**
		 * Constructor of StationFloorAdapter
		 *
		 * @param context Context
		 * @param textViewResourceId Text view resource id
		 */
		StationFloorAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		void setSelectedIndex(int position) {
			selectedIndex = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater vi;
				vi = LayoutInflater.from(parent.getContext());
				view = vi.inflate(R.layout.nav_hmi_station_floor_list_item, null);
			}

			// The last row uses the bottom-shaped background, other rows the middle shape. The
			// selected row uses the blue variant of either.
			if (getCount() - 1 == position) {
				if (position == selectedIndex) {
					View stationFloor = view.findViewById(R.id.station_floor_list_item);
					stationFloor.setBackgroundResource(R.drawable.nav_hmi_floor_btn_bottom_blue);
				} else {
					View stationFloor = view.findViewById(R.id.station_floor_list_item);
					stationFloor.setBackgroundResource(R.drawable.nav_hmi_floor_btn_bottom);
				}
			} else  {
				if (position == selectedIndex) {
					View stationFloor = view.findViewById(R.id.station_floor_list_item);
					stationFloor.setBackgroundResource(R.drawable.nav_hmi_floor_btn_middle_blue);
				} else {
					View stationFloor = view.findViewById(R.id.station_floor_list_item);
					stationFloor.setBackgroundResource(R.drawable.nav_hmi_floor_btn_middle);
				}
			}

			StationFloor item = (StationFloor) getItem(position);
			TextView text = (TextView) view.findViewById(R.id.station_floor_list_item);
			if (item != null && text != null) {
				// The label is prefix, number and suffix joined with no separator.
				String label = item.getPrefix() + item.getFloorNumber() + item.getSuffix();
				text.setText(label);
			}

			return view;
		}
	}

	/**
	 * Implementation of OnItemClickListener for station floor list
	 */
	private static class StationFloorItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickView, int position, long id) {
			ArrayList stationFloorList = EventManager.getInstance().getStationFloorList();
			if (stationFloorList != null) {
				// The row position indexes EventManager's list. This holds only while the adapter
				// was filled from that list in the same order.
				StationFloor stationFloor = (StationFloor)stationFloorList.get(position);
				EventManager.getInstance().setStationFloor(stationFloor);
			}
		}
	}

	/**
	 * Implementation of OnClickListener for the default station floor item
	 */
	private static class DefaultFloorClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Selects the default floor; changeStationFloorUI treats floor id 0 as the default.
			EventManager.getInstance().setStationFloor(EMPTY_STATION_FLOOR);
		}
	}
	//-------------------------------------------------------------------------
	// View utils
	//-------------------------------------------------------------------------

	/**
	 * Update station floor of station floor button.
	 *
	 * @param stationFloor Selected station floor
	 */
	public void onSelectedStationFloorChanged(StationFloor stationFloor) {
		ArrayList mStationFloorList = EventManager.getInstance().getStationFloorList();
		if (mStationFloorList == null) {
			HmiLog.logDebug(LOG_TAG, "mFloorList is null at onSelectedStationFloorChanged");
			return;
		}

		View view = getView();
		// Only the latest floor is kept until onResume. A null floor list returns before this
		// point, so nothing is queued.
		if (view == null) {
			pendingStationFloors.clear();
			pendingStationFloors.put(VIEW_VISIBILITY_UPDATE_KEY, stationFloor);
		} else {
			changeStationFloorUI(view, stationFloor);
		}
	}

	/**
	 * Change station floor UI.
	 *
	 * @param iconMenuContentView Icon menu frame view
	 * @param stationFloor Selected station floor
	 */
	private void changeStationFloorUI(View iconMenuContentView, StationFloor stationFloor) {
		// activity for getting the drawable from AppCompatResources
		FragmentActivity activity = getActivity();
		TextView defaultFloor = (TextView) iconMenuContentView.findViewById(R.id.station_floor_list_item_default);

		//Default_floor is selected
		if (stationFloor.getFloorId() == 0) {
			// Id 0 means the default floor. No list row is highlighted, and the top default item
			// turns blue.
			stationFloorAdapter.setSelectedIndex(-1);
			// Change background
			if (activity != null) {
				defaultFloor.setBackground(AppCompatResources.getDrawable(activity,R.drawable.nav_hmi_floor_btn_top_blue));
			} else {
				HmiLog.logDebug(LOG_TAG, "activity is null at changeStationFloorUI");
			}
		//Any other floor is selected
		} else {
			ArrayList floorList = EventManager.getInstance().getStationFloorList();
			if (floorList != null) {
				for (int i = 0; i < floorList.size(); i++) {
					StationFloor floor = (StationFloor) floorList.get(i);
					// Matched by id. The index is valid for the adapter only because both were
					// filled from the same list in the same order. With no match, nothing changes.
					if (stationFloor.getFloorId() == floor.getFloorId()) {
						stationFloorAdapter.setSelectedIndex(i);
						// Change background
						if (activity != null) {
							defaultFloor.setBackground(AppCompatResources.getDrawable(activity,R.drawable.nav_hmi_floor_btn_top));
						} else {
							HmiLog.logDebug(LOG_TAG, "activity is null at changeStationFloorUI");
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Set visibility of the view. When the view is null, caching the setting for onResume.
	 *
	 * @param viewId View id
	 * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
	 */
	public synchronized void setViewVisibility(int viewId, int visibility) {
		// Later calls for the same id overwrite earlier ones, so only the last visibility per view
		// is applied.
		pendingVisibilities.put(viewId, visibility);
		applyPendingVisibilities();
	}

	/**
	 * Apply visibility flag for views registered in pendingVisibilities.
	 */
	private void applyPendingVisibilities() {
		if (getView() == null) {
			return;
		}
		for (Iterator iterator = pendingVisibilities.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry)iterator.next();
			// Every queued id must exist in this layout, because the result is used without a null
			// check.
			View view = getView().findViewById((Integer)mapEntry.getKey());
			view.setVisibility((Integer)mapEntry.getValue());
		}
		pendingVisibilities.clear();
	}

	//-------------------------------------------------------------------------
	// Others
	//-------------------------------------------------------------------------


	/**
	 * Set whether compass is enabled.
	 *
	 * @param enabled True to display; otherwise, false
	 */
	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
		if (getView() == null) {
			pendingCompass = true;
		} else {
			updateCompassEnabled(getView());
		}
	}

	/**
	 * Update the enabled button of compass icon.
	 *
	 * @param parent Icon menu frame view
	 */
	private void updateCompassEnabled(View parent) {
		if (parent != null) {
			View compassBaseIconView = parent.findViewById(R.id.compass_btn_base);
			View compassIconView = parent.findViewById(R.id.compass_btn);
			compassBaseIconView.setEnabled(compassEnabled);
			// A disabled compass is dimmed to 0.7 alpha, and its base no longer takes clicks.
			if (compassEnabled) {
				compassIconView.setAlpha(1f);
			} else {
				compassIconView.setAlpha(0.7f);
			}
		} else {
			HmiLog.logError(LOG_TAG, "parent is null at setDispModeCompassEnable");
		}
	}

	/**
	 * Update the resource of camera heading icon
	 *
	 * @param parent Icon menu frame view
	 */
	private void updateCameraHeadingResource(View parent) {
		if (parent != null) {
			ImageView compassIconView = (ImageView) parent.findViewById(R.id. compass_btn);
			if (CameraHeadingModeType.NORTH_UP == cameraHeadingMode) {
				compassIconView.setImageResource(R.mipmap.nav_hmi_iconmenu_compass_needle_2d_nu_default);
			} else if (CameraHeadingModeType.HEADING_UP == cameraHeadingMode) {
				compassIconView.setImageResource(R.mipmap.nav_hmi_iconmenu_compass_needle_2d_hu_default);
			} else {
				HmiLog.logError(LOG_TAG, "setCameraHeadingModeResource CameraHeadingModeType is invalid " + cameraHeadingMode);
			}
			rotateCompassIcon(parent);
		} else {
			HmiLog.logError(LOG_TAG, "parent is null at setCameraHeadingModeResource");
		}
	}

	/**
	 * Update the resource of follow car button.
	 *
	 * @param parent Icon menu frame view
	 */
	private void updateFollowCarButton(View parent) {
		if (parent != null) {
			View followCarIconView = parent.findViewById(R.id.following_me_btn);

			// The visibility field drives the enabled state, not visibility. Values other than
			// VISIBLE or GONE, for example a restored INVISIBLE, leave it unchanged.
			if (followCarVisibility == View.VISIBLE) {
				// enable
				followCarIconView.setEnabled(true);
			} else if (followCarVisibility == View.GONE) {
				// disable
				followCarIconView.setEnabled(false);
			}
			// Hides map_design_change_btn on every call, whatever the follow-car state.
			parent.findViewById(R.id.map_design_change_btn).setVisibility(View.GONE);
		} else {
			HmiLog.logError(LOG_TAG, "parent is null at setCameraHeadingModeResource");
		}
	}

	/**
	 * Set visibility of voice guide button.
	 *
	 * see
	 * <ul>
	 * <li>{@link #onResume()}
	 * <li>{@link #updateVoiceGuideVisibility(View)}
	 * </ul>
	 * @param enabled True to display; otherwise, false
	 */
	public void setVoiceGuideVisible(boolean enabled) {
		if (enabled) {
			voiceGuideVisibility = View.VISIBLE;
		} else {
			// INVISIBLE, not GONE, so the button keeps its space.
			voiceGuideVisibility = View.INVISIBLE;
		}
		if (getView() == null) {
			pendingVoiceGuide = true;
		} else {
			updateVoiceGuideVisibility(getView());
		}
	}

	/**
	 * Set visibility of voice guide button.
	 *
	 * @param parent Icon menu frame view
	 */
	public void updateVoiceGuideVisibility(View parent) {
		if (parent != null) {
			View stopVoiceIconView = parent.findViewById(R.id.stop_voice_guide_btn);
			stopVoiceIconView.setVisibility(voiceGuideVisibility);
		} else {
			HmiLog.logError(LOG_TAG, "parent is null at setVoiceGuidanceVisibility");
		}
	}

	/**
	 * Enable/Disable the button of voice guide and stop tts
	 *
	 * @param enabled True if the voice guidance is enabled; false otherwise
	 */
	public void setVoiceGuideEnabled(boolean enabled) {
		voiceGuideEnabled = enabled;
		if (getView() == null) {
			pendingVoiceGuideResource = true;
		} else {
			updateVoiceGuideResource(getView());
		}
	}

	/**
	 * Enable/Disable the button of voice guide.
	 *
	 * @param parent Icon menu frame view
	 */
	public void updateVoiceGuideResource(View parent) {
		if (parent != null) {
			ImageView stopVoiceIconView = (ImageView) parent.findViewById(R.id.stop_voice_guide_btn);
			if (voiceGuideEnabled) {
				stopVoiceIconView.setBackgroundResource(R.drawable.nav_hmi_iconmenu_stop_voice_guide_on);
			} else {
				stopVoiceIconView.setBackgroundResource(R.drawable.nav_hmi_iconmenu_stop_voice_guide_off);
			}
		} else {
			HmiLog.logError(LOG_TAG, "parent is null at setVoiceGuidanceResource");
		}
	}

	/**
	 * Set the camera heading mode and update the compass icon.
	 *
	 * @param mode View Mode
	 */
	public void setCameraHeadingMode(CameraHeadingModeType mode) {
		// A null mode is ignored, and the previous mode stays.
		if (mode != null) {
			cameraHeadingMode = mode;
			if (getView() == null) {
				pendingCameraHeading = true;
			} else {
				updateCameraHeadingResource(getView());
			}
		}
	}

	/**
	 * Set compass icon direction
	 *
	 * @param direction Compass rotation degrees
	 */
	public void setCompassDirection(float direction) {
		// An unchanged angle does no work.
		if (compassDirection != direction) {
			compassDirection = direction;
			if (getView() == null) {
				// Without a view the new angle is kept in compassDirection. The next
				// rotateCompassIcon call applies it.
				pendingCompassDirections.clear();
				pendingCompassDirections.put(VIEW_VISIBILITY_UPDATE_KEY, compassDirection);
			} else {
				rotateCompassIcon(getView());
			}
		}
	}

	/**
	 * Set dispMode compass icon direction
	 */
	private void rotateCompassIcon(View parent) {
		if (parent != null) {
			ImageView compassIconView = (ImageView) parent.findViewById(R.id.compass_btn);
			// North-up always shows the needle at 0 degrees, whatever compassDirection holds.
			if (CameraHeadingModeType.NORTH_UP == cameraHeadingMode) {
				compassIconView.setRotation(0f);
			} else {
				compassIconView.setRotation(compassDirection);
			}
		} else {
			HmiLog.logError(LOG_TAG, "parent is null at rotateDispModeResource");
		}
	}

	/**
	 * Clear flag of map design change
	 */
	public void clearMapDesignChangeFlag(boolean isMapStyleChanged) {
		mapDesignChangeVisibility = false;
	}

	/**
	 * Iterate and change full-width digits and letters to their half-width equivalents
	 *
	 * @param text String to be parsed
	 */
	private String toHalfWidthAlnum(String text) {
		StringBuilder builder = new StringBuilder(text);
		char ch;
		for (int i = 0; i < text.length(); i++) {
			ch = text.charAt(i);

			// Only the full-width ranges 0-9, A-Z and a-z are converted; other characters pass
			// through.
			if (('０' <= ch && ch <= '９') || ('Ａ' <= ch && ch <= 'Ｚ') || ('ａ' <= ch && ch <= 'ｚ')) {
				// Full-width forms sit 0xFEE0 above ASCII. Example: U+FF11 becomes U+0031 ('1').
				ch = (char) (ch - 0xfee0);
				builder.setCharAt(i, ch);
			}
		}
		return builder.toString();
	}

	//-------------------------------------------------------------------------
	// Constant variables
	//-------------------------------------------------------------------------
	private static final StationFloor EMPTY_STATION_FLOOR = new StationFloor(0, "", "", 0);

	//-------------------------------------------------------------------------
	// Animation Listener
	//-------------------------------------------------------------------------

	/**
	 * Animation listener for reset animation of the scale icon.
	 */
	private static class ScaleBarAnimationListener implements Animation.AnimationListener {
		/**
		 * Held weakly so a pending animation does not keep a destroyed scale frame alive.
		 */
		private final WeakReference viewRef;

		/**
		 * Constructor of ScaleBarAnimationListener.
		 *
		 * @param view current scale frame
		 */
		private ScaleBarAnimationListener(View view) {
			viewRef = new WeakReference(view);
		}

		/**
		 * Invoked when the animation starts.
		 *
		 * @param animation Animation object
		 */
		@Override
		public void onAnimationStart(Animation animation) {
			// set visibility
			View view = (View) viewRef.get();
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Invoked when the animation is repeated.
		 *
		 * @param animation Animation object
		 */
		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		/**
		 * Invoked when the animation ends.
		 *
		 * @param animation Animation object
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			View view = (View) viewRef.get();
			if (view != null) {
				// INVISIBLE keeps the frame's space, so the layout does not shift when the bar
				// hides.
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Colours the tilt label by pressed state. It runs before the view's own touch handling, so
	 * isPressed reflects the state before this event.
	 */
	private final View.OnTouchListener tiltTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			View parent = getView();
			if (parent == null) return false;
			TextView tiltTextView = (TextView) parent.findViewById(R.id.change_tilt_btn_text);
			if (tiltTextView == null) return false;
			View tiltBaseView = parent.findViewById(R.id.change_tilt_btn_base);
			if (tiltBaseView == null) return false;
			Context context = getContext();
			if (context != null) {
				if (tiltBaseView.isPressed()) {
					tiltTextView.setTextColor(getResources().getColor(R.color.nav_hmi_text_white, context.getTheme()));
				} else {
					tiltTextView.setTextColor(getResources().getColor(R.color.nav_hmi_tertiary, context.getTheme()));
				}
			}
			// On release over a pressed button the click is performed directly, and the view's
			// own click on release is skipped.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (tiltBaseView.isPressed()) {
					view.performClick();
					view.setPressed(false);
					return true;
				}
			}
			// Returns false so the view still handles the touch itself.
			return false;
		}
	};

	/** The callers' other names for the members above. */
	public void setCompassHighlight(boolean enabled) {
		setCompassEnabled(enabled);
	}

	public void setFollowCarModeVisibility(boolean visible) {
		setFollowCarButtonVisible(visible);
	}

	public void setButtonVisibility(int viewId, int visibility) {
		setViewVisibility(viewId, visibility);
	}

	public void setActiveLayoutButtonsDispPosInLandscape(boolean active) {
		setButtonsTopMarginForLandscape(active);
	}

	public void setDirectScale(DirectScale directScale) {
		updateScaleBar(directScale);
	}

	public void setStationFloor(StationFloor stationFloor) {
		onSelectedStationFloorChanged(stationFloor);
	}

} // end class IconMenuFragment
