/*
 * Runs an Android Auto map screen that hands template building, gestures and surface events to a
 * replaceable view-state object, while a shared ScreenConditionImpl holds the flags and texts
 * those states read. onCreate picks the first state, registers the surface callback and hooks
 * camera-heading and VICS callbacks into the map service; onDestroy unhooks them and ends the last
 * state. onViewStateChanged swaps states on the main thread, stopping the old one before starting
 * the new one. Callbacks from the map service post to the main looper before they change
 * screenCondition and call invalidate.
 */
package jp.co.ralmetro.hmi.androidauto.screen.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.SurfaceCallback;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Template;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSCameraHeadingListener;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSGuidingStatus;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSHeadingType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSVicsStatusCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.viewstate.IdleMapViewState;
import jp.co.ralmetro.hmi.androidauto.screen.map.viewstate.InitializingMapViewState;
import jp.co.ralmetro.hmi.androidauto.screen.map.viewstate.LocationPermissionWaitState;
import jp.co.ralmetro.hmi.androidauto.screen.map.viewstate.MapViewStateBase;
import jp.co.ralmetro.hmi.androidauto.screen.map.viewstate.WaitingForGuidanceState;
import jp.co.ralmetro.hmi.androidauto.screen.map.viewstate.WaitingForStartViewState;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.TimeUtils;

public class MapScreen extends AndroidAutoScreen
						implements MapViewStateBase.ViewStateChangeListener{
	/**
	 * Serves as both the log tag and the value returned by getMarker and getScreenName.
	 */
	private static final String LOG_TAG = "MapScreen";

	/**
	 * Passed to every view state this class builds, so a state sees changes to pan mode,
	 * follow-car mode, heading and VICS time on its next template build.
	 */
	private final ScreenConditionImpl screenCondition = new ScreenConditionImpl();
	private final CameraHeadingListener cameraListener = new CameraHeadingListener();
	/**
	 * On success with isVics set, stores the time formatted with the user's 12/24-hour setting; on
	 * failure, resets to the placeholder string; a successful non-VICS update changes nothing.
	 * Each path posts to the main looper before writing and invalidating.
	 */
	private final HmiOBSVicsStatusCallback vicsCallback = new HmiOBSVicsStatusCallback() {
		@Override
		public void onVicsTimeUpdated(boolean isVics, long time, boolean success) {
			if(success){
				if(isVics){
					new Handler(getCarContext().getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							boolean is12hour = TimeUtils.getUse12HourFormat();
							String formatted = TimeUtils.formatTimeOfDay(time, is12hour);
							screenCondition.vicsUpdatedTime = formatted;
							invalidate();
						}
					});
				}
			} else {
				new Handler(getCarContext().getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						screenCondition.vicsUpdatedTime = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_c);
						invalidate();
					}
				});
			}
		}
	};
	/**
	 * Null until a non-null surface arrives and again after the surface is destroyed; the area
	 * callbacks check it before use.
	 */
	private SurfaceInfo surfaceInfo;
	/**
	 * Decides whether onCreate builds a permission-based state or WaitingForStartViewState;
	 * restart sets it to true.
	 */
	private boolean resumed;

	/**
	 * Stays null until the first onViewStateChanged runnable runs; onGetTemplate uses it without a
	 * null check.
	 */
	protected MapViewStateBase viewState;

	public MapScreen(@NonNull CarContext carContext, boolean isResumed) {
		super(carContext);
		resumed = isResumed;
		// Registers this screen as a lifecycle observer so that the onCreate, onStart and
		// onDestroy overrides are called.
		this.getLifecycle().addObserver(this);
	}

	public void pause(){
		if (viewState != null) viewState.onPause();
	}

	@Override
	public String getMarker() {
		return LOG_TAG;
	};

	/**
	 * If onCreate has already built a state, replaces it at once with a fresh permission-based
	 * state. Otherwise only the flag changes, and onCreate reads it later.
	 */
	public void restart() {
		resumed = true;

		if (viewState != null) {
			MapViewStateBase newState = createViewState();
			onViewStateChanged(newState);
		} else {
			HmiLog.logDebug(LOG_TAG, "onCreate() has not been called yet at start");
		}
	}

	@Override
	public void notifyFollowCarButtonClicked(){
		// Turns follow-car mode back on; onScroll turns it off.
		screenCondition.followCarMode = true;
		HmiOBSMap map = getMap();
		if(map != null){
			map.setFollowCarMode(true);
		}
		invalidate();
	}

	@Override
	public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
		HmiLog.traceIn();
		CarContext carContext = getCarContext();

		MapViewStateBase state = resumed
				? createViewState()
				: new WaitingForStartViewState(this, getCarContext(), screenCondition);
		onViewStateChanged(state);

		// From here on, gestures and surface changes reach the current viewState through
		// surfaceCallback.
		carContext.getCarService(AppManager.class).setSurfaceCallback(surfaceCallback);

		// Applies the Android Auto voice-guidance preference while this screen exists; onDestroy
		// switches back to the general preference.
		boolean isVoiceGuidanceOn = AppPreferences.getAndroidAutoVoiceGuidanceState(getCarContext()).enabled;
		VoiceGuidancePlayer.getInstance().setEnabled(isVoiceGuidanceOn);

		HmiOBSMap map = getMap();
		if(map != null){
			map.addCameraHeadingListener(cameraListener);
			map.setVicsStatusCallback(vicsCallback);
		}
		HmiLog.traceOut();
	}

	@Override
	public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {
		HmiLog.traceIn();
		boolean isVoiceOn = AppPreferences.getVoiceGuidanceState(getCarContext()).enabled;
		VoiceGuidancePlayer.getInstance().setEnabled(isVoiceOn);
		HmiOBSMap map = getMap();
		if(map != null){
			map.removeCameraHeadingListener(cameraListener);
			map.setVicsStatusCallback(null);
		}
		if (viewState != null) {
			// The final state gets onDestroy once the screen is destroyed.
			viewState.onDestroy();
		}
		HmiLog.traceOut();
	}

	@NonNull
	@Override
	public Template onGetTemplate() {
		HmiLog.logDebug(LOG_TAG, "onGetTemplate");
		// The listener lets the template's pan control store the new mode and invalidate, so the
		// next template and each scroll report use it.
		return viewState.createTemplate(getCarContext(), panMode -> {
			screenCondition.panMode = panMode;
			invalidate();
		});
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner) {
		HmiLog.traceIn();
		HmiOBSRouting routing = getRouting();
		// Overrides the state chosen in onCreate when routing is already ready to start at the
		// moment the screen starts.
		if (routing != null && routing.getGuidingStatus() == HmiOBSGuidingStatus.READY_FOR_START) {
			onViewStateChanged(new WaitingForGuidanceState(this, getCarContext(), screenCondition));
		}
		HmiLog.traceOut();
	}

	@Override
	public void onViewStateChanged(MapViewStateBase newState) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				MapViewStateBase oldState = viewState;
				if (newState == null) {
					viewState = new IdleMapViewState(MapScreen.this, getCarContext(), screenCondition);
				} else {
					HmiLog.logDebug(LOG_TAG, "new state is " + newState.getLogTag() + "at onViewStateChanged");
					viewState = newState;
				}

				if (oldState != null) oldState.onStop();
				viewState.onStart();

				if(oldState != null){
					ArrayList items = oldState.getItems();
					if(items != null){
						onLocationQuery(items);
					}
				}
				viewState.refresh();
			}
		});
	}

	@Override
	public void setResult(@Nullable Object result) {
		super.setResult(result);
	}

	private MapViewStateBase createViewState() {
		// Without the fine-location permission the screen waits in LocationPermissionWaitState;
		// with it, the map begins initializing.
		return ActivityCompat.checkSelfPermission(getCarContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				? new LocationPermissionWaitState(this, getCarContext(), screenCondition)
				: new InitializingMapViewState(this, getCarContext(), screenCondition);
	}

	@Override
	public String getScreenName() {
		return LOG_TAG;
	}

	@Override
	protected boolean onBackPressedAction() {
		// When the state's onBackPressed returns true, the press is consumed and false is
		// returned. With no state, or when the state declines, the default back action runs.
		boolean skip = viewState != null ? !viewState.onBackPressed() : true;
		return skip
				? super.onBackPressedAction()
				: false /* do nothing */;
	}

	// Runs the runnable immediately on the main thread, otherwise posts it to the main looper.
	private void runOnMainThread(Runnable runnable){
		Looper mainLooper = getCarContext().getMainLooper();
		if(mainLooper.isCurrentThread()){
			runnable.run();
		} else {
			HmiLog.logDebug(LOG_TAG, "is not called on UI thread at runOnUiThread");
			new Handler(mainLooper).post(runnable);
		}
	}

	private SurfaceCallback surfaceCallback =
			new SurfaceCallback() {
				@Override
				public void onClick(float x, float y) {
					HmiLog.logDebug(LOG_TAG, "onClick");
				}

				@Override
				public void onFling(float x, float y) {
					HmiLog.logDebug(LOG_TAG, "onFling");
					if(viewState != null){
						viewState.onFling(x, y, MapScreen.this.getCarContext());
					}
				}

				@Override
				public void onScale(float focusX, float focusY, float scaleFactor) {
					HmiLog.logDebug(LOG_TAG, "onScale");
				}

				@Override
				public void onScroll(float dx, float dy) {
					// The scroll goes to the state, then clears follow-car mode, invalidating only
					// when it was on, then is reported to the map service together with the
					// current pan mode.
					HmiLog.logDebug(LOG_TAG, "onScroll");
					if(viewState != null){
						viewState.onScroll(dx, dy, MapScreen.this.getCarContext());
					}
					if(screenCondition.followCarMode){
						screenCondition.followCarMode = false;
						invalidate();
					}
					notifyScroll(dx, dy);
				}

				@Override
				public void onSurfaceAvailable(@NonNull SurfaceContainer surfaceContainer) {
					HmiLog.logDebug(LOG_TAG, "onSurfaceAvailable");

					// A container without a surface is ignored, and surfaceInfo keeps its previous
					// value.
					if (surfaceContainer.getSurface() != null) {
						surfaceInfo = new SurfaceInfo(surfaceContainer);

						if (viewState != null) viewState.onSurfaceContainerChanged(surfaceContainer, getCarContext());
						HmiOBSMap map = getMap();
						if(map != null){
							// The display density is doubled before it is passed on; for example,
							// a density of 1.5 becomes 3.0.
							float density = 2.0f * getCarContext().getResources().getDisplayMetrics().density;
							map.setMapSurface(surfaceInfo.surface, surfaceInfo.width, surfaceInfo.height, density, null);
						}

					} else {
						HmiLog.logDebug(LOG_TAG, "getSurface() returned null at onSurfaceAvailable");
					}
				}

				@Override
				public void onSurfaceDestroyed(@NonNull SurfaceContainer surfaceContainer) {
					// Releases in this order: state, then map surface, then surfaceInfo. Later
					// area callbacks then log and return.
					if (viewState != null) viewState.onSurfaceContainerReleased(surfaceContainer, getCarContext());
					HmiOBSMap map = getMap();
					if(map != null) {
						map.clearMapSurface();
					}
					surfaceInfo = null;
				}

				@Override
				public void onStableAreaChanged(@NonNull Rect stableArea) {
					if(surfaceInfo != null) {
						surfaceInfo.stableArea.set(stableArea);
						if (viewState != null) viewState.onVisibleAreaChanged(stableArea, getCarContext());

						// Recomputes the map's save area. When this screen is on top, the view
						// state computes it; when another AndroidAutoScreen is on top, that screen
						// does; for any other top screen, the area is left unchanged.
						HmiOBSMap map = getMap();
						if(map != null){
							Rect area = null;
							ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
							Screen topScreen = screenManager.getTop();
							if(topScreen == MapScreen.this) {
								if(viewState != null){
									area = viewState.copyBounds(surfaceInfo.getSurfaceRect(), surfaceInfo.visibleArea, surfaceInfo.stableArea);
								}
							} else {
								if (topScreen instanceof AndroidAutoScreen) {
									AndroidAutoScreen screen = (AndroidAutoScreen) topScreen;
									area = screen.computeVisibleArea(surfaceInfo.getSurfaceRect(), surfaceInfo.visibleArea, surfaceInfo.stableArea);
								}
							}
							if(area != null) {
								// Arguments go in top, bottom, left, right order, unlike Rect's
								// left, top, right, bottom.
								map.setMapSaveArea(area.top, area.bottom, area.left, area.right);
							}
						}
					} else {
						HmiLog.logDebug(LOG_TAG, "mSurfaceHolder is null at onStableAreaChanged");
					}
				}

				@Override
				public void onVisibleAreaChanged(@NonNull Rect visibleArea) {
					if(surfaceInfo != null) {
						// Only stores the area here; the map's save area picks it up on the next
						// stable-area change.
						surfaceInfo.visibleArea.set(visibleArea);
						if (viewState != null) viewState.onStableAreaChanged(visibleArea, getCarContext());
					} else {
						HmiLog.logDebug(LOG_TAG, "mSurfaceHolder is null at onVisibleAreaChanged");
					}
				}
			};

	@Override
	public void onLocationQuery(ArrayList searchPhrases) {
		if(searchPhrases != null && searchPhrases.size() > 0) {
			HmiLog.logDebug(LOG_TAG, "searchWords[0]:" + searchPhrases.get(0));
			if (viewState == null || !viewState.onNavigationIntent(searchPhrases)) {
				HmiLog.logDebug(LOG_TAG, "mMapViewState:" + viewState);
			} else {
				pushVoiceSearchResult((String) searchPhrases.get(0));
			}
		}
	}

	private void notifyScroll(float x, float y) {
		HmiLog.logDebug(LOG_TAG, "notifyMapScrollEvent x:" + x + " y:" + y);
		HmiOBSMap map = HmiOnboardService.get().map();
		if(map != null) {
			map.notifyMapScrollEvent(x, y, screenCondition.panMode);
		}
	}

	/**
	 * Snapshot of one surface. Both areas start as the full surface and are updated in place by
	 * the area callbacks.
	 */
	private static class SurfaceInfo {
		private final Surface surface;
		private final int width;
		private final int height;
		private final Rect visibleArea;
		private final Rect stableArea;

		private SurfaceInfo(SurfaceContainer surfaceContainer) {
			surface = surfaceContainer.getSurface();
			width = surfaceContainer.getWidth();
			height = surfaceContainer.getHeight();
			visibleArea = new Rect(0, 0, width, height);
			stableArea = new Rect(0, 0, width, height);
		}

		private Rect getSurfaceRect() {
			// Returns a new Rect on each call, so callers can change it without touching the
			// stored size.
			return new Rect(0, 0, width, height);
		}
	}

	/**
	 * The outer class writes these fields directly, while states read them only through
	 * MapScreenCondition. The field initializer uses getCarContext, which is already set because
	 * super(carContext) runs before MapScreen's field initializers.
	 */
	private class ScreenConditionImpl implements MapScreenCondition {
		private boolean panMode = false;
		private boolean followCarMode = true;
		private int headingAngle = 0;
		private String vicsUpdatedTime = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_c);

		@Override
		public int getHeadingAngle() {
			HmiLog.logDebug(LOG_TAG, "getHeadingAngle:" + this.headingAngle);
			return headingAngle;
		}

		@Override
		public String getVicsUpdatedTime() {
			HmiLog.logDebug(LOG_TAG, "getVicsUpdatedTime:" + vicsUpdatedTime);
			// When the traffic filter is ALL_OFF, this returns the all-off text and resets the
			// stored time to the placeholder. After the filter is turned back on, the placeholder
			// shows until the next VICS update.
			if (AppPreferences.TrafficInfoFilterSetting.ALL_OFF == AppPreferences.loadAndroidAutoTrafficInfoFilterSetting(getCarContext())) {
				String allOffText = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_b);
				vicsUpdatedTime = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_c);
				return allOffText;
			} else {
				return vicsUpdatedTime;
			}
		}

		@Override
		public boolean isFollowCarModeOn() {
			HmiLog.logDebug(LOG_TAG, "isFollowCarModeOn:" + followCarMode);
			return followCarMode;
		}

		@Override
		public boolean isPanMode() {
			HmiLog.logDebug(LOG_TAG, "isPanMode:" + panMode);
			return panMode;
		}
	}

	/**
	 * Read-only view of the screen's display flags given to the view states.
	 */
	public interface MapScreenCondition {
		boolean isFollowCarModeOn();
		boolean isPanMode();
		int getHeadingAngle();
		String getVicsUpdatedTime();
	}

	private class CameraHeadingListener extends HmiOBSCameraHeadingListener {

		@Override
		public void onCameraHeadingChangedObs(HmiOBSHeadingType headingType, int direction) {
			// The heading is always stored, but a redraw is posted only in the 2DHU and 3DHU
			// display modes.
			screenCondition.headingAngle = direction;
			HmiOBSMap map = getMap();
			if(map != null){
				if((map.getMapDisplayMode() == MapDisplayMode.TYPE_2DHU || map.getMapDisplayMode() == MapDisplayMode.TYPE_3DHU)){
					new Handler(getCarContext().getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							invalidate();
						}
					});
				}
			}
		}
	}
}
