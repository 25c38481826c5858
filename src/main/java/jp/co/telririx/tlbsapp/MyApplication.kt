/*
 * Sets up the application process. onCreate installs a Timber logging tree, starts AppsFlyer
 * attribution and deep-link handling only on Android 9 (API 28) and above, then starts Koin with
 * one module. The AppsFlyer setup registers a deep-link listener that sends deferred links on as
 * an app-only broadcast, plus a conversion listener that only logs. The Koin module declares
 * singletons for the repository and three local data sources, and factories for eight view models
 * whose constructor arguments Koin resolves with get(). Two top-level safe helpers pack two or
 * three nullable values into a Pair or Triple only when none of them is null.
 */
package jp.co.telririx.tlbsapp

import android.app.Application
import android.content.Intent
import android.os.Build
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.repository.local.CommonLocationInfoDataSource
import jp.co.telririx.tlbsapp.repository.local.EVModeDataSource
import jp.co.telririx.tlbsapp.repository.local.HomeInfoDataSource
import jp.co.telririx.tlbsapp.utils.ReleaseLogTree
import jp.co.telririx.tlbsapp.viewmodel.AgreementViewModel
import jp.co.telririx.tlbsapp.viewmodel.BillingViewModel
import jp.co.telririx.tlbsapp.viewmodel.ExternalLinkViewModel
import jp.co.telririx.tlbsapp.viewmodel.InitViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import jp.co.telririx.tlbsapp.viewmodel.ShowPreLoginDialogViewModel
import jp.co.telririx.tlbsapp.viewmodel.SplashViewModel
import jp.co.telririx.tlbsapp.viewmodel.TopViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber
import kotlin.Pair
import kotlin.Triple

class MyApplication : Application() {

    //Appsflyer Start
    var conversionData: Map<String, Any>? = null
    //Appsflyer End

    override fun onCreate() {
        super.onCreate()
        // The tree is planted first so the AppsFlyer log messages that follow reach it.
        Timber.plant(ReleaseLogTree())

        // Below API 28 startAppsFlyer is skipped entirely, so those devices get no deep-link
        // broadcast and no attribution logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            startAppsFlyer()
        }

        // appModule is a property initialized at construction, so it already exists here even
        // though it is declared further down.
        startKoin {
            androidContext(this@MyApplication)
            modules(listOf(appModule))
        }
    }

    //Appsflyer Start
    private fun startAppsFlyer() {
        Timber.tag("AppsFlyerOneLink").i("Start AppsFlyer Setting")
        val appsflyer = AppsFlyerLib.getInstance()
        appsflyer.setDebugLog(true)
        appsflyer.setMinTimeBetweenSessions(0)
        appsflyer.setAppInviteOneLink("YOUR_ONELINK_TEMPLATE_ID")
        // The listener is subscribed before init and start so it is in place when a deep-link
        // result comes back.
        appsflyer.subscribeForDeepLink(object : DeepLinkListener {
            override fun onDeepLinking(deepLinkResult: DeepLinkResult) {
                when (deepLinkResult.status) {
                    DeepLinkResult.Status.FOUND -> {
                        Timber.tag("AppsFlyerOneLink").i("There is a deep link")

                        val deepLinkObj: DeepLink = deepLinkResult.deepLink
                        // If building the log text throws, the callback returns early and no
                        // broadcast is sent.
                        try {
                            Timber.tag("AppsFlyerOneLink").d("DeepLink data: $deepLinkObj")
                        } catch (e: Exception) {
                            Timber.tag("AppsFlyerOneLink").d("DeepLink data is null")
                            return
                        }

                        // Deferred deep links are handed on to the app's own receiver
                        if (deepLinkObj.isDeferred == true) {
                            // isDeferred is compared with true, so a null value is treated like
                            // false and nothing is broadcast.
                            Timber.tag("AppsFlyerOneLink").i("This isDeferred Deep Link")
                            // The intent carries only the DeepLink's toString() text under
                            // deepLinkObj, and setPackage limits delivery to receivers in this
                            // app's own package.
                            val ACTION_DEEP_LINK = "jp.co.telririx.tlbsapp.DEFERRED"
                            sendBroadcast(Intent(ACTION_DEEP_LINK).also { intent ->
                                intent.putExtra(
                                    "deepLinkObj",
                                    deepLinkObj.toString()
                                )
                                intent.setPackage(packageName)
                            })
                        }

                    }
                    DeepLinkResult.Status.NOT_FOUND -> Timber.tag("AppsFlyerOneLink")
                        .i("Not Deep link")
                    else -> {
                        // Any status other than FOUND and NOT_FOUND only logs the error object.
                        val dlError = deepLinkResult.error
                        Timber.tag("AppsFlyerOneLink").e("Deep link data error: $dlError")
                    }
                }
            }
        })

        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>?) {
                if (conversionDataMap != null) {
                    val status = conversionDataMap["af_status"]
                    Timber.tag("AppsFlyerOneLink").d("::$status")
                    // Only the exact text Non-organic takes the first branch; a missing af_status
                    // is null, whose toString() gives "null", so it logs the deep-link message.
                    if (status.toString() == "Non-organic") {
                        Timber.tag("AppsFlyerOneLink").i("Normal Installation")
                    } else {
                        Timber.tag("AppsFlyerOneLink").i("Installing from a deep link")
                    }
                } else {
                    Timber.tag("AppsFlyerOneLink").e("Conversion Error")
                }
            }

            override fun onConversionDataFail(errorMessage: String?) {
                // A null message logs nothing.
                if (errorMessage != null) {
                    Timber.tag("AppsFlyerOneLink").e(errorMessage)
                }
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
                Timber.tag("AppsFlyerOneLink").d("onAppOpenAttribution: This is fake call.")
            }

            override fun onAttributionFailure(errorMessage: String?) {
                Timber.tag("AppsFlyerOneLink").e("%s%s", "error onAttributionFailure : ", errorMessage)
            }
        }
        val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"

        // init registers the conversion listener, and start then begins the session with the same
        // key and a request listener that only logs the outcome.
        appsflyer.init(AF_DEV_KEY, conversionListener, this)
        appsflyer.start(this, AF_DEV_KEY, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Timber.tag("AppsFlyerOneLink").i("Success AppsFlyer Setting")
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                Timber.tag("AppsFlyerOneLink")
                    .e("AppsFlyer Fail:\nError code: $errorCode\nError description: $errorDesc")
            }
        })
    }
    //Appsflyer End

    private val appModule = module {
        // Each single gives one shared instance for the Koin context, and each get() is resolved
        // by type from the registered definitions.
        single { DataRepository(get()) }
        single { HomeInfoDataSource(get()) }
        single { CommonLocationInfoDataSource(get()) }
        single { EVModeDataSource(get()) }
        // viewModel definitions create a new instance for each owner instead of one shared object;
        // MainViewModel takes four resolved dependencies, and the last three take none.
        viewModel { MainViewModel(get(), get(), get(), get()) }
        viewModel { SplashViewModel(get()) }
        viewModel { TopViewModel(get()) }
        viewModel { AgreementViewModel(get()) }
        viewModel { InitViewModel(get()) }
        viewModel { BillingViewModel() }
        viewModel { ShowPreLoginDialogViewModel() }
        viewModel { ExternalLinkViewModel() }

    }
}

/**
 * Example: safe(1, null) returns null and safe(1, "a") returns Pair(1, "a"), so safe(a, b)?.let {
 * (x, y) -> ... } gives non-null x and y.
 */
fun <T1: Any, T2: Any> safe(t1: T1?, t2: T2?): Pair<T1, T2>? =
    if (t1 != null && t2 != null) Pair(t1,t2) else null

/**
 * The same rule for three values: any null among them makes the result null.
 */
fun <T1: Any, T2: Any, T3: Any> safe(t1: T1?, t2: T2?, t3: T3?): Triple<T1, T2, T3>? =
    if (t1 != null && t2 != null && t3 != null) Triple(t1,t2,t3) else null
