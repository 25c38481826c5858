/*
 * A singleton that gathers device and app identity strings for the platform layer: the ANDROID_ID,
 * the network operator code, and the app's label, package name and version name. It also supplies
 * the model, OS release, a fixed SDK version string and a build type code. initialize(Context)
 * must run before the cached getters return anything other than null; the model and OS release are
 * read from Build on every call instead.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * プラットフォームからのデバイス情報取得のJavaレイヤーラッパークラス
 */
class DeviceInfoGetter {

    private static final String TAG = "DeviceInfoGetter";

    /// ビルド
    private static final int SPAL_IF_SDK_BUILD_TYPE_DEBUG = 0; // デバッグ
    private static final int SPAL_IF_SDK_BUILD_TYPE_RELEASE = 1;// リリース
    private static final int SPAL_IF_SDK_BUILD_TYPE_PRODUCTION = 2; // プロダクション

    private static final DeviceInfoGetter sInstance = new DeviceInfoGetter();

    /**
     * Cached values stay null until initialize fills them, and each one remains null if its own
     * lookup fails.
     */
    private String mDeviceId           = null;
    private String mOperatorCode       = null;
    private String mApplicationName    = null;
    private String mApplicationID      = null;
    private String mApplicationVersion = null;

    static {
        // Runs after sInstance is assigned, because static initializers run in textual order; the
        // constructor's nativeActivateObject therefore runs before nativeActivateClass.
        nativeActivateClass();
    }

    /**
     * コンストラクタ
     */
    private DeviceInfoGetter() {
        nativeActivateObject();
    }

    /**
     * アプリケーション ID取得
     */
    private void getApplicationIDInit(Context context) {
        this.mApplicationID = context.getPackageName();
    }

    /**
     *  アプリケーション名取得
     */
    private void getApplicationNameInit(Context context) {

        String applicationName;
        String packageName = context.getPackageName();

        try {
            PackageManager packageManager = context.getPackageManager();

            // The label comes from the app's ApplicationInfo and can be localized; GET_META_DATA
            // also loads that info's meta-data bundle.
            applicationName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
            this.mApplicationName = applicationName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the field stays null, so a later initialize call tries again.
            applicationName = e.getLocalizedMessage();
        }
    }

    /**
     *  アプリケーション バージョン取得
     */
    private void getApplicationVersionInit(Context context) {

        String applicationVersion;
        String packageName = context.getPackageName();

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);

            // versionName can itself be null when the manifest sets none; the field then stays
            // null and is retried on the next initialize.
            applicationVersion = info.versionName;
            this.mApplicationVersion = applicationVersion;
        } catch (PackageManager.NameNotFoundException e) {
            applicationVersion = e.getLocalizedMessage();
        }
    }

    // インスタンス取得
    public static DeviceInfoGetter getInstance() {
        return sInstance;
    }

    // アプリケーション ID 取得
    public String getApplicationID() {
        return mApplicationID;
    }

    // アプリケーション 名取得
    public String getApplicationName() {
        return mApplicationName;
    }

    // アプリケーション バージョン 取得
    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    // デバイスID取得
    public String getDeviceId() {
        return mDeviceId;
    }

    // ビルド種別取得
    public int getSDKBuildType() {

        // Returns 2, the production code, whatever kind of build the app actually is.
        return SPAL_IF_SDK_BUILD_TYPE_PRODUCTION;
    }

    // デバイス機種取得
    public String getModel() {
        return Build.MODEL;
    }

    // 事業者コード取得
    public String getOperatorCode() {
        return mOperatorCode;
    }

    // OSバージョン取得
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // SDKバージョン取得
    public String getSDKVersion() {

        return "7.1.59129";
    }

    //初期化
    public void initialize(Context context){

        // Each field is filled only while it is null, so a second call with another Context keeps
        // the earlier values.
        if (this.mDeviceId == null) {
            this.mDeviceId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (this.mOperatorCode == null) {
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkOperator gives the MCC+MNC digits of the registered network, or an empty
            // string when there is none; the empty case is stored as "none".
            this.mOperatorCode = telephonyManager.getNetworkOperator();

            if (this.mOperatorCode.isEmpty()) {
                this.mOperatorCode = "none";
            }
        }
        if (this.mApplicationName == null) {
            this.getApplicationNameInit(context);
        }
        if (this.mApplicationID == null) {
            this.getApplicationIDInit(context);
        }
        if (this.mApplicationVersion == null) {
            this.getApplicationVersionInit(context);
        }
    }
    private static native void nativeActivateClass();
    private native void nativeActivateObject();
}
