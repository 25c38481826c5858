package jp.co.telririx.oneapp.car_connection;

import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.car.app.CarAppService;
import androidx.car.app.Session;
import androidx.car.app.validation.HostValidator;

import jp.co.telririx.oneapp.car_connection.log.LogUtil;

/**
 * The navigation car app service that the Android Auto host binds. It hands itself to the
 * registered listener when created, and each new session to the session listener.
 */
public final class NavigationCarAppService extends CarAppService {

    private static final String TAG = NavigationCarAppService.class.getSimpleName();

    interface OnCreateCarAppServiceListener {
        void onCreateCarAppService(NavigationCarAppService service);
    }

    interface OnSessionCreateListener {
        void onCreateSession(NavigationSession session);
    }

    private static OnCreateCarAppServiceListener createListener = null;
    private OnSessionCreateListener sessionCreateListener = null;

    static void setOnCreateCarAppServiceListener(OnCreateCarAppServiceListener listener) {
        createListener = listener;
    }

    void setOnSessionCreateListener(OnSessionCreateListener listener) {
        sessionCreateListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug(TAG, "onCreate", "");
        if (createListener != null) {
            createListener.onCreateCarAppService(this);
        }
    }

    @NonNull
    @Override
    public HostValidator createHostValidator() {
        // Debug builds accept any host (the desktop head unit); release builds only the known hosts.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
        }
        return new HostValidator.Builder(getApplicationContext())
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build();
    }

    @NonNull
    @Override
    public Session onCreateSession() {
        LogUtil.logDebug(TAG, "onCreateSession", "");
        NavigationSession session = new NavigationSession(this);
        if (sessionCreateListener != null) {
            sessionCreateListener.onCreateSession(session);
        }
        return session;
    }
}
