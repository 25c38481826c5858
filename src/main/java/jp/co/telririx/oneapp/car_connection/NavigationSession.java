/*
 * Car app session that builds the first screen of each connection. onCreateScreen records the
 * launching intent, the keyguard lock state and whether the app has tasks, then asks the
 * registered EventListener for a screen. If no listener is set, or the listener returns null, it
 * shows a RootScreen, whose text depends on lock state and OS version, and launches the phone
 * app's main activity. Configuration changes, new intents and session destruction are forwarded to
 * the listener. Screens built here remove themselves from the ScreenManager when they stop.
 */
package jp.co.telririx.oneapp.car_connection;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.telririx.oneapp.car_connection.log.LogUtil;

class NavigationSession extends Session {

  private static final String TAG = NavigationSession.class.getSimpleName();
  /**
   * Used to start the phone activity on SDK levels above UPSIDE_DOWN_CAKE.
   */
  private final NavigationCarAppService carAppService;

  /**
   * Callbacks the session hands its work to. The listener may be unset, so every call site checks
   * for null.
   */
  interface EventListener {

    Screen createScreen(Intent intent);

    void onConfigurationChanged(Configuration configuration);

    void onNewIntent2(Intent intent);

    void onDestroyed();
  }

  NavigationSession(NavigationCarAppService carAppService) {
    // Field initializers run before this body, so sessionObserver is already non-null when it is
    // registered.
    getLifecycle().addObserver(sessionObserver);
    this.carAppService = carAppService;
  }

  private EventListener eventListener = null;
  private Intent intent = null;
  /**
   * Filled in by onCreateScreen. Until the first call they stay false, and intent stays null.
   */
  private Boolean deviceLocked = false;
  private Boolean hasAppTasks = false;
  /**
   * setFlag only ever stores true, so a present key means the flag is set. Keys are never removed.
   */
  private final Map flags = new HashMap<>();

  public Intent getIntent() {
    return intent;
  }

  public Boolean getHasAppTasks() {
    return hasAppTasks;
  }

  public Boolean getDeviceLocked() {
    return deviceLocked;
  }

  /**
   * True when ActivityManager reports at least one task for this app.
   */
  private boolean hasRunningAppTasks() {
    ActivityManager am = (ActivityManager) getCarContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.AppTask> list = am.getAppTasks();
    return !list.isEmpty();
  }

  private void startMobileApp() {
    // This local name shadows the class constant. The class TAG is passed explicitly as the log
    // tag, and this one serves as the method label.
    final String TAG = "startMobileApp";

    LogUtil.logDebug(NavigationSession.TAG, TAG, "[CarConnection] start");

    try {
      // Resolved by name at runtime. If the class is absent, the catch below logs the error and no
      // activity is started.
      Class<?> mobileMainActivity = Class.forName("jp.co.telririx.tlbsapp.activity.MainActivity");
      Intent mainActivityIntent = new Intent(getCarContext(), mobileMainActivity);

      // On API 33 and higher, the default display's state is sent as the "screen_status" extra.
      // This is skipped if that display is null.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        DisplayManager displayManager = (DisplayManager) getCarContext().getSystemService(Context.DISPLAY_SERVICE);
        Display d = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if(d != null) {
          mainActivityIntent.putExtra("screen_status", d.getState());
          LogUtil.logDebug(NavigationSession.TAG, TAG, "[CarConnection] Screen status：" + d.getState());
        }
      }

      mainActivityIntent.putExtra("service_type", "car_connection_service");
      // NEW_TASK is required when starting an activity from a non-activity context such as the car
      // context or a service.
      mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // Up to API 34 the car context starts the activity; above that, the service starts it.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        LogUtil.logDebug(NavigationSession.TAG, TAG, "[CarConnection] Activity started on Android 14 or lower.");
        getCarContext().startActivity(mainActivityIntent);
      } else {
        LogUtil.logDebug(NavigationSession.TAG, TAG, "[CarConnection] Activity started on Android 15 or higher.");
        carAppService.startActivity(mainActivityIntent);
      }

      LogUtil.logDebug(NavigationSession.TAG, TAG, "[CarConnection] end");
    } catch (ClassNotFoundException e) {
      LogUtil.logError(NavigationSession.TAG, TAG, Objects.requireNonNull(e.getMessage()));
    }
  }

  /**
   * Logs each session lifecycle state. Only onDestroy does more, notifying the listener.
   */
  private final LifecycleObserver sessionObserver = new DefaultLifecycleObserver() {

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
      LogUtil.logDebug(TAG, "session - onCreate", "");
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
      LogUtil.logDebug(TAG, "session - onStart", "");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
      LogUtil.logDebug(TAG, "session - onResume", "");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
      LogUtil.logDebug(TAG, "session - onPause", "");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
      LogUtil.logDebug(TAG, "session - onStop", "");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
      LogUtil.logDebug(TAG, "session - onDestroy", "");
      if(eventListener != null) {
        eventListener.onDestroyed();
      }
    }
  };

  public void setFlag(String tag) {
    flags.put(tag, true);
  }

  /**
   * The caution screen is pushed before it is returned, so the caller does not push it again. Its
   * observer removes it from the ScreenManager in onStop, so it does not linger in the stack once
   * it leaves view.
   */
  public Screen createCautionScreen() {
    final Screen cautionScreen = new CautionScreen(getCarContext());
    ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
    screenManager.push(cautionScreen);
    cautionScreen.getLifecycle().addObserver(new DefaultLifecycleObserver() {

      @Override
      public void onCreate(@NonNull LifecycleOwner owner) {
        LogUtil.logDebug(TAG, "caution screen - onCreate", "");
      }

      @Override
      public void onStart(@NonNull LifecycleOwner owner) {
        LogUtil.logDebug(TAG, "caution screen - onStart", "");
      }

      @Override
      public void onResume(@NonNull LifecycleOwner owner) {
        LogUtil.logDebug(TAG, "caution screen - onResume", "");
      }

      @Override
      public void onPause(@NonNull LifecycleOwner owner) {
        LogUtil.logDebug(TAG, "caution screen - onPause", "");
      }

      @Override
      public void onStop(@NonNull LifecycleOwner owner) {
        LogUtil.logDebug(TAG, "caution screen - onStop", "");
        ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
        screenManager.remove(cautionScreen);
      }

      @Override
      public void onDestroy(@NonNull LifecycleOwner owner) {
        LogUtil.logDebug(TAG, "caution screen - onDestroy", "");
      }
    });
    return cautionScreen;
  }

  @Override
  public void onCarConfigurationChanged(@NonNull Configuration newConfiguration) {
    LogUtil.logDebug(TAG, "onCarConfigurationChanged", newConfiguration.toString());
    if (eventListener != null) {
      eventListener.onConfigurationChanged(newConfiguration);
    }
  }

  @Override
  public Screen onCreateScreen(Intent intent) {
    LogUtil.logDebug(TAG, "onCreateScreen", intent.toString());
    // The intent, lock state and task presence are stored before the listener runs. The getters
    // therefore already reflect this connection inside createScreen.
    this.intent = intent;

    KeyguardManager keyguardManager = (KeyguardManager) getCarContext().getSystemService(Context.KEYGUARD_SERVICE);
    deviceLocked = keyguardManager.isKeyguardLocked();
    LogUtil.logDebug(TAG, "onCreateScreen", "deviceLocked :" + deviceLocked);

    // Computed before startMobileApp below, so it reflects tasks that existed before any launch
    // from this method.
    hasAppTasks = hasRunningAppTasks();

    Screen screen = null;
    if (eventListener != null) {
      screen = eventListener.createScreen(intent);
      if (screen == null) {
        LogUtil.logError(TAG, "onCreateScreen", "onCreateScreen ret null.");
      }
    }

    // Fall back to the root screen and launch the phone app
    if (screen == null) {
      screen = createRootScreen();

      // This copy is effectively final, so the anonymous observer can remove this exact screen in
      // onStop.
      final Screen finalScreen = screen;
      screen.getLifecycle().addObserver(new DefaultLifecycleObserver() {

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
          LogUtil.logDebug(TAG, "screen - onCreate", "");
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
          LogUtil.logDebug(TAG, "screen - onStart", "");
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
          LogUtil.logDebug(TAG, "screen - onResume", "");
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
          LogUtil.logDebug(TAG, "screen - onPause", "");
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
          LogUtil.logDebug(TAG, "screen - onStop", "");
          ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
          screenManager.remove(finalScreen);
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
          LogUtil.logDebug(TAG, "screen - onDestroy", "");
        }
      });

      // The phone app is launched only on this fallback path, never when the listener supplies a
      // screen.
      startMobileApp();
    }

    return screen;
  }

  @Override
  public void onNewIntent(@NonNull Intent intent) {
    LogUtil.logDebug(TAG, "onNewIntent", intent.toString());

    if (eventListener != null) {
      eventListener.onNewIntent2(intent);
    }
  }

  private Screen createRootScreen() {
    String buttonText = getCarContext().getString(R.string.ccn_androidauto_root_screen_text);
    // Below API 33, a locked device gets the locked-device text instead of the default. On API 33
    // and higher, the default text is used regardless of lock state.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      if(deviceLocked) {
        buttonText = getCarContext().getString(R.string.ccn_androidauto_root_screen_device_locked_text);
      }
    }
    return new RootScreen(getCarContext(), buttonText);
  }

  /**
   * Boolean.TRUE.equals gives false both for an absent tag, which yields null, and for any value
   * other than true.
   */
  public boolean isFlagSet(String flag) {
    boolean ret = false;
    try {
      ret = Boolean.TRUE.equals(flags.get(flag));
    } catch (NullPointerException ignored) {
    }
    return ret;
  }

  public void setEventListener(EventListener listener) {
    eventListener = listener;
  }

  /**
   * Pushes onto the host's screen stack without attaching an observer, unlike the caution and root
   * screens, so removing it is left to the caller.
   */
  public void pushScreen(Screen screen) {
    final ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
    screenManager.push(screen);
  }
}
