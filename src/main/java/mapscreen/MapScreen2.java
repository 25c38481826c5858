/*
 * Hosts an Android Auto map screen whose template and input handling are delegated to a swappable
 * MapViewState, while the onboard map engine draws into the car surface. The constructor registers
 * the screen as its own lifecycle observer. onCreate then picks the first state, installs the back
 * handler and the surface callback, enables the audio player and attaches heading and VICS
 * listeners. Surface, gesture and area callbacks go first to the current state and then to the
 * map. One MapStateHolder holds pan, follow-car, heading and VICS text for every state.
 * switchScreen replaces states on the main looper, stopping the old one before starting the new
 * one.
 */
package mapscreen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.SurfaceCallback;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Template;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.audio.AudioGuidancePlayer;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.guide.RouteGuideFragment2;
import app.log.Logger;
import app.map.SettingsStore;
import app.screen.IdleMapScreen;
import app.screen.InitializingMapScreen;
import app.screen.LocationPermitWaitScreen;
import viewstate.MapViewState;
import app.screen.StartGuidanceWaitScreen;
import app.screen.WaitingForStartScreen;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSCameraHeadingListener;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSGuidingStatus;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSHeadingType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSMap;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSVicsStatusCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;

import java.util.ArrayList;

public class MapScreen2 extends AndroidAutoScreen implements MapViewState.MapHost {

	/**
	 * Snapshot of one car surface; the visible and stable areas start as the full surface and are
	 * later overwritten in place by the area callbacks.
	 */
	private static class SurfaceInfo {
		private final Surface surface;
		private final int width;
		private final int height;
		private final Rect visibleArea;
		private final Rect stableArea;

		private SurfaceInfo(SurfaceContainer container) {
			surface = container.getSurface();
			width = container.getWidth();
			height = container.getHeight();
			visibleArea = new Rect(0, 0, width, height);
			stableArea = new Rect(0, 0, width, height);
		}

		/**
		 * Builds a new Rect on each call, so callers may change the result without touching the
		 * stored size.
		 */
		private Rect getSurfaceRect() {
			return new Rect(0,0, width, height);
		}
	}

	/**
	 * Mutable map state passed by reference to each view state; the outer class's callbacks write
	 * its fields directly, and the getters only log and read them.
	 */
	private class MapStateHolder implements MapStateProvider {
		private boolean panMode = false;
		private boolean followCarMode = true;
		private int headingAngle = 0;
		private String vicsUpdatedTime = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_c_for_sdl);

		@Override
		public int getHeadingAngle() {
			Logger.debug(getMarker(), "getHeadingAngle:"+headingAngle);
			return headingAngle;
		}

		@Override
		public String getVicsUpdatedTime() {
			Logger.debug(getMarker(), "getVicsUpdatedTime:"+vicsUpdatedTime);
			String result = vicsUpdatedTime;
			if (SettingsStore.TrafficInfoFilter.ALL_OFF == SettingsStore.loadAndroidAutoTrafficInfoFilterSetting(getCarContext())) {
				result = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_b_for_sdl);
				vicsUpdatedTime = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_c_for_sdl);
			}
			return result;
		}

		@Override
		public boolean isFollowCarModeOn() {
			Logger.debug(getMarker(), "isFollowCarModeOn:"+followCarMode);
			return followCarMode;
		}

		@Override
		public boolean isPanMode() {
			Logger.debug(getMarker(), "isPanMode:"+panMode);
			return panMode;
		}
	}


	/**
	 * The single holder given to every view state built by this screen, so state survives
	 * switching.
	 */
	private final MapStateHolder mapState = new MapStateHolder();
	private SurfaceInfo surfaceHolder;
	protected MapViewState viewState;

	/**
	 * Stores each heading angle, even when no map is available. It redraws only in the 2DHU and
	 * 3DHU display modes; invalidate is posted to the main looper so it runs on the UI thread
	 * whichever thread delivers the callback.
	 */
	private class HeadingObserver extends HmiOBSCameraHeadingListener {
		@Override
		public void onCameraHeadingChangedObs(HmiOBSHeadingType headingType, int angle) {
			mapState.headingAngle = angle;
			HmiOBSMap map = getMap();
			if (map == null) {
				return;
			}
			if (map.getMapDisplayMode() == MapDisplayMode.TYPE_2DHU ||
					map.getMapDisplayMode() == MapDisplayMode.TYPE_3DHU) {
				new Handler(getCarContext().getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						invalidate();
					}
				});
			}
		}
	}

	private final HeadingObserver headingListener = new HeadingObserver();

	/**
	 * Three cases: nearest and valid formats the time and redraws; nearest but invalid is ignored
	 * and keeps the previous text; not nearest resets the text to traffic_c whatever valid is.
	 * Field writes happen inside the posted runnables, so on the main thread.
	 */
	private final HmiOBSVicsStatusCallback vicsCallback = new HmiOBSVicsStatusCallback() {
		@Override
		public void onVicsTimeUpdated(boolean valid, long time, boolean isNearest) {

			if (isNearest) {
				if (valid) {
					new Handler(getCarContext().getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mapState.vicsUpdatedTime = RouteGuideFragment2.formatTime(time);
							invalidate();
						}
					});
				}
			} else {
				new Handler(getCarContext().getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mapState.vicsUpdatedTime = getCarContext().getString(R.string.nav_hmi_nav_hmi_traffic_c_for_sdl);
						invalidate();
					}
				});
			}
		}
	};

	/**
	 * Chooses what onCreate builds first: the permission-dependent state when true,
	 * WaitingForStartScreen when false.
	 */
	private boolean autoStart;

	/**
	 * Registering this as an observer is what routes onCreate, onStart and onDestroy below into
	 * this class.
	 */
	public MapScreen2(CarContext carContext, boolean startSoon) {
		super(carContext);
		autoStart = startSoon;
		Lifecycle lifecycle = getLifecycle();
		lifecycle.addObserver(this);
	}

	/**
	 * If onCreate has already set a state, this switches at once to the permission-dependent
	 * state. Otherwise it only sets autoStart, and onCreate will pick that up.
	 */
	public void start() {
		autoStart = true;
		if (viewState != null) {
			MapViewState newState = createViewState();
			switchScreen(newState);
		} else {
			Logger.debug(getMarker(), "onCreate() has not been called yet at start");
		}
	}

	@Override
	public String getMarker() {
		return "MapScreen";
	}

	@Override
	public void notifyFollowCarButtonClicked() {
		mapState.followCarMode = true;
		HmiOBSMap map = getMap();
		if (map != null) {
			map.setFollowCarMode(true);
		}
		invalidate();
	}

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
		Logger.traceIn();
		CarContext ctx = getCarContext();
		MapViewState newState = autoStart ? createViewState() : new WaitingForStartScreen(this, getCarContext(), mapState);
		switchScreen(newState);

		OnBackPressedDispatcher dispatcher = ctx.getOnBackPressedDispatcher();
		final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				MapViewState state = MapScreen2.this.viewState;
				// A state returning true from onBackPressed consumes the press. A false result, or
				// having no state, removes this callback and finishes the screen.
				boolean backPressed = state != null ? !state.onBackPressed() : true;
				if (backPressed) {
					this.remove();
					MapScreen2.this.finish();
				}
			}
		};
		dispatcher.addCallback(this, callback);
		AppManager appMgr = ctx.getCarService(AppManager.class);
		appMgr.setSurfaceCallback(surfaceCallback);
		final AudioGuidancePlayer pcmPlayer = AudioGuidancePlayer.getInstance();
		pcmPlayer.setEnabled(true);

		HmiOBSMap map = getMap();
		if (map != null) {
			map.addCameraHeadingListener(headingListener);
			map.setVicsStatusCallback(vicsCallback);
		}
		Logger.traceOut();
    }

	@Override
	public void onDestroy(@NonNull LifecycleOwner owner) {
		Logger.traceIn();
		boolean voiceGuidanceEnabled = SettingsStore.loadVoiceGuidanceSetting(getCarContext()).enabled;
		final AudioGuidancePlayer pcmPlayer = AudioGuidancePlayer.getInstance();
		pcmPlayer.setEnabled(voiceGuidanceEnabled);
		HmiOBSMap map = getMap();
		if (map != null) {
			map.removeCameraHeadingListener(headingListener);
		}
		MapViewState state = this.viewState;
		if (state != null) {
			state.onPause();
		}
		Logger.traceOut();
	}

    @Override
    public @NonNull
	Template onGetTemplate() {
		Logger.debug(getMarker(), "onGetTemplate");
		// The lambda lets the state report pan mode changes; the stored flag is later sent with
		// each scroll event to the map.
		Template t = viewState.createTemplate(getCarContext(), (panMode) -> {
			mapState.panMode = panMode;
			invalidate();
		});
		return t;
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner) {
		Logger.traceIn();
		HmiOBSRouting routing = getRouting();
		if (routing != null) {
			HmiOBSGuidingStatus status = routing.getGuidingStatus();
			if (status == HmiOBSGuidingStatus.READY_FOR_START) {
				switchScreen(new StartGuidanceWaitScreen(this, getCarContext(), mapState));
			}
		}
		Logger.traceOut();
	}

	@Override
	public void setResult(Object result) {
		super.setResult(result);
	}

	private MapViewState createViewState() {
		MapViewState f = null;
		// Example: without ACCESS_FINE_LOCATION the first real state is LocationPermitWaitScreen;
		// with it, InitializingMapScreen.
		int perm = ActivityCompat.checkSelfPermission(getCarContext(), Manifest.permission.ACCESS_FINE_LOCATION);
		if (perm != PackageManager.PERMISSION_GRANTED) {
			f = new LocationPermitWaitScreen(this, getCarContext(), mapState);
		} else {
			f = new InitializingMapScreen(this, getCarContext(), mapState);
		}
		return f;
	}

	@Override
	public @NonNull
	String getScreenName() {
		return "MapScreen";
	}

	/**
	 * Stops the current state but keeps it as viewState.
	 */
	public void pause() {
		MapViewState state = this.viewState;
		if (state != null) {
			state.onStop();
		}
	}

	@Override
	public void switchScreen(MapViewState newState) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapViewState state = MapScreen2.this.viewState;
				if (newState == null) {
					MapScreen2.this.viewState = new IdleMapScreen(MapScreen2.this, getCarContext(), mapState);
				} else {
					Logger.debug(getMarker(), "new state is "+newState.getScreenId()+"at onViewStateChanged");
					MapScreen2.this.viewState = newState;
				}
				if (state != null) {
					state.onStop();
				}
				MapScreen2.this.viewState.onStart2();
				if (state != null) {
					ArrayList<String> words = state.getSearchWords();
					if (words != null) {
						showLocationQueryResult(words);
					}
				}
				invalidate();
			}
		});
	}

	/**
	 * Runs synchronously on the main thread; from any other thread it posts and returns before the
	 * runnable runs.
	 */
	private void runOnUiThread(Runnable runnable) {
		Looper mainLooper = getCarContext().getMainLooper();
		if (mainLooper.isCurrentThread()) {
			runnable.run();
		} else {
			Logger.debug(getMarker(), "is not called on UI thread at runOnUiThread");
			Handler hside = new Handler(mainLooper);
			hside.post(runnable);
		}
	}

	private
	void notifyMapScroll(float x, float y) {
		Logger.debug(getMarker(), "notifyMapScrollEvent x:"+x+" y:"+y);
		HmiOnboardService hos = HmiOnboardService.get();
		
		HmiOBSMap map = hos.map();
		if (map != null) {
			map.notifyMapScrollEvent(x, y, mapState.panMode);
		}
	}

	/**
	 * Registered with AppManager in onCreate; it is the only route by which surface and gesture
	 * events reach the states and the map.
	 */
	private SurfaceCallback surfaceCallback = new SurfaceCallback() {
		@Override
		public void onScroll(float distanceX, float distanceY) {
			Logger.debug(getMarker(),  "onScroll");

			MapViewState state = MapScreen2.this.viewState;
			if (state != null) {
				state.onScroll(distanceX, distanceY, getCarContext());
			}

			if (mapState.followCarMode) {
				mapState.followCarMode = false;
				invalidate();
			}
			notifyMapScroll(distanceX, distanceY);
		}

		@Override
		public void onFling(float velocityX, float velocityY) {
			Logger.debug(getMarker(),  "onFling");
			MapViewState state = MapScreen2.this.viewState;
			if (state != null) {
				state.onFling(velocityX, velocityY, getCarContext());
			}
		}

		@Override
		public void onScale(float focusX, float focusY,
							float scaleFactor) {
			Logger.debug(getMarker(),  "onScale");
		}

		@Override
		public void onSurfaceAvailable(SurfaceContainer surfaceContainer) {
			Logger.debug(getMarker(),  "onSurfaceAvailable");
			// A container without a surface is ignored and keeps any earlier surfaceHolder.
			if (surfaceContainer.getSurface() != null) {
				MapScreen2.this.surfaceHolder = new SurfaceInfo(surfaceContainer);
				MapViewState state = MapScreen2.this.viewState;
				if (state != null) {
					state.onSurfaceAttached(surfaceContainer, getCarContext());
				}
				HmiOBSMap map = getMap();
				if (map != null) {
					// The map is rendered at twice the display density.
					final float density = getCarContext().getResources().getDisplayMetrics().density * 2;
					map.setMapSurface(MapScreen2.this.surfaceHolder.surface, MapScreen2.this.surfaceHolder.width,
							MapScreen2.this.surfaceHolder.height, density, null);
				}
			} else {
				Logger.debug(getMarker(),  "getSurface() returned null at onSurfaceAvailable");
			}
		}

		@Override
		public void onSurfaceDestroyed(@NonNull SurfaceContainer surfaceContainer) {
			MapViewState state = MapScreen2.this.viewState;
			if (state != null) {
				state.onSurfaceDetached(surfaceContainer, getCarContext());
			}
			HmiOBSMap map = getMap();
			if (map != null) {
				map.clearMapSurface();
			}
			MapScreen2.this.surfaceHolder = null;
		}

		@Override
		public void onVisibleAreaChanged(Rect visibleArea) {
			if (MapScreen2.this.surfaceHolder != null) {
				MapScreen2.this.surfaceHolder.visibleArea.set(visibleArea);
				MapViewState state = MapScreen2.this.viewState;
				if (state != null) {
					state.onVisibleAreaChanged(visibleArea, getCarContext());
				}
			} else {
				Logger.debug(getMarker(),  "mSurfaceHolder is null at onVisibleAreaChanged");
			}
		}

		@Override
		public void onStableAreaChanged(Rect stableArea) {
			if (MapScreen2.this.surfaceHolder != null) {
				MapScreen2.this.surfaceHolder.stableArea.set(stableArea);
				MapViewState state = MapScreen2.this.viewState;
				if (state != null) {
					state.onStableAreaChanged(stableArea, getCarContext());
				}
				HmiOBSMap map = getMap();
				if (map != null) {
					// When this screen is on top, the save area comes from the current state. When
					// another AndroidAutoScreen is on top, it comes from that screen's bounds.
					// Otherwise the map's save area is left as it was.
					Screen mainScreen = getCarContext().getCarService(ScreenManager.class).getTop();
					Rect mapSaveArea = null;
					if (mainScreen == MapScreen2.this) {
						MapViewState current = MapScreen2.this.viewState;
						mapSaveArea = current != null ? current.copyRect(MapScreen2.this.surfaceHolder.getSurfaceRect(),
								MapScreen2.this.surfaceHolder.visibleArea,
								MapScreen2.this.surfaceHolder.stableArea
						)
								: null;
					} else {
						if (mainScreen instanceof AndroidAutoScreen) {
							AndroidAutoScreen base = (AndroidAutoScreen) mainScreen;
							mapSaveArea = base.calculateBounds(MapScreen2.this.surfaceHolder.getSurfaceRect(),
									MapScreen2.this.surfaceHolder.visibleArea,
									MapScreen2.this.surfaceHolder.stableArea);
						}
					}
					// Null when this screen has no state or the top screen is not an
					// AndroidAutoScreen; setMapSaveArea takes the edges in the order top, bottom,
					// left, right.
					if (mapSaveArea != null) {
						map.setMapSaveArea(
								mapSaveArea.top,
								mapSaveArea.bottom,
								mapSaveArea.left,
								mapSaveArea.right);
					}
				}
			} else {
				Logger.debug(getMarker(),  "mSurfaceHolder is null at onStableAreaChanged");
			}
		}
	};

	@Override
	public void showLocationQueryResult(ArrayList<String> searchWords) {
		if (searchWords != null && searchWords.size() > 0) {
			Logger.debug(getMarker(),  "searchWords[0]:" + searchWords.get(0));
			MapViewState state = viewState;
			if (state != null && state.acceptSearchWords(searchWords)) {
				pushVoiceSearchResult(searchWords.get(0));
			} else {
				Logger.debug(getMarker(),  "mMapViewState:" + viewState);
			}
		}
	}

	/**
	 * Read-only view of the map state given to the view states; only this screen's callbacks
	 * change the values behind it.
	 */
	public interface MapStateProvider {
		int getHeadingAngle();

		String getVicsUpdatedTime();

		boolean isFollowCarModeOn();

		boolean isPanMode();
	}
}
