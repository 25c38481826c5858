/*
 * Opens a URI in a Custom Tab, preferring an installed Chrome channel over other browsers that
 * expose a Custom Tabs service. start binds the service, builds the intent from the current
 * session, picks a package through chromePackage, then launches the URL. The connection callback
 * stores the client and session only when the service connects, so a builder call made before then
 * receives a null session. stop, or a service disconnect, unbinds and clears connection, client
 * and session. customTabsPackages is refreshed on every chromePackage read and reused by start's
 * fallback branch.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import unnamed.Const

internal class CustomTabsController(private val activity: Activity) {

    private val TAG: String = CustomTabsController::class.java.name

    // Custom Tabsの利用が可能なChrome/CustomTabsが対応しているパッケージ名
    private val chromePackages = listOf(
        "com.android.chrome", "com.chrome.beta", "com.chrome.dev",
        "com.chrome.canary", "com.google.android.apps.chrome"
    )

    // CustomTabsServiceへの接続・切断を受け取る接続オブジェクト
    private var connection: CustomTabsServiceConnection? = null

    // Custom Tabとアプリ間のインターフェースを扱うClientオブジェクト
    private var client: CustomTabsClient? = null

    // ChromeやCustom Tabsと連携するためのセッションとなるオブジェクト
    private var session: CustomTabsSession? = null

    // Custom Tabsを表示可能なアプリケーションの一覧
    private var customTabsPackages: List<ResolveInfo>? = null

    // Custom Tabsの接続コールバック
    private fun bindCustomTabsService() {
        Log.d(TAG, "bindCustomTabsService")
        // Binding happens once until unbindCustomTabsService clears connection, so repeated start
        // calls do not create a second connection.
        if (connection != null) {
            return
        }
        // Binds to the package named by Const.CHROME_PACKAGE_NAME, which is not necessarily the
        // package later chosen to show the tab.
        connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(
                componentName: ComponentName,
                customTabsClient: CustomTabsClient
            ) {
                Log.d(TAG, "connect")
                client = customTabsClient
                client?.apply {
                    // Warms up the browser with flags 0, then opens a session with an empty
                    // callback; that session feeds the next CustomTabsIntent.Builder.
                    warmup(0)
                    session = newSession(object : CustomTabsCallback() {})
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                Log.d(TAG, "disconnect")
                // Clearing the state here lets the next start bind again from scratch.
                unbindCustomTabsService()
            }
        }
        CustomTabsClient.bindCustomTabsService(
            activity,
            Const.CHROME_PACKAGE_NAME.value,
            connection!!
        )
    }

    // Google Chrome が利用可能な場合は、Custom Tabsの利用が可能なGoogle Chromeを使う
    // Chrome以外が利用可能な場合はリストの先頭
    private// サポートされているパッケージのリストをループして、ネイティブにインストールされている最初のパッケージを探す
    val chromePackage: String?
        get() {
            // Reading this property has a side effect: it refreshes customTabsPackages, which
            // start's fallback branch then reads.
            customTabsPackages = getCustomTabsPackages(activity)
            customTabsPackages?.forEach { customTabsPackage ->
                Log.d(TAG, "CustomTabPackageName :" + customTabsPackage.activityInfo.packageName)
            }
            // chromePackages order sets the preference; with both com.chrome.beta and
            // com.android.chrome installed, com.android.chrome is returned. With no supporting
            // browsers every iteration is skipped and the result is null.
            chromePackages.forEach { caller ->
                if (customTabsPackages.isNullOrEmpty()) return@forEach
                if (customTabsPackages?.map { it.activityInfo.packageName }?.contains(caller) == true) return caller
            }
            return null
        }

    // CUSTOM TAB をサポートしているブラウザアプリのリストを取得します
    private fun getCustomTabsPackages(context: Context): List<ResolveInfo> {
        // Collects every browser activity, then keeps only those whose package also resolves a
        // Custom Tabs service; an empty list means no browser supports Custom Tabs.
        val pm = context.packageManager
        // 一般的なHTTP URLをWebブラウザで開くActivityを取得するIntentを生成
        val view = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // すべてのWebブラウザを検索
        val pkgActivities = pm.queryIntentActivities(view, PackageManager.MATCH_ALL)
        val customTabs = mutableListOf<ResolveInfo>()

        // Custom Tabsに対応しているかどうかを確認
        for (info in pkgActivities) {
            // このパッケージに対するService確認用のIntentを生成
            val intent = Intent()
                .setAction(ACTION_CUSTOM_TABS_CONNECTION)
                .setPackage(info.activityInfo.packageName)
            // A non-null result means this package declares a service for
            // ACTION_CUSTOM_TABS_CONNECTION.
            if (pm.resolveService(intent, 0) != null) {
                customTabs.add(info)
            }
        }

        // リストで返却
        return customTabs.toList()
    }

    // CUSTOM TAB との接続を切断する
    private fun unbindCustomTabsService() {
        Log.d(TAG, "unbindCustomTabsService")
        connection?.let {
            // Unbinds through the same activity that bound; connection is nulled only when one
            // existed, so calling this twice is harmless.
            activity.unbindService(it)
            connection = null
        }
        client = null
        session = null
    }

    fun start(uri: Uri) {
        Log.d(TAG, "start: uri=$uri")
        // Custom Tabに接続してパッケージ名を取得
        bindCustomTabsService()
        // URLを開くためのCustomTabs用のIntentを生成
        val customTabsIntent = CustomTabsIntent.Builder(session).build()
        // Must run after the builder and before the else branch, since that branch relies on the
        // list this read refreshes.
        val packageName = chromePackage

        if (packageName != null) {
            Log.d(TAG, "packageNames = $packageName")
            customTabsIntent.intent.setPackage(packageName)
        } else {
            // Falls back to the first supporting browser; if none exists, no package is set and
            // the system resolves the URI itself.
            customTabsPackages?.takeIf { it.isNotEmpty() }?.let {
                Log.d(TAG, "customTabsPackages[0] = ${it[0].activityInfo.packageName}")
                customTabsIntent.intent.setPackage(customTabsPackages!![0].activityInfo.packageName)
            }
        }


        // 指定されたURLにアクセスするためのCustomTabsActivityを生成
        customTabsIntent.launchUrl(activity, uri)

    }

    /**
     * Releases the service binding; a later start binds again.
     */
    fun stop() {
        Log.d(TAG, "stop")
        unbindCustomTabsService()
    }

}
