/*
 * Shows the maintenance menu as a preference screen inflated from service_diag_menu. Its entries
 * get click listeners that open the log dump, platform debug or development screens, and the
 * device ID entry shows the Android ID as its title. The static checkShowDevelopmentDiagFragment
 * lets callers swap a shown LogDumpDiagFragment for a DevelopmentDiagFragment. mTouchCounter is
 * reset to 0 on every resume.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import jp.co.ralmetro.navi.R;

/**
 * 保守点検メニュー表示
 */
public class ServiceDiagFragment extends PreferenceFragmentCompat {
    public static final String TAG = ServiceDiagFragment.class.getSimpleName();

    Integer                         mTouchCounter = 0;
    final Integer                   DEVELOP_DIAG_MODE = 7;
    PlatformDebugDiagFragment       mPlatformDebug = null;

    public ServiceDiagFragment() {
        // UIスレッド以外から生成された場合は、UIスレッドでPlatformDebugDiagFragmentをインスタンス化する
        if (Looper.getMainLooper() == Looper.myLooper()){
            mPlatformDebug = new PlatformDebugDiagFragment();
        }else{
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new PlatformDebugFragmentTask(this));
        }
    }

    /**
     * 表示中のFragmentがLogDumpDiagFragmentの場合、開発者向けデバッグ画面を表示
     */
    public static void checkShowDevelopmentDiagFragment(Fragment fragment
                                                        , int fragmentId, FragmentTransaction transaction) {
        // LogDumpDiagFragmentの場合のみ開発者向けメニュー画面へ遷移する。
        if (fragment instanceof LogDumpDiagFragment) {
            DevelopmentDiagFragment developmentDiagActivity = new DevelopmentDiagFragment();
            // The replacement goes into container fragmentId and is pushed on the back stack, so
            // Back returns to the log dump screen. The transaction is committed here, so callers
            // must not commit it again.
            transaction.replace(fragmentId, developmentDiagActivity);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private void initView() {

        // ログダンプ画面起動
        getPreferenceScreen().findPreference(getString(R.string.diag_menu_log_dump_key))
                .setOnPreferenceClickListener(new LogDumpClickListener(this));
        // プラットフォームデバッグ
        getPreferenceScreen().findPreference(getString(R.string.diag_menu_platform_debug_key))
                .setOnPreferenceClickListener(new PlatformDebugOpenListener(this));
        // -- AndroidIDを取得しタイトルとして表示
        Preference prefDeviceId = getPreferenceScreen()
                .findPreference(getString(R.string.setting_system_device_id_key));
        // ANDROID_ID is read through the host activity's content resolver, so requireActivity
        // needs the fragment to be attached at this point.
        String deviceId = Settings.Secure.getString(
                requireActivity().getContentResolver()
                , Settings.Secure.ANDROID_ID);
        prefDeviceId.setTitle(deviceId);
        // デバイスIDタップ時のリスナー
        prefDeviceId.setOnPreferenceClickListener(new DevelopDiagOpenListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences must be inflated before initView runs, because its findPreference lookups
        // would otherwise find nothing and the listener calls would fail.
        addPreferencesFromResource(R.xml.service_diag_menu);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTouchCounter = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().setTitle(R.string.service_diag_menu_title);
    }
}
