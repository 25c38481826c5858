package jp.co.ralmetro.hmi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.nio.charset.Charset;
import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.BackUpMemoryPointListener;
import jp.co.ralmetro.hmi.common.BluetoothHelper;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointBackup;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.BaseApplicationEventListener;
import jp.co.ralmetro.hmi.event.BaseGuidanceEventListener;
import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.servicemanager.CarConnectionServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapDesignUtil;
import jp.co.ralmetro.hmi.util.OpLogReceiver;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.platform.NaviComponents;

public class NaviFragment extends Fragment implements HomeMenu.HomeMenuListener,
		OnsFirstTimeUpdateDialog.Callback, SdlInfoProxy, RetryableRequest.AuthInfoRefresher {
	public static final String TAG;
	/**
	 * This is the screen to open once the map has been created. It is consumed in
	 * onCreateMapSafeFinished.
	 */
	public enum NextOpenService {
		NONE,
		OPEN_SAVE_ROUTE_LIST,
		SCHEDULER;
	}
	public enum Brand {
		TOYOTA,
		LEXUS;
	}

	public interface OnAuthorizationExpiredListener {
		void onAuthorizationExpired();
	}

	private static final String[] PERMISSION_LOCATION_RECORD;
	private static final String[] PERMISSION_LOCATION_RECORD_BLUETOOTH;
	ApplicationInfo mApplicationInfo;
	private boolean mIsCloseButtonVisible;
	private ContextHolder mSdlDataManager = ContextHolder.getInstance();
	private boolean appIsBackGround = false;
	private NextOpenService mNextOpenService = NextOpenService.NONE;	// デフォルトは何もしない。
	private boolean isPrimaryFragmentsCommitReserved = false;
	private boolean isNotFragmentCommitFinish = true;
	private boolean isNeedMenuOpen = false;
	private boolean isOnsFirstUpgradeDialogShow = true;
	private String mServiceTermUrl = null;
	private BaseApplicationEventListener applicationEventListener_ = null;
	private BaseGuidanceEventListener guidanceEventListener_ = null;
	private NamedItemGroup mAuthInfo = null;
	private String mRefreshToken = null;
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private OnDestroyNaviFinishedListener mOnDestroyNaviFinishedListener;
	private GeoCoordinates mSelectPoint = null;
	private GeoCoordinates mPassedSelectPoint = null;
	private Boolean mIsOnShowMap = false;
	private boolean isCalledDestroyNavi =false;
	private MyLinkedActionPreparedNotification.Observer mMyLinkedActionPreparedNotificationObserver;
	private NaviServiceManagerListener mNaviServiceManagerListener = null;
	private OpLogReceiver mNaviActionReceiver;
	private BackUpMemoryPointListener mBackUpMemoryPointListener = null;
	/**
	 * Polling runs on the main looper, so starting and stopping it happen on the same thread as
	 * the posted callbacks.
	 */
	private final Handler mPollingHandler = new Handler(Looper.getMainLooper());
	private Runnable mPollingRunnable = null;
	private Brand mBrand;

	private class SdlEventListener implements CarConnectionServiceManager.SdlConnectionListener {
		@Override
		public void onConnected(Context sdlContext) {
			setSdlContext(sdlContext);
			onSdlConnect(true);
			// A navi that is active when SDL connects is destroyed on the UI thread, unless
			// isNotEndNaviFinished is set.
			if (EventManager.getInstance().getActiveNavi() != null
					&& !isNotEndNaviFinished) {
				runOnUiThreadWithFailSafe(new Runnable() {
					@Override
					public void run() {
						destroyNaviForSdl();
					}
				});
			}
		}
		@Override
		public void onDisconnected() {
			onSdlConnect(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		HmiLog.enter();
		// Auth info restored from savedInstanceState is applied further down, after startup has
		// run, so this branch sees only auth info set before onCreate.
		if (mAuthInfo != null) {
			NaviComponents.getInstance().startup(getActivity(),mAuthInfo.getName());
		} else {
			String decoded = new String(Base64.decode("ZHowOTdfPndfflY5dE41NX4wIzg8OTk2KzwkIWs8", Base64.NO_WRAP), Charset.defaultCharset());
			NaviComponents.getInstance().startup(getActivity(),decoded);
		}

		// 位置情報とマイク許可
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// From Android 12 (S), Bluetooth connect permission is also required. It is requested
			// through the result launcher only if the app was connected to the car before, and in
			// that case even while Android Auto is connecting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
						!BluetoothHelper.hasBluetoothConnectPermission(activity)) {
					if (AppPreferences.getNaviSettings(activity).connectedToCar) {
						// 車載器と接続があった場合は、Bluetooth接続権限を求める
						mPermissionResult.launch(PERMISSION_LOCATION_RECORD_BLUETOOTH);
					} else {
						// Location and microphone are requested with request code 2, and not while
						// Android Auto is connecting.
						if (!SessionManager.getInstance().isConnectingToAndroidAuto()) {
							ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION_RECORD, 2);
						}
					}
				}
			} else {
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					if (!SessionManager.getInstance().isConnectingToAndroidAuto()) {
						ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION_RECORD, 2);
					}
				}
			}
		}

		if (activity != null) {
			AppPreferences.migratePreferenceFile(activity.getApplicationContext());
		} else {
			HmiLog.error(TAG, "activity is null at onCreate");
		}
		if (savedInstanceState != null) {
			int savedPid = savedInstanceState.getInt("MY_PID");
			int nowPid = Process.myPid();
			// A PID that differs from the saved one means the process was recreated since the
			// state was saved. Instead of restoring, the app task is restarted from the launch
			// intent and this process exits. The return keeps the rest of onCreate, including
			// super.onCreate, from running.
			if (savedPid != nowPid) {
				if (activity != null) {
					HmiLog.info(TAG, "onCreate !!! RESTART !!! | PID OLD:" + savedPid + " NOW:" + nowPid);
					Intent intent = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent());
					startActivity(intent);
					Runtime.getRuntime().exit(0);
					return;
				}
			}
			mIsCloseButtonVisible = savedInstanceState.getBoolean("CloseButtonVisibility", false);
			// Brand.valueOf throws for any string that is not an enum constant name. The null
			// check only covers a missing key.
			if (savedInstanceState.getString("Brand") != null) {
				mBrand = Brand.valueOf(savedInstanceState.getString("Brand"));
			}

			isOnsFirstUpgradeDialogShow = savedInstanceState.getBoolean("OnsFirstUpgradeDialogShow");

			String customerKey = savedInstanceState.getString("CustomerKey", null);
			String authorizationType = savedInstanceState.getString("AuthorizationType", null);
			if (customerKey != null && authorizationType != null) {
				ArrayList<String> authParameter = savedInstanceState.getStringArrayList("AuthPara");
				ArrayList<String> authParameterWithExpiration = savedInstanceState.getStringArrayList("AuthParaWithExpiration");
				OnAuthorizationExpiredListener listener = null;
				// The saved flag only records that a listener existed. The listener itself is
				// taken back from EventManager and cleared there before being passed to
				// setAuthInfo.
				if (savedInstanceState.getBoolean("OnAuthorizationExpiredListener")) {
					listener = EventManager.getInstance().getOnAuthorizationExpiredListener();
					EventManager.getInstance().setOnAuthorizationExpiredListener(null);
				}

				setAuthInfo(customerKey, authorizationType, authParameter, authParameterWithExpiration, listener);
			}

			// The refresh token is restored even when the customer key or authorization type is
			// missing.
			mRefreshToken = savedInstanceState.getString("RefreshToken", null);
		} else {
			// Assets are copied only on a fresh start, not when restoring from saved state.
			if (activity != null) {
				MapDesignUtil.copyAssetsToSdcard(activity.getApplicationContext());
			} else {
				HmiLog.error(TAG, "activity is null at onCreate");
			}
		}
		// This runs after the restart check, so a process about to exit never reaches the
		// fragment's own restore.
		super.onCreate(savedInstanceState);

		if (activity != null) {
			OperationLogger.getInstance().initialize(activity.getApplicationContext());
			mNaviActionReceiver = OpLogReceiver.getInstance(activity.getApplicationContext());
			EventManager.getInstance().initialize(activity.getApplicationContext());
		} else {
			HmiLog.error(TAG, "activity is null at onCreate");
		}

		Context inflateContext = getContext();
		if (inflateContext != null) {
			int dayNightMode = AppPreferences.getNaviSettings(inflateContext).dayNightMode;
			// Modes 0 and 1 both select DAY and 2 selects NIGHT. Any other value leaves the theme
			// unchanged.
			switch (dayNightMode) {
				case 0:
				case 1:
					LauncherServiceManager.getInstance().setDayNightMode(LauncherServiceManager.ThemeMode.DAY);
					break;
				case 2:
					LauncherServiceManager.getInstance().setDayNightMode(LauncherServiceManager.ThemeMode.NIGHT);
					break;
				default:
					break;
			}
		}

		// The screen stays on while navigating or when the sleep setting is off. With SDL enabled
		// it is left alone. The listener below applies the same rule on every guidance state
		// change.
		if (!enableSdl()) {
			Context context = getContext();
			if (context != null) {
				setKeepScreenOn(EventManager.getInstance().getGuidanceState().isNavigating() || !AppPreferences.getNaviSettings(context).sleep);
			}
		}

		EventManager.getInstance().setGuidanceStateListener(new EventManager.GuidanceStateChangeListener() {
			@Override
			public void onStateChanged(GuidanceState newState) {
				if (!enableSdl()) {
					Context context = getContext();
					if (context != null) {
						setKeepScreenOn(newState.isNavigating() || !AppPreferences.getNaviSettings(context).sleep);
					}
				}
			}
		});

		// Setup event listeners
		applicationEventListener_= new BaseApplicationEventListener() {
			@Override
			public void onAuthorizationExpired() {
				// Application callbacks are posted to the main looper so fragment state is only
				// touched on the UI thread.
				mainThreadHandler.post(()-> {
					if (isRunningAsNaviService()) {
						if ("Client Authentication".equals("Cognito Authentication")) {
							requestTokenPreAuthServer();
						} else {
							refreshAccessToken(null);
						}
					}
				});
			}

			@Override
			public void onEndNaviFinished(int eventId, final int resultCode) {
				mainThreadHandler.post(()-> {

					// This clears the destroy flag so a later init can commit fragments again.
					isCalledDestroyNavi = false;
					if (mOnDestroyNaviFinishedListener != null) {
						mOnDestroyNaviFinishedListener.onDestroyNaviFinished();
					}

					ApplicationController appController = ApplicationController.getInstance();
					if (appController != null) {
						// Inside the lambda, this is the enclosing listener, so it stops receiving
						// application events once navi has ended.
						appController.removeListener(this);
					} else {
						HmiLog.warn(TAG, "applicationController is null at onEndNaviFinished");
					}
					if (mNaviServiceManagerListener != null) {
						// The next service is handed over only after the primary fragments are
						// gone.
						removePrimaryFragments(new Runnable() {
							@Override
							public void run() {
								mNaviServiceManagerListener.onEndNaviFinished(mNextOpenService);
							}
						});
					}
				});
			}

			@Override
			public void onInitNaviFinished(int eventId, final int resultCode, final ApplicationInfo applicationInfo) {
				mainThreadHandler.post(()-> {
					mApplicationInfo = applicationInfo;
					EventManager.getInstance().setVibrationEnable(false);
					EventManager.getInstance().setDirectionMode(DirectionMode.GPS);
					Context initContext = getContext();
					boolean isCommit = true;
					if (initContext != null) {
						// 初回のみバックアップからメモリ地点を復元し、復元完了後に画面を表示する
						AppPreferences.MemoryRestoreState memoryRestoreState = AppPreferences.getMemoryRestoreState(initContext);
						// On the first run, memory points are restored from backup and the primary
						// fragments are committed from the restore callback instead of below. The
						// state is saved as enabled before restore starts, so this is tried once
						// even if the restore never reports back.
						if (!memoryRestoreState.enabled) {
							isCommit = false;
							mBackUpMemoryPointListener = new BackUpMemoryPointListener() {
								@Override
								public void catchStoreBackUpDataFinished(int status) {
								}

								@Override
								public void catchRestoreBackUpDataFinished(int status) {
									// A destroy requested while the restore was running suppresses
									// the commit. The listener unregisters itself either way.
									if (!isCalledDestroyNavi) {
										commitPrimaryFragments();
									}
									MemoryPointBackup.getInstance().clearListener(mBackUpMemoryPointListener);
									mBackUpMemoryPointListener = null;
								}
							};

							memoryRestoreState.enabled = true;
							AppPreferences.saveMemoryRestoreState(initContext, memoryRestoreState);
							MemoryPointBackup.getInstance().setListener(mBackUpMemoryPointListener);
							MemoryPointBackup.getInstance().restore();
						}

						connectToCar(initContext, false);
						AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(initContext);
						DrivingCautionSettings drivingCautionSettings = DrivingCautionSettings.create();
						if (drivingCautionSettings != null) {
							drivingCautionSettings.setLanesCautionEnabled(naviSettings.lanesCaution);
							drivingCautionSettings.setMergingTrafficAheadCautionEnabled(naviSettings.mergingCaution);
							drivingCautionSettings.setRailwayCrossingCautionEnabled(naviSettings.railwayCrossingCaution);
							drivingCautionSettings.setAccidentBlackSpotCautionEnabled(naviSettings.accidentBlackSpotCaution);
							EventManager.getInstance().setAvailableDrivingCaution(drivingCautionSettings);
						} else {
							HmiLog.warn(TAG, "drivingCautionSettings is null at onInitNaviFinished");
						}
					} else {
						HmiLog.warn(TAG, "Context is null at onCreateMapSafeFinished");
					}
					// isCalledDestroyNavi is reset only by onEndNaviFinished, so no fragments are
					// committed between a destroy request and its completion.
					if (!isCalledDestroyNavi) {
						if (isCommit) {
							commitPrimaryFragments();
						}
					}

					// The SDL connection listener is registered only when running as the navi
					// service.
					if (isRunningAsNaviService()) {
						CarConnectionServiceManager.getInstance().setSdlConnectionListener(new SdlEventListener());
					}

					SessionManager.getInstance().init();
					// Polling starts on every init. It is stopped by the guidance-stopped handler
					// below.
					sendingCurrentLocationInfoPolling();

					LocationLinkServiceManager.getInstance().scheduleInitialCheck();
				});
			}

			@Override
			public void onNaviWarmUp(int eventId, int resultCode) {
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						onNaviReady();
					}
				});
			}
		};
		ApplicationController appController = ApplicationController.getInstance();
		if (appController != null) {
			appController.addListener(applicationEventListener_);
		} else {
			HmiLog.error(TAG, "applicationController is null at onCreate");
		}

		// 案内終了時に位置情報送信のポーリングを止めるイベントハンドラ
		guidanceEventListener_= new BaseGuidanceEventListener() {
			@Override
			public void onRouteGuidanceStopped(int eventId, int resultCode) {
				HmiLog.enter();
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mPollingRunnable != null) {
							// Polling stops only while the app is in the background and not on
							// Android Auto. Otherwise location keeps being sent after guidance
							// ends.
							if (appIsBackGround && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
								mPollingHandler.removeCallbacks(mPollingRunnable);
								mPollingRunnable = null;
							}
						}
					}
				});
				HmiLog.exit();
			}
		};
		GuidanceController guidanceController = GuidanceController.getInstance();
		if (guidanceController != null) {
			guidanceController.addListener(guidanceEventListener_);
		} else {
			HmiLog.error(TAG, "guidanceController is null at onCreate");
		}

		if (savedInstanceState == null) {
			if (isRunningAsNaviService()) {
				LauncherServiceManager.getInstance().fetchBadgeFlag();
				LauncherServiceManager.getInstance().setEvMode(AppPreferences.getNaviSettings(activity).electricCarMode);
			}
			naviInit();
		} else {
			isNotFragmentCommitFinish = savedInstanceState.getBoolean("NotFragmentCommitFinish");
			if (EventManager.getInstance().getActiveNavi() != null) {
				if (EventManager.getInstance().getActiveNavi() != null) {
					if (isNotFragmentCommitFinish) {
						isPrimaryFragmentsCommitReserved = isNotFragmentCommitFinish;
					}
				}
			}
		}

		NativeHmiEventManager.getInstance().addHmiMapEventListener(new BaseMapEventListener() {
			@Override
			public void onCreateMapSafeFinished(int eventId, final int resultCode, MapInfo info) {
				super.onCreateMapSafeFinished(eventId, resultCode, info);
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						// A pending service opens only without SDL or Android Auto, but it is
						// reset to NONE in every case, so it never fires on a later map.
						if (isRunningAsNaviService()) {
							if (!mSdlDataManager.isEnabled() && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
								if (mNextOpenService == NextOpenService.OPEN_SAVE_ROUTE_LIST) {
									openSavedRouteListFragment();
								} else if (mNextOpenService == NextOpenService.SCHEDULER) {
									startShowSchedule();
								}
							}
							mNextOpenService = NextOpenService.NONE;
						}
					}
				});
			}

			@Override
			public void onShowMapFinished(int eventId, int resultCode, MapInfo mapInfo) {
				super.onShowMapFinished(eventId, resultCode, mapInfo);
				// This is set on the callback thread before posting, so it is already true when
				// onMapShown runs.
				mIsOnShowMap = true;
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						onMapShown();
						// A passed point is used once and then cleared. While the linked action
						// observer exists, the point is only stored in mSelectPoint and not
						// selected yet.
						if (mPassedSelectPoint != null) {
							if (mPassedSelectPoint.getIsEnable()) {
								mSelectPoint = mPassedSelectPoint;
								if (mMyLinkedActionPreparedNotificationObserver == null) {
									selectPoint();
								}
							} else {
								showNotificationOns(getString(R.string.nav_hmi_toast_failure_geoCoordinates));
							}
							mPassedSelectPoint = null;
						}
					}
				});
				// This removes the whole listener after the first shown map, so later create and
				// delete callbacks are no longer received here.
				NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
			}

			@Override
			public void onDeleteMapFinished(int eventId, int resultCode, MapInfo info) {
				mIsOnShowMap = false;
			}

		});

		Context context = getContext();
		if (context != null) {
			// This runs once per version change. The stored version is updated first, then the
			// "don't show next time" choice is reset, deprecated icon cache is removed and the map
			// scale is migrated.
			if (isApplicationUpdated(context)) {
				AppPreferences.AppVersion appVersion = AppPreferences.getAppVersion(context);
				appVersion.version = getVersionName(context);
				AppPreferences.saveAppVersion(context, appVersion);

				// 「次回以降、表示しない」を無効にする
				AppPreferences.GuidanceAlertDialogState dialogState = AppPreferences.getGuidanceAlertDialogState(context);
				dialogState.notDisplayNextTime = false;
				AppPreferences.saveGuidanceAlertDialogState(context, dialogState);

				PointIconCache.clearDeprecatedImageFromCache(context); // 非推奨となった画像キャッシュファイルを削除する
				AppPreferences.migrateMapScale(context);
			}
		} else {
			HmiLog.warn(TAG, "context is null at onCreate");
		}

		FavoritePointManager.addHomeInfoListener(new FavoritePointManager.HomeInfoListener() {
			@Override
			public void onHomeInfoChanged(boolean isInitialized) {
				// Home info changes rebuild the default menu and refresh the list. They are
				// skipped with an error log if the menu or context is already gone.
				runOnUiThreadWithFailSafe(new Runnable() {
					@Override
					public void run() {
						HomeMenu homeMenu = getHomeMenu();
						Context context = getContext();
						if ((homeMenu != null) && (context != null)) {
							homeMenu.recreateDefaultMenu(context);
							BaseAdapter adapter = getHomeMenuListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								HmiLog.error(TAG, "adapter is null at onHomeInfoChanged#run");
							}
						} else {
							HmiLog.error(TAG, "homeMenu or context is null at onHomeInfoChanged#run:" + homeMenu);
						}
					}
				});
			}
		});

		HmiLog.exit();
	}

	@Override
	public void onCreateHomeMenu(HomeMenu homeMenu) {
		// 利用規約のURLの指定がない場合は、メニューを削除する
		if (mServiceTermUrl == null) {
			homeMenu.remove(homeMenu.findItem(90013));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HmiLog.enter();

		View rootView = inflater.inflate(R.layout.nav_hmi_fragment_navi, container, false);

		DrawerLayout drawerLayout = rootView.findViewById(R.id.drawer_layout);

		Context contextForDrawerLayout = getContext();
		if (contextForDrawerLayout != null) {
			drawerLayout.setScrimColor(CompatUtils.getColorCompat(contextForDrawerLayout, R.color.nav_hmi_drawer_scrimColor));
		} else {
			HmiLog.error(TAG, "contextForDrawerLayout is null at View OnCreateView");
		}
		// The drawer cannot be opened by swiping. Opening it notifies EventManager and prepares
		// the home menu.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				EventManager.getInstance().notifyHomeMenuOpened();
				notifyPrepareHomeMenu();
			}
		});

		initHomeMenu(rootView);
		if (savedInstanceState != null) {
			// The menu is not reopened here. isNeedMenuOpen records the request for later.
			if (savedInstanceState.getBoolean("1", false)) {
				isNeedMenuOpen = true;
			}
		}

		Context createViewContext = getContext();
		if (createViewContext != null) {
			PointIconCache.createSdlPointImages(createViewContext);
		}

		HmiLog.exit();
		return rootView;
	}
}
