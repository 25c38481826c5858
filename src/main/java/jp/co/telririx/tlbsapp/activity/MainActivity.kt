/*
 * Hosts the app's single container screen and routes launches, push messages and links from other
 * apps into the shared view models. The lifecycle callbacks set up analytics, Pinpoint and
 * broadcast receivers, then drive the splash, init and top fragment sequence through LiveData
 * events that observe() turns into fragment transactions on R.id.container. The `first` flag,
 * returned by MainViewModel.init, separates a fresh launch (splash, then InitFragment, then
 * TopFragment) from a return to a running instance, where only the init finish event is replayed.
 * procExternalServiceLinkage turns shared text, geo and map URLs, encoded route links and deep
 * links into coordinates or route bundles in TopViewModel's navi bundle. Navigation starts at once
 * only when topViewModel.isNaviStarted is true. In this class, fragment transactions happen only
 * inside the observers of changeRootFragmentEvent, addFragmentEvent and removeFragmentEvent;
 * everything else posts to those events.
 */
package jp.co.telririx.tlbsapp.activity

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.karte.android.KarteApp
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.tlbsapp.MyFirebaseMessagingService
import jp.co.telririx.tlbsapp.PushBroadcastReceiver
import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.SchedulerConst
import jp.co.telririx.tlbsapp.databinding.MainActivityBinding
import jp.co.telririx.tlbsapp.fragment.BillingFragment
import jp.co.telririx.tlbsapp.fragment.ExternalLinkFragment
import jp.co.telririx.tlbsapp.fragment.InitFragment
import jp.co.telririx.tlbsapp.fragment.ShowPreLoginDialogFragment
import jp.co.telririx.tlbsapp.fragment.SplashFragment
import jp.co.telririx.tlbsapp.fragment.TopFragment
import jp.co.telririx.tlbsapp.repository.local.AdIdDataSource
import jp.co.telririx.tlbsapp.repository.local.ConfigDataSource
import jp.co.telririx.tlbsapp.repository.local.EncryptedSharedPreferencesMigrator
import jp.co.telririx.tlbsapp.repository.local.GetServiceKeyList
import jp.co.telririx.tlbsapp.repository.local.QRCodeProcessing
import jp.co.telririx.tlbsapp.repository.local.UUIDCreate
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.local.model.NaviBundlePointPlan
import jp.co.telririx.tlbsapp.repository.local.model.PreLoginDialogInfo
import jp.co.telririx.tlbsapp.repository.remote.model.SendInfo
import jp.co.telririx.tlbsapp.utils.CheckAuthenticationStatus
import jp.co.telririx.tlbsapp.utils.EncryptAES256Util
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.utils.FireBaseOutPutLog
import jp.co.telririx.tlbsapp.utils.RegisterDeviceInfo
import jp.co.telririx.tlbsapp.viewmodel.AgreementViewModel
import jp.co.telririx.tlbsapp.viewmodel.BillingViewModel
import jp.co.telririx.tlbsapp.viewmodel.ExternalLinkViewModel
import jp.co.telririx.tlbsapp.viewmodel.InitViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import jp.co.telririx.tlbsapp.viewmodel.ShowPreLoginDialogViewModel
import jp.co.telririx.tlbsapp.viewmodel.SplashViewModel
import jp.co.telririx.tlbsapp.viewmodel.TopViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.IOException
import java.util.ArrayList
import java.util.Base64
import java.util.TreeMap

/**
 * The activity is also reachable from outside through the companion's getActivity(), and its
 * onDestroy ends the whole process, so one instance lives for the life of the process.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Holds process-wide state: one lazily built PinpointManager and a reference to the most
     * recently created activity.
     */
    companion object {
        private val TAG: String = MainActivity.javaClass.simpleName

        /**
         * PinpointManager instance.
         * getPinpointManager(Context)を先にコールする必要あり
         */
        var pinpointManager: PinpointManager? = null

        /**
         * Builds the PinpointManager on the first call and returns the cached instance on later
         * calls, so onCreate must call this before reading pinpointManager directly. The AWS
         * mobile client initialization reports only to the log, and the Pinpoint configuration is
         * created straight after it without waiting for that callback. Push token registration
         * runs asynchronously once the Firebase token arrives.
         */
        fun getPinpointManager(applicationContext: Context): PinpointManager? {
            if (pinpointManager == null) {
                val awsConfig = AWSConfiguration(applicationContext)
                // Both callbacks of this initialization only write a log line; neither success nor
                // failure changes what the method returns.
                AWSMobileClient
                    .getInstance()
                    .initialize(applicationContext, awsConfig, object : com.amazonaws.mobile.client.Callback<UserStateDetails> {
                        override fun onResult(userStateDetails: UserStateDetails) {
                            Timber.d("AWSMobileClient onResult: %s", userStateDetails.userState)
                        }

                        override fun onError(e: java.lang.Exception?) {
                            Timber.e("AWSMobileClient onError: %s", e)
                        }
                    })
                val pinpointConfig = PinpointConfiguration(
                    applicationContext,
                    AWSMobileClient.getInstance(),
                    awsConfig
                )
                // Assigned before the token request below, so the completion listener finds a
                // non-null manager when it calls registerDeviceToken.
                pinpointManager = PinpointManager(pinpointConfig)
                // On failure the listener logs the exception and returns, so the device token
                // stays unregistered until a later process start builds a new manager.
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener(OnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Log.w(TAG, "getInstanceId failed", task.exception)
                            return@OnCompleteListener
                        }
                        val token = task.result
                        Log.d(TAG, "Registering push notifications token")
                        pinpointManager?.notificationClient?.registerDeviceToken(token)
                    })
            }
            return pinpointManager
        }

        // singleton activity
        private var mainActivity: MainActivity? = null
        /**
         * Returns the instance stored by the last onCreate, or null before any activity of this
         * class has been created in the process.
         */
        fun getActivity(): MainActivity? {
            return mainActivity
        }

    }

    //****************** ViewBinding ***************//
    private var binding : MainActivityBinding? = null

    /**
     * Each view model is resolved by Koin's viewModel delegate on first access and scoped to this
     * activity, so the fragments that request the same types share these instances.
     */
    private val viewModel: MainViewModel by viewModel()
    private val splashViewModel: SplashViewModel by viewModel()
    private val topViewModel: TopViewModel by viewModel()
    private val initViewModel: InitViewModel by viewModel()
    private val billingViewModel: BillingViewModel by viewModel()
    private val agreementViewModel: AgreementViewModel by viewModel()
    private val showPreLoginDialogViewModel: ShowPreLoginDialogViewModel by viewModel()
    private val externalLinkViewModel: ExternalLinkViewModel by viewModel()

    /**
     * Helper objects owned by this activity; uuidCreate must run createUuid before getStoredUuid
     * is read, which onCreate and the splash start observer both do.
     */
    private val uuidCreate = UUIDCreate()
    private val getServiceKeyList = GetServiceKeyList()
    private val registerDeviceInfo = RegisterDeviceInfo()
    private val qRCodeProcessing = QRCodeProcessing()
    private val okHttpClient = OkHttpClient()

    /**
     * Assigned near the end of onCreate and read in onStop, which cannot run before onCreate has
     * finished.
     */
    lateinit var preferences: SharedPreferences

    /**
     * True only for a launch where MainViewModel.init reports a fresh start; the init finish
     * observer sets it back to false after TopFragment is installed, and setNaviStartFromMytMyl
     * reads it to decide whether checkRelationId can run now.
     */
    private var first = false

    private var intentFilter: IntentFilter? = null

    /**
     * Name of the point that the next procAfterGettingPointInf call adds to the navi bundle; it
     * also goes into the external-link log in both the success and the failure path.
     */
    private var locationName: String? = null

    //外部サービス連携用
    private var externalServiceLinkage: String? = null
    /**
     * Action of the last ACTION_SEND or text/plain intent, passed to the external-link log only.
     */
    private var intentAction: String? = null

    //FirebaseAnalytics
    private var firebaseAnalytics: FirebaseAnalytics? = null

    //FirebaseCrashlytics
    private var firebaseCrashlytics: FirebaseCrashlytics? = null

    //QRコード連携用
    private var qrCodeFlag = false
    /**
     * Set together with qrCodeFlag when a second-step QR link arrives; the init finish observer
     * posts it to qrStartEvent, and the qrStartEvent observer clears the flag.
     */
    private var qrUrl: Uri? = null

    /**
     * Receives messages through PushBroadcastReceiver, which is registered with this handler only
     * on a fresh launch. Every message, whatever its contents, starts navigation with a freshly
     * set navi bundle, unless init is still running.
     */
    var updateHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            Timber.d("Handler Get")
            Timber.d("foreground push")
            // initCheck is true only between the fresh-launch splash and the init finish event, so
            // a push that arrives during init is ignored here; both false and null let it through.
            if ((initViewModel.initCheck != true)) {
                topViewModel.setNaviBundle("1", null)
                Timber.d("foreground: %s", topViewModel.getNaviBundle())
                viewModel.startService("NAVI", topViewModel.getNaviBundle())
                topViewModel.postprocAfterNaviStart()
            }
        }
    }

    //Push通知用Broadcast
    private var pushReceiver: PushBroadcastReceiver? = null

    // 通知権限リクエストの結果は使用しない
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { }

    // ディファードディープリンク受信用
    private var deferredReceiver: BroadcastReceiver? = null

    // 広告IDのデータソース
    val adIdDataSource = AdIdDataSource()

    // 2回目以降のonStopかどうか
    private var isSecondOnStop = false

    /**
     * Order matters here: view binding and the encryption key list come first, the view models are
     * initialized before observe() registers its observers, and the static activity reference is
     * set before the splash event is posted. Pinpoint must exist before the endpoint and device
     * registration block, and the launch intent is read last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("create activity")
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseCrashlytics = FirebaseCrashlytics.getInstance()
        //****************** ViewBinding *****************//
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        /**
        AES暗号化の共通鍵リスト作成(ファイル読み込み必要)
         */
        EncryptAES256Util.encryptionKeyListCreate(this)

        /**
        EncryptedSharedPreferencesファイルの暗号化形式移行後、現行のファイルが存在すれば削除する
         */
        EncryptedSharedPreferencesMigrator().migrationEncryptedFiles(
            applicationContext,
            firebaseAnalytics!!
        )

        // Back presses are swallowed while the screen is locked, then offered to the current
        // screen listener, and only finish the activity when that listener is absent or returns
        // false.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.d("back press")
                if (viewModel.screenLocked) {
                    Timber.d("back press is not working")
                    return
                }

                Timber.d("back press is working")
                val eventListener = viewModel.eventListener
                // A listener that returns true has handled the back press itself, so the activity
                // stays open.
                if (eventListener != null && eventListener.onBackPressed()) {
                    Timber.d("back press is handled")
                    return
                }
                finish()
            }
        })

        // The return value decides the whole launch path below and in onStart, onResume and the
        // init observers.
        first = viewModel.init(this, topViewModel, billingViewModel, firebaseAnalytics!!, firebaseCrashlytics!!)
        billingViewModel.init(this)
        showPreLoginDialogViewModel.init(this)

        // イベントの監視をセット
        observe()

        // Runs after observe(), so any event the view model posts during activity creation already
        // has an observer.
        viewModel.onActivityCreate(this)

        getServiceKeyList.serviceKeyListCreate(this)

        // Published before the fragments run, so code that calls getActivity() from SplashFragment
        // onward gets this instance.
        mainActivity = this

        //init_first
        if (first) {
            // On a fresh launch the root is replaced with the splash screen, and initCheck blocks
            // foreground push navigation in updateHandler until the init finish event clears it.
            viewModel.changeRootFragmentEvent.postValue(Event(SplashFragment.newInstance()))
            initViewModel.initCheck = true
        }

        // Must come before the sessionClient call below, because pinpointManager is null until the
        // first call builds it.
        getPinpointManager(applicationContext)
        pinpointManager?.sessionClient?.startSession()

        // Device registration only happens when Pinpoint exists; it stores the endpoint id and the
        // stored UUID in the view model before registerDevice reads them.
        pinpointManager?.let {
            viewModel.endpointId = it.targetingClient.currentEndpoint().endpointId
            registerDeviceInfo.deviceInfoUpdate(applicationContext)
            uuidCreate.createUuid(this)
            viewModel.uuid = uuidCreate.getStoredUuid()
            viewModel.registerDevice(null, SchedulerConst.UserType.Uuid.value)
        }

        if (intent.extras != null) {
            val serviceType:String? = intent.extras?.getString("serviceType")
            // The parameter arrives as a string and must parse as a Long; for example "123"
            // becomes planId 123, while "abc" gives null and the schedule bundle is skipped.
            val serviceParameter:Long? = intent.extras?.getString("serviceParameter")?.toLongOrNull()
            // At launch the schedule request is only stored on TopViewModel for later use, whereas
            // onNewIntent starts the SCHEDULE service right away.
            if (serviceType == "1" && serviceParameter != null) {
                Timber.d("serviceType:$serviceType serviceParameter:$serviceParameter")
                val bundle = Bundle()
                bundle.putString("type", "schedule_confirm")
                bundle.putLong("planId", serviceParameter)
                topViewModel.startSchedulerBundle = bundle
            }

            //[CarConnection]
            val serviceTypeForCarConnection:String? = intent.extras?.getString("service_type")
            if (serviceTypeForCarConnection != null) {
                // A missing screen_status is read as 0, which setAttribute treats as screen on.
                val screenOffFromCarConnection = intent.extras?.getInt("screen_status") ?: 0
                setAttribute(serviceTypeForCarConnection, screenOffFromCarConnection)
            }
        }

        // 広告idの受け取り
        adIdDataSource.getInfo()

        // The deferred deep link receiver is only registered on API 28 and above; it is not
        // exported, so only broadcasts from inside the app's own process and UID reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // ディファードディープリンクのIntentを受け取るBroadcastReceiverを登録
            this.deferredReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    Timber.tag("AppsFlyerOneLink").d("DeferredDeepLink = true")
                    // A deferred deep link refreshes the UUID and sets the navi bundle with "2" as
                    // its second argument.
                    topViewModel.uuid = uuidCreate.getStoredUuid()
                    topViewModel.setNaviBundle("1", "2")
                }
            }
            val filter = IntentFilter("jp.co.telririx.tlbsapp.DEFERRED")
            registerReceiver(this.deferredReceiver!!, filter, Context.RECEIVER_NOT_EXPORTED)
        }

        //External service linkage
        procExternalServiceLinkage(intent)

        // Private preferences read only by the onStop log in this class.
        preferences = getSharedPreferences("reviewCounter", Context.MODE_PRIVATE)

        KarteApp.setup(this)

        // Sends crash reports left over from earlier runs once startup has finished.
        firebaseCrashlytics!!.sendUnsentReports()
    }

    /**
     * On a fresh launch InitFragment is added after a one-second delay, and onResume may already
     * have added it. Otherwise the init finish event is posted at once, which makes the observer
     * post naviStartEvent instead of rebuilding the screens.
     */
    override fun onStart() {
        super.onStart()
        Timber.d("start activity")
        if (first) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                // Re-checked after the delay so that the immediate add in onResume and this
                // delayed add never both happen; whichever runs first sets isInitFragment.
                if (viewModel.isInitFragment == false) {
                    viewModel.isInitFragment = true
                    viewModel.addFragmentEvent.postValue(Event(InitFragment.newInstance()))
                }
            }
        } else {
            initViewModel.finishEvent.postValue(Event(Unit))
        }

        //Foreground
        MyFirebaseMessagingService.foreground = true
    }

    override fun onResume() {
        Timber.d("resume activity")
        super.onResume()
        // The same guarded add as in onStart, without the delay; the shared isInitFragment flag
        // lets only the first of the two add InitFragment.
        if (first) {
            if (viewModel.isInitFragment == false) {
                viewModel.isInitFragment = true
                viewModel.addFragmentEvent.postValue(Event(InitFragment.newInstance()))
            }
        }

        viewModel.onActivityResume(this)

        //External App Linkage-------------------------------------------//
        if (viewModel.naviConLinkageFlag) {
            Timber.d("appLinkage onResumeError")
            viewModel.appLinkageEnd("fail")
        }
        //---------------------------------------------------------------//
    }

    override fun onPause() {
        Timber.d("pause activity")

        // The view model is told about the pause before super.onPause runs.
        viewModel.onActivityPause(this)

        //Foreground
        MyFirebaseMessagingService.foreground = false

        super.onPause()
    }

    /**
     * The first onStop after creation only arms isSecondOnStop; every later stop clears the
     * lock-screen attributes. For example, launch then background leaves them set, and a second
     * backgrounding clears them.
     */
    override fun onStop() {
        Timber.d("stop activity")
        super.onStop()

        //ReviewAPI実装：出力ログ
        Timber.d("[ReviewAPI] counter check: ${preferences.all}")

        //[CarConnection]出力ログ
        Timber.d("[CarConnection] onStop more then twice: ${isSecondOnStop}")

        //[CarConnection] アプリがバックグラウンドになったら、setShowWhenLocked と setTurnScreenOn を false にする(Android13以上)
        if (isSecondOnStop) {
            setAttributeOnLockScreen(false)
        } else {
            isSecondOnStop = true
        }
    }

    /**
     * Stops the Pinpoint session and submits queued events, then ends the process itself right
     * after super.onDestroy, so no state in this process outlives the activity.
     */
    override fun onDestroy() {
        Timber.d("destroy activity")
        viewModel.onActivityDestroy(this)

        pinpointManager?.sessionClient?.stopSession()
        pinpointManager?.analyticsClient?.submitEvents()

        super.onDestroy()
        Process.killProcess(Process.myPid())
    }

    // this method is only called when the activity is already running, and re-launches the activity
    override fun onNewIntent(intent: Intent?) {
        // The view model sees the intent before the framework, and KarteApp and the ad id refresh
        // follow. The intent is then parsed for external links exactly as at launch.
        Timber.d("on new intent: $intent")
        viewModel.onNewIntent(intent)

        super.onNewIntent(intent)

        KarteApp.onNewIntent(intent)

        //広告ID取得
        adIdDataSource.getInfo()

        // Runs for every new intent and first clears any point data left from the previous one.
        procExternalServiceLinkage(intent)

        if (intent != null) {
            if (intent.extras != null) {
                val serviceType:String? = intent.extras?.getString("serviceType")
                val serviceParameter:Long? = intent.extras?.getString("serviceParameter")?.toLongOrNull()
                // Unlike onCreate, a running activity starts the SCHEDULE service immediately with
                // planId parsed from the string extra.
                if (serviceType == "1" && serviceParameter != null) {
                    Timber.d("serviceType:$serviceType serviceParameter:$serviceParameter")
                    val bundle = Bundle()
                    bundle.putString("type", "schedule_confirm")
                    bundle.putLong("planId", serviceParameter)
                    viewModel.startService("SCHEDULE", bundle)
                }
            }
        }
    }

    /**
     * Forwards every result to the view model before the framework handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("activity result $requestCode")
        viewModel.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers every LiveData observer with this activity as lifecycle owner, so events are
     * delivered only while it is at least started. Must run once in onCreate before anything posts
     * to these events.
     */
    private fun observe() {
        Timber.d("activity observe")
        viewModel.getInstanceIdToken().observe(this) { token: String? ->
            Timber.d("token: $token")
        }
        viewModel.getMessageReceivedEvent().observe(this) { message: RemoteMessage ->
            Timber.d("message: " + message.notification?.body)
        }
        // After the splash start event, the UUID is created or loaded for TopViewModel and the
        // notification permission is requested on the main thread.
        splashViewModel.startEvent.observe(this) { event ->
            if (event?.getContentIfNotHandled() != null) {
                Timber.d("splash finish event")
                uuidCreate.createUuid(this)
                topViewModel.uuid = uuidCreate.getStoredUuid()
                GlobalScope.launch(Dispatchers.Main) {
                    requestPermission()
                }
            }
        }
        splashViewModel.finishEvent.observe(this) { event ->
            if (event?.getContentIfNotHandled() != null) {
                Timber.d("splash finish event")
            }
        }
        // The root change replaces everything in the container, so fragments added on top through
        // addFragmentEvent are removed too.
        viewModel.changeRootFragmentEvent.observe(this) { event ->
            val fragment: Fragment = event?.getContentIfNotHandled() ?: return@observe
            Timber.d("change root fragment event : $fragment")
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment)
            transaction.commit()
        }
        // Added fragments stack on top of the current root in the same container, without a back
        // stack entry.
        viewModel.addFragmentEvent.observe(this) { event ->
            val fragment: Fragment = event?.getContentIfNotHandled() ?: return@observe
            Timber.d("add fragment event : $fragment")

            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

            transaction.add(R.id.container, fragment)
            transaction.commit()
        }

        // Removing any fragment releases the portrait lock first; lockPortrait does nothing while
        // keepPortraitLock is set.
        viewModel.removeFragmentEvent.observe(this) { event ->
            val fragment: Fragment = event?.getContentIfNotHandled() ?: return@observe
            Timber.d("remove fragment event : $fragment")
            lockPortrait(false)

            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

            transaction.remove(fragment)
            transaction.commit()
        }
        // Runs the app version check for both launch kinds, but only a fresh launch registers the
        // push receiver and hands it updateHandler.
        initViewModel.startEvent.observe(this) { event ->
            if (event?.getContentIfNotHandled() != null) {
                Timber.d("init start Event")

                if (first) {
                    pushReceiver = PushBroadcastReceiver()

                    //Push通知用UpdateReceiverの登録処理
                    intentFilter = IntentFilter()
                    intentFilter!!.addAction("UPDATE_ACTION")
                    // From API 34 on, the receiver is registered as not exported; older versions
                    // use the two-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        registerReceiver(pushReceiver!!, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                    } else {
                        registerReceiver(pushReceiver!!, intentFilter)
                    }

                    //Push通知用Handlerの登録
                    updateHandler?.let {
                        pushReceiver!!.registerHandler(it)
                    }
                }
                //Sp-Ver Start
                initViewModel.getAppVerInfo(this, first)
            }
        }
        // Final step of init for both launch kinds. It clears all notifications, replays a waiting
        // QR link, lifts the initCheck block, and then either installs TopFragment (fresh launch)
        // or asks the running top screen to start navigation. The car-connection listener is
        // always registered afterwards.
        initViewModel.finishEvent.observe(this) { event ->
            if (event?.getContentIfNotHandled() != null) {
                Timber.d("init finish Event, first=$first")

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll()

                //QRCode
                if (qrCodeFlag) {
                    // qrUrl is non-null whenever qrCodeFlag is true, because
                    // procExternalServiceLinkage sets both together.
                    viewModel.qrStartEvent.postValue(Event(qrUrl!!))
                }

                initViewModel.initCheck = false

                // Clearing first here is what lets later deep links call checkRelationId at once
                // instead of storing it in delayStartCheckRelationId.
                if (first) {
                    first = false
                    viewModel.changeRootFragmentEvent.postValue(Event(TopFragment.newInstance()))
                    topViewModel.startFirstServiceManager(viewModel, intent)
                } else {
                    topViewModel.naviStartEvent.postValue(Event(Unit))
                }

                //CarConnection: Launch時に常にonにする
                val paramForCarReg = Bundle()
                // Sent on every init finish, so the car-connection listener is registered on each
                // launch and return.
                paramForCarReg.putString("category", "LAUNC")
                paramForCarReg.putString("type", "regist_listener")
                viewModel.startService("CAR_CONNECTION", paramForCarReg)
            }
        }

        // The stored NotificationVer and the received version are compared as strings, character
        // by character; when the stored one is equal or greater, all notifications are cancelled
        // and the received version is saved. A null version fails at ver!!.
        viewModel.notificationUpdateEvent.observe(this) { ver: String? ->
            val configDataSource = ConfigDataSource()
            val notificationVer: String = configDataSource.getJson(this).VersionInfo.NotificationVer
            if (notificationVer.compareTo(ver!!) >= 0) {
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll()
                configDataSource.notificationUpdate(ver, this)
            }
        }

        // The event content is not read; any emission sets the analytics user id to the stored
        // UUID.
        topViewModel.firebaseAnalyticsSetUserIdEvent.observe(this) { event ->
            firebaseAnalytics!!.setUserId(uuidCreate.getStoredUuid())
        }

        // The item shop opens in portrait; the lock is released when removeFragmentEvent removes
        // the fragment.
        viewModel.showItemShopEvent.observe(this) { event ->
            val listener: ServiceListener = event?.getContentIfNotHandled() ?: return@observe
            lockPortrait(true)
            viewModel.addFragmentEvent.postValue(Event(BillingFragment.newInstance(listener, false)))
        }

        // Opens the same billing fragment with the flag set to true, without locking the
        // orientation.
        viewModel.restoreWithoutItemShopEvent.observe(this) { event ->
            val listener: ServiceListener = event?.getContentIfNotHandled() ?: return@observe

            viewModel.addFragmentEvent.postValue(Event(BillingFragment.newInstance(listener, true)))
        }

        viewModel.showLoginDialogEvent.observe(this) { event ->
            val preLoginDialogInfo: PreLoginDialogInfo = event?.getContentIfNotHandled() ?: return@observe
            viewModel.addFragmentEvent.postValue(Event(ShowPreLoginDialogFragment.newInstance(preLoginDialogInfo)))
        }

        viewModel.showExternalLinkEvent.observe(this) { event ->
            val serviceListener: ServiceListener = event?.getContentIfNotHandled() ?: return@observe
            viewModel.addFragmentEvent.postValue(Event(ExternalLinkFragment.newInstance(serviceListener)))
        }

        // The flag is cleared before processing, so an init finish that follows cannot post the
        // same URL again.
        viewModel.qrStartEvent.observe(this) { event ->
            val qrUrl: Uri = event?.getContentIfNotHandled() ?: return@observe
            qrCodeFlag = false
            qRCodeProcessing.getRoutePoint(qrUrl, this)
        }

        // A processed QR link adds its departure, destinations, route name and QR id to the navi
        // bundle, requests navigation from the top screen, and keeps the entity for sharing.
        qRCodeProcessing.qrEndEvent.observe(this) { event ->
            val naviBundleRoutePointInf:NaviBundlePointPlan = event?.getContentIfNotHandled() ?: return@observe
            topViewModel.addRoutePointInfToNaviBundle(
                naviBundleRoutePointInf.departurePointInfo,
                naviBundleRoutePointInf.destinationPointList,
                naviBundleRoutePointInf.routePointName,
                naviBundleRoutePointInf.qrId
            )
            topViewModel.naviStartEvent.postValue(Event(Unit))

            // QRシェア機能
            viewModel.qrCodeInfo =
                naviBundleRoutePointInf.naviFAEntity

        }

        //[CarConnection]
        viewModel.disconnectedAndroidAutoEvent.observe(this) { event: Event<Unit>? ->
            if (event?.getContentIfNotHandled() != null) {
                // When Android Auto disconnects, the lock-screen attributes set for car connection
                // are cleared.
                Timber.d("[CarConnection] Android Auto disconnected")
                setAttributeOnLockScreen(false)
            }
        }

    }

    /**
     * Only the car_connection_service type has any effect. The lock-screen attributes are turned
     * on when the keyguard is locked or screen_status is 1; for example, unlocked with status 0
     * only logs.
     */
    private fun setAttribute(serviceType: String, screenState: Int) {

        if (serviceType != "car_connection_service") {
            Timber.d("[CarConnection] ServiceType is not CarConnectionService.")
            return
        }

        val km = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val isKeyguardLocked = km.isKeyguardLocked    // ロック中かどうか
        // Only the value 1 counts as screen off; the default 0 from onCreate and any other value
        // count as on.
        val isScreenOff = screenState == 1  // スクリーンオフかどうか

        return if (!isKeyguardLocked && !isScreenOff) {
            Timber.d("[CarConnection] SmartPhone is not locked, screen not off.")
        } else {
            Timber.d("[CarConnection] serviceType:${serviceType} , KeyguardLocked:${isKeyguardLocked} , ScreenOff:${isScreenOff}")

            //[CarConnection] setShowWhenLocked と setTurnScreenOn を true にする
            setAttributeOnLockScreen(true)
        }

    }

    /**
     * スマートフォンのロック画面上にアプリを表示する、スマートフォンのスリープ状態を解除する
     * Android13以上のみ
     * @param isOnLockedScreen Boolean
     */
    private fun setAttributeOnLockScreen(isOnLockedScreen: Boolean) {
        // Below API 33 (TIRAMISU) this does nothing, so callers need no version check of their
        // own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Timber.d("[CarConnection] showWhenLocked and turnScreenOn = ${isOnLockedScreen}")
            setShowWhenLocked(isOnLockedScreen)
            setTurnScreenOn(isOnLockedScreen)
        }
    }

    /**
     * Launches the POST_NOTIFICATIONS request only when the permission is not already granted; the
     * launcher ignores the user's answer.
     */
    fun requestPermission() {
        // The when subject is the constant PERMISSION_GRANTED, so the first branch matches when
        // checkSelfPermission returns that value.
        when(PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) -> {
                // already granted
            }
            else -> {
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Polls the fragment tree in a loop on the main dispatcher and logs the tree only when its
     * text changes; any exception during the dump is logged and polling continues.
     */
    private fun showFragments() {
        GlobalScope.launch(Dispatchers.Main) {
            var fragmentsStr = ""
            while (true) {
                try {
                    val fragmentsStrNew = getFragmentsStr(
                        supportFragmentManager.getFragments(),
                        "fragments =\n", ""
                    )
                    if (fragmentsStrNew != fragmentsStr) {
                        fragmentsStr = fragmentsStrNew
                        Log.d("showFragments", fragmentsStr)
                    }
                } catch (ignore: Throwable) {
                    Log.d("showFragments", "failed to show fragments")
                }
            }
        }
    }

    /**
     * Appends one braced block per level to the given string, with four more spaces of indent for
     * each child level. For example, fragment A with child B gives "fragments =\n{\n    A\n    {\n
     * B\n    }\n}\n".
     */
    private fun getFragmentsStr(
        fragments: List<Fragment>, string: String,
        space: String
    ): String {
        var result = string + "$space{\n"
        for (fragment in fragments) {
            result += "$space    " + fragment.javaClass.name + "\n"
            val childFragments =
                fragment.childFragmentManager.fragments
            if (childFragments.isNotEmpty()) {
                // The accumulated text is passed down and returned, so the child block is nested
                // inside the parent's braces.
                result = getFragmentsStr(childFragments, result, space + "    ")
            }
        }
        result += "$space}\n"
        return result
    }

    /**
     * Entry point for every incoming intent, at launch and in onNewIntent. It first clears the
     * previous point data, then dispatches on the action and on patterns in the data string. Each
     * branch either reaches procAfterGettingPointInf with coordinates, fills the navi bundle, ends
     * a pending app linkage, or shows the failure snackbar.
     */
    private fun procExternalServiceLinkage(intent: Intent?) {
        //delete used point information to navigationInf
        topViewModel.isNaviStarted = false
        locationName = null
        externalServiceLinkage = null
        topViewModel.delPointInfFromNaviBundle()

        if (intent != null) {
            Timber.d("[ExternalServiceLinkage] type:" + intent.type + " action:" + intent.action + " data:" + intent.dataString)
            //call from other app. with text-data
            if (Intent.ACTION_SEND == intent.action) {
                //call from NaviCon.
                if (intent.type.equals("text/*", ignoreCase = false) || (intent.type.equals(
                        "text/plain",
                        ignoreCase = false
                    ))
                ) {
                    val textData = intent.getStringExtra(Intent.EXTRA_TEXT)
                    intentAction = intent.action
                    if (textData != null && !textData.isEmpty()) {
                        Timber.d("[ExternalServiceLinkage]start")

                        analyzeTextData(textData)
                    } else {
                        Timber.d("[ExternalServiceLinkage]failed to get text data.")
                        //Show SnackBars
                        val text = getString(R.string.location_intelligence_error)
                        showSnackbarsFailedExternalLinkageService(text)
                    }
                }
            } else if (Intent.ACTION_VIEW == intent.action) {
                // The ACTION_VIEW patterns are tested in this order and the first match wins; they
                // are partial regex matches anywhere in the data string.
                if (intent.dataString != null
                    && Regex(getServiceKeyList().QrCodeLinkDomain).containsMatchIn(
                        intent.dataString!!
                    )
                ) {
                    Timber.d(
                        "[ExternalServiceLinkage] appLinks start :" + intent.dataString
                    )
                    val appLinkIntent = Uri.parse(intent.dataString)
                    appLinksProcess(appLinkIntent)
                } else if (intent.dataString != null
                    && Regex(getServiceKeyList().QrCodeLinkStep2Domain).containsMatchIn(
                        intent.dataString!!
                    )
                ) {
                    Timber.d("[ExternalServiceLinkage] QRCodeStep2 start :" + intent.dataString)
                    // A second-step QR link is only stored here and processed after init finishes.
                    // The early return also skips setNaviStartFromMytMyl for this intent.
                    qrUrl = Uri.parse(intent.dataString)
                    qrCodeFlag = true
                    //QR コード ここまで
                    return
                } else if (intent.dataString != null && Regex("geo").containsMatchIn(
                        intent.dataString!!
                    )
                ) {
                    //call from other apps. with URL
                    Timber.d("[ExternalServiceLinkage] geo start :" + intent.dataString)
                    // Any data string that contains "geo" anywhere reaches this branch if the QR
                    // patterns did not match first.
                    analyzeGeoURL(intent.dataString)
                } else if (intent.dataString != null && Regex("tlbsapp://appLinkage").containsMatchIn(
                        intent.dataString!!
                    )
                ) {
                    //call from other apps. with tlbs deep link
                    Timber.d("[ExternalServiceLinkage] navicon end :" + intent.dataString)
                    if (viewModel.naviConLinkageFlag) {
                        val queryString = Uri.parse(intent.dataString).query

                        Timber.d("[ExternalServiceLinkage] navicon end :" + queryString)
                        if (queryString != null && !queryString.isEmpty()) {
                            // A pair without "=" makes queryMapCreate throw
                            // IndexOutOfBoundsException; an empty map is used instead, which ends
                            // the linkage as "fail".
                            val queryMaps = try {
                                queryMapCreate(queryString)
                            } catch (e: IndexOutOfBoundsException) {
                                TreeMap<String, String>()
                            }
                            val result = queryMaps["errno"]
                            if (result != null) {
                                // errno 2, 3 and 5 map to navi_connection_fail, 4 to network_fail,
                                // and any other value to fail. For example, "?errno=4" ends with
                                // network_fail.
                                when (result) {
                                    "2" -> {
                                        viewModel.appLinkageEnd("navi_connection_fail")
                                    }

                                    "3" -> {
                                        viewModel.appLinkageEnd("navi_connection_fail")
                                    }

                                    "4" -> {
                                        viewModel.appLinkageEnd("network_fail")
                                    }

                                    "5" -> {
                                        viewModel.appLinkageEnd("navi_connection_fail")
                                    }

                                    else -> {
                                        viewModel.appLinkageEnd("fail")
                                    }
                                }
                            } else {
                                viewModel.appLinkageEnd("fail")
                            }
                        } else {
                            // A return without any query string counts as success.
                            viewModel.appLinkageEnd("success")
                        }
                    }
                } else if (intent.dataString != null && Regex("mylexus").containsMatchIn(
                        intent.dataString!!
                    )
                ) {
                    Timber.d("[ExternalServiceLinkage] mylexus")
                    // The account state starts at "1", becomes "0" when isOneIdLogin is true, and
                    // is overridden with null while a purchase is in progress.
                    var accountState: String? = "1"   //not logged in
                    if (CheckAuthenticationStatus.isOneIdLogin()) {    //logged in with ID
                        accountState = "0"
                    }
                    if (billingViewModel.isPurchasing) {
                        accountState = null   //paying
                    }
                    topViewModel.uuid = uuidCreate.getStoredUuid()
                    topViewModel.setNaviBundle("1", accountState)
                } else if (intent.type.equals("text/plain", ignoreCase = false)) {
                    // Only reached for ACTION_VIEW intents whose data matched none of the patterns
                    // above; the text extra is parsed as a SendInfo JSON object.
                    val textData = intent.getStringExtra(Intent.EXTRA_TEXT)
                    intentAction = intent.action
                    if (textData != null) {
                        // Malformed JSON gives null and takes the failure path, the same as a
                        // missing client_name or an empty destination list.
                        val sendInfo: SendInfo? = try {
                            Gson().fromJson(
                                textData,
                                SendInfo::class.java
                            )
                        } catch (e: JsonParseException) {
                            null
                        }
                        if (sendInfo != null && !sendInfo.client_name.isNullOrEmpty()
                            && sendInfo.destination?.getOrNull(0) != null
                        ) {
                            Timber.d("[OtherAppsLinkage] client_name:" + sendInfo.client_name + ".")
                            Timber.d("[OtherAppsLinkage] destination:" + sendInfo.destination.get(0)
                                .toString() + ".")
                            externalServiceLinkage = sendInfo.client_name
                            var pointName: String? =
                                sendInfo.destination.get(0).point_name
                            // A missing point name becomes an empty string, so locationName is
                            // non-null for this path.
                            if (pointName == null) {
                                pointName = ""
                            }
                            locationName = pointName
                            Timber.d("[OtherAppsLinkage] locationName:" + pointName + ".")
                            // Only the first destination of the list is used.
                            procAfterGettingPointInf(
                                sendInfo.destination.get(0).latitude,
                                sendInfo.destination.get(0).longitude
                            )
                        } else {
                            Timber.d("[OtherAppsLinkage] failed to get text data.")
                            //Show SnackBars
                            val text = getString(R.string.location_intelligence_error)
                            showSnackbarsFailedExternalLinkageService(text)
                        }
                    } else {
                        Timber.d("[OtherAppsLinkage] failed to get text data.")
                        //Show SnackBars
                        val text = getString(R.string.location_intelligence_error)
                        showSnackbarsFailedExternalLinkageService(text)
                    }
                    Timber.d("[OtherAppsLinkage] SendInfo:" + textData + ".")
                } //End of check
                // Runs for every ACTION_VIEW intent that did not return early, including ones
                // already handled by a branch above; it only acts on the one link host it accepts.
                setNaviStartFromMytMyl(intent)
            }
        }
    }


    /**
     * OneLinkからのIntent Dataを元に、選択されたアプリがmyt or myl or mycの場合Uuid更新→ナビ処理実行
     */
    private fun setNaviStartFromMytMyl(intent: Intent) {
        // Acts only when the intent data has the expected host, a query string, and
        // deep_link_value equal to myl, myt or myc; every other link returns without changes.
        val appLink = intent.data ?: return

        val queryString = appLink.toString()
        Timber.d("[ExternalServiceLinkage] URL: $queryString")

        if (appLink.host == null) {
            return
        }
        if (!appLink.host.equals("app.onelink.example", ignoreCase = false)) return
        if (appLink.query == null) {
            return
        }

        val deepLinkValue = appLink.getQueryParameter("deep_link_value")
        // `or` is evaluated without short circuit, but a null value compares unequal to all three
        // strings, so a null still returns here.
        if ((deepLinkValue == null) or (!((deepLinkValue == "myl") or (deepLinkValue == "myt") or (deepLinkValue == "myc")))) {
            return
        }
        Timber.d("[ExternalServiceLinkage] deepLinkValue = $deepLinkValue")

        // While a purchase is running, the navi bundle gets a null account state and no login or
        // relation check is made.
        if (billingViewModel.isPurchasing) {
            //決済中
            val accountState: String? = null
            topViewModel.uuid = uuidCreate.getStoredUuid()
            topViewModel.setNaviBundle("1", accountState)
            return
        }

        // Default state is "2"; it becomes "0" when logged in. A logged-in link with a non-empty
        // deep_link_sub1 goes through the relation check instead of setting the bundle here.
        var accountState: String? = "2"           //No Login
        if (CheckAuthenticationStatus.isOneIdLogin()) {
            accountState = "0"       //ID Login
            val deepLinkSub1 = appLink.getQueryParameter("deep_link_sub1")
            if ((deepLinkSub1 != null) && (!deepLinkSub1.isEmpty())) {
                // The listener is stored on the view model before checkRelationId runs, so the
                // listener is in place when that check completes.
                viewModel.auth012ServiceListener =
                    MainViewModel.Auth012ServiceListener(
                        viewModel,
                        topViewModel,
                        uuidCreate
                    )

                // Once TopFragment is installed (first is false), the check runs now; during a
                // fresh launch the value is kept on TopViewModel for later.
                if (!first) {   //Topfragment起動済みの場合
                    viewModel.checkRelationId(deepLinkSub1)
                } else {    //Init_fragment中の場合 後続処理を待機
                    topViewModel.delayStartCheckRelationId = deepLinkSub1
                }
                return
            }
        }

        // Reached for a non-logged-in link ("2") and for a logged-in link without deep_link_sub1
        // ("0").
        topViewModel.uuid = uuidCreate.getStoredUuid()
        topViewModel.setNaviBundle("1", accountState)
    }



    private fun analyzeTextData(textData: String?) {
        if (textData == null) {
            return
        }
        val infoLines = textData.split('\n')
        var addressStr: String? = null
        var linkStr: String? = null
        // URLを含む行の位置（見つからなければ行数）
        var infoLineIndex = 0

        // If no line has a URL, infoLineIndex ends equal to the number of lines and linkStr stays
        // null.
        for (infoLine in infoLines) {
            val urlArray: List<String> = extractURLs(infoLine)
            if (urlArray.isNotEmpty()) {
                linkStr = urlArray.get(urlArray.size - 1)
                break
            }
            infoLineIndex++
        }
        // The URL itself is logged as the linkage source, unlike the SendInfo path, which logs
        // client_name.
        externalServiceLinkage = linkStr
        Timber.d("[ExternalServiceLinkage]URL in text data :" + linkStr)
        Timber.d("[ExternalServiceLinkage]URL Index :" + infoLineIndex)

        if (linkStr != null) {
            val uri = Uri.parse(linkStr)
            val host = uri.encodedAuthority
            when (host) {
                "www.google.co.jp", "www.google.com" -> {
                    analyzeGoogleMapUrl(uri)
                }

                "maps.app.goo.gl" -> {
                    // The short map link is expanded asynchronously; its coordinates arrive later
                    // in getExpandUrl's callback. The locationName set below on this thread is
                    // already in place by then.
                    getExpandUrl(linkStr)
                }

                "tabelog.com", "s.paypay.ne.jp", "g.co" -> {
                    // When the URL is on the first line, there is no earlier line, so the address
                    // is an empty string; getGeocode then returns nulls and the failure snackbar
                    // is shown.
                    addressStr = if (infoLineIndex > 0) infoLines[infoLineIndex - 1] else ""
                }

                else -> {
                    Timber.d("[ExternalServiceLinkage]unsupported application.")
                    Timber.d(linkStr)
                    //Show SnackBars
                    val text = getString(R.string.location_intelligence_error)
                    showSnackbarsFailedExternalLinkageService(text)
                }
            }
        }

        if (linkStr == null) {
            Timber.d("[ExternalServiceLinkage]url is empty")
            //Show SnackBars
            val text = getString(R.string.location_intelligence_error)
            showSnackbarsFailedExternalLinkageService(text)
        }

        if (linkStr != null) {
            val uri = Uri.parse(linkStr)
            val host = uri.encodedAuthority
            if (host != null) {
                when (host) {
                    "www.google.co.jp" -> locationName = ""
                    "www.google.com" -> locationName = ""
                    "maps.app.goo.gl" -> locationName = infoLines[0]
                    "tabelog.com" -> locationName = infoLines[0]
                    "s.paypay.ne.jp" -> locationName = infoLines[0]
                    "g.co" -> locationName = infoLines[0]
                }
            }
            Timber.d("[ExternalServiceLinkage]locationName in text data :" + locationName)
        }

        // The address is resolved synchronously with Geocoder on the calling thread; a miss shows
        // the failure snackbar.
        if (addressStr != null) {
            val location = getGeocode(addressStr)
            if (location.first == null || location.second == null) {
                Timber.d("[ExternalServiceLinkage]failed to get lat/lon from address.")
                //Show SnackBars
                val text = getString(R.string.location_intelligence_error)
                showSnackbarsFailedExternalLinkageService(text)
            } else {
                procAfterGettingPointInf(
                    java.lang.Double.valueOf(location.first),
                    java.lang.Double.valueOf(location.second)
                )
            }
        }
    }

    /**
     * While keepPortraitLock is set, neither lock nor unlock changes the orientation.
     */
    private fun lockPortrait(lock: Boolean) {
        // While keepPortraitLock is set, the orientation is left untouched in both directions.
        if (!viewModel.keepPortraitLock) {
            if (lock) {
                Timber.d("lookScreen 縦固定")
                this.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                Timber.d("lookScreen 固定解除")
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }


    /**
     * Matches http or https URLs with a dotted host and an optional path of the listed characters,
     * case-insensitively, and returns every match in order of appearance.
     */
    private fun extractURLs(textData: String): List<String> {
        return Regex(
            "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=~+@\\[:\\];'!#$()*,_]*)?",
            setOf(RegexOption.IGNORE_CASE)
        ).findAll(textData)
            .map { it.value }
            .toList()
    }

    /**
     * Returns the first Geocoder hit as latitude and longitude strings. Both values are null for a
     * null or empty address, an IOException, or no result.
     */
    private fun getGeocode(address: String?): Pair<String?, String?> {
        Timber.d("[ExternalServiceLinkage]getGeocode[IN] $address")
        var lat: String? = null
        var lon: String? = null
        if ((address != null) && (!address.isEmpty())) {
            val geocoder = Geocoder(this.applicationContext)
            val addresses = try {
                // Asks for a single result; only addresses[0] is used below.
                geocoder.getFromLocationName(address, 1)
            } catch (e: IOException) {
                Timber.d(e, "[ExternalServiceLinkage]geocoder failed.")
                null
            }
            if ((addresses != null) && (!addresses.isEmpty())) {
                lat = addresses[0].latitude.toString()
                lon = addresses[0].longitude.toString()
            }
        }
        Timber.d("[ExternalServiceLinkage]getGeocode[OUT] $lat,$lon")
        return Pair<String?, String?>(lat, lon)
    }

    /**
     * Handles geo: URIs. A null or empty URL and any coordinate that does not parse as a Double
     * show the failure snackbar; otherwise the point is added.
     */
    private fun analyzeGeoURL(url: String?) {
        Timber.d("[ExternalServiceLinkage] analyzeGeoURL start url:" + url)
        if ((url == null) || (url.isEmpty())) {
            Timber.d("[ExternalServiceLinkage]url is null or Empty.")
            //Show SnackBars
            val text = getString(R.string.location_intelligence_error)
            showSnackbarsFailedExternalLinkageService(text)
            return
        }

        val location = getCoordinateGeoUrl(url)
        val lat = location.first?.toDoubleOrNull()
        val lon = location.second?.toDoubleOrNull()
        if (lat != null && lon != null) {
            Timber.d("[ExternalServiceLinkage] analyzeGeoURL end")
            procAfterGettingPointInf(
                lat,
                lon
            )
        } else {
            Timber.d("[ExternalServiceLinkage]failed to get lat/lon from address.")
            //Show SnackBars
            val text = getString(R.string.location_intelligence_error)
            showSnackbarsFailedExternalLinkageService(text)
        }
    }

    /**
     * With a q= parameter, the text after the first q= up to the next & is decoded and must be
     * "lat,lon", for example geo:0,0?q=35.6,139.7 gives (35.6, 139.7). Without q=, the path
     * between geo: and ? or ; is split on commas, for example geo:35.1,139.2;u=10 gives (35.1,
     * 139.2). A query that is not coordinates, such as q=mountain+view, returns nulls even when
     * the path holds coordinates.
     */
    private fun getCoordinateGeoUrl(url: String): Pair<String?, String?> {
        Timber.d("[ExternalServiceLinkage] getCoordinateGeoUrl[IN] $url")

        // geo:<緯度・経度>?q=<任意の検索クエリ>
        // <geo_uri> = geo:37.325123,122.034672?q=mountain+view&z=7
        val location = Pair<String?, String?>(null,null)
        val queryParameterList = url.split("q=")
        if (queryParameterList.size < 2) {
            Timber.d("[ExternalServiceLinkage] url not contains queryParameter(q=).")
            // Anything after the second comma, such as an altitude, is ignored.
            val pathStrings = url.substringAfter("geo:").substringBefore("?").substringBefore(";").split(",")
            if (pathStrings.size >= 2) {
                return Pair(pathStrings[0], pathStrings[1])
            }
            return location
        }

        val decodedQuery = Uri.decode(queryParameterList[1].substringBefore("&"))
        val locationStrings = decodedQuery.split(",")
        // Fewer than two comma parts means the query is a search term, not a position, so both
        // values stay null.
        if (locationStrings.size < 2) {
            Timber.d("[ExternalServiceLinkage] queryParameter size invalid.　decodedQuery:$decodedQuery")
            return location
        }

        return Pair(locationStrings[0], locationStrings[1])
    }

    /**
     * Map URLを実URLに変換
     */
    private fun getExpandUrl(url: String) {
        // A HEAD request lets OkHttp follow the redirects without downloading a body; the final
        // request URL is the expanded map link.
        val request: Request = Request.Builder().url(url).head().build()
        okHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
            // OkHttp calls this on a background thread; the final URL is read from the request
            // after redirects, and the response is closed before parsing.
            override fun onResponse(call: Call, response: Response) {
                val uri = Uri.parse(response.request.url.toString())
                response.close()
                Timber.d("[ExternalServiceLinkage]redirected URL= " + Uri.decode(uri.toString()))
                analyzeGoogleMapUrl(uri)
            }

            // A network failure shows the same snackbar as an unparseable link.
            override fun onFailure(call: Call, e: IOException) {
                Timber.d("[ExternalServiceLinkage]failed to redirect.")
                //Show SnackBars
                val text = getString(R.string.location_intelligence_error)
                showSnackbarsFailedExternalLinkageService(text)
            }
        })
    }

    private fun analyzeGoogleMapUrl(expandedUrl: Uri) {
        var addressStr: String? = null
        val path = expandedUrl.pathSegments
        if (path.size > 1 && path.get(0) == "maps") {
            if (path.get(1) == "place" && path.size > 2) {
                val pattern = path.get(2)
                // Splitting on "+" separates forms such as "35.1,+139.2" from a single
                // "35.1,139.2".
                val urlElements = pattern.split("+")
                when (urlElements.size) {
                    1 -> {
                        val coordinateElements =
                            urlElements[0].split(",")
                        when (coordinateElements.size) {
                            1 -> {
                                addressStr = urlElements[0]
                            }

                            // For example, "35.1,139.2" gives latitude 35.1 and longitude 139.2.
                            // If either part is not a number, the whole segment is geocoded as an
                            // address.
                            2 -> {
                                val latitude = coordinateElements[0].toDoubleOrNull()
                                val longitude = coordinateElements[1].toDoubleOrNull()
                                if (latitude != null && longitude != null) {
                                    procAfterGettingPointInf(latitude, longitude)
                                } else {
                                    addressStr = urlElements[0]
                                }
                            }

                            else -> {
                                Timber.d("[ExternalServiceLinkage]unexpected URL format.--2")
                                //Show SnackBars
                                val text = getString(R.string.location_intelligence_error)
                                showSnackbarsFailedExternalLinkageService(text)
                            }
                        }
                    }

                    // Handles "lat,+lon": "35.1,+139.2" splits into "35.1," and "139.2", so
                    // latitude comes from before the comma and longitude from after the plus.
                    // "Tokyo+Tower" fails the number checks and is geocoded as written.
                    2 -> {
                        val coordinateElements = urlElements[0].split(",")
                        if (urlElements[1].toDoubleOrNull() != null
                            && coordinateElements[0].toDoubleOrNull() != null
                        ) {
                            procAfterGettingPointInf(
                                coordinateElements[0].toDouble(),
                                urlElements[1].toDouble()
                            )
                        } else {
                            addressStr = path.get(2)
                        }
                    }

                    0 -> {
                        Timber.d("[ExternalServiceLinkage]unexpected URL format.--1")
                        //Show SnackBars
                        val text = getString(R.string.location_intelligence_error)
                        showSnackbarsFailedExternalLinkageService(text)
                    }

                    else -> {
                        // Three or more "+" parts are treated as a place name and geocoded whole.
                        addressStr = path.get(2)
                    }
                }
            } else if (path.get(1).startsWith("@")) {
                // For example, "@35.1,139.2,15z" gives latitude 35.1 and longitude 139.2; the zoom
                // part is ignored.
                val pattern = path.get(1)
                val coordinateElements =
                    pattern.split(",")
                if (1 < coordinateElements.size) {
                    procAfterGettingPointInf(
                        coordinateElements[0].replace("@", "").toDouble(),
                        coordinateElements[1].toDouble()
                    )
                } else {
                    Timber.d("[ExternalServiceLinkage]unexpected URL format.--3")
                    //Show SnackBars
                    val text = getString(R.string.location_intelligence_error)
                    showSnackbarsFailedExternalLinkageService(text)
                }
            } else {
                Timber.d("[ExternalServiceLinkage]unexpected URL format.--4")
                //Show SnackBars
                val text = getString(R.string.location_intelligence_error)
                showSnackbarsFailedExternalLinkageService(text)
            }
        } else {
            Timber.d("[ExternalServiceLinkage]unexpected URL format.--5")
            //Show SnackBars
            val text = getString(R.string.location_intelligence_error)
            showSnackbarsFailedExternalLinkageService(text)
        }

        //execute search with string
        if (addressStr != null) {
            // Only the branches that set addressStr reach this; branches that already added
            // coordinates leave it null.
            val location = getGeocode(addressStr)
            if (location.first == null || location.second == null) {
                Timber.d("[ExternalServiceLinkage]failed to get lat/lon from address.")
                //Show SnackBars
                val text = getString(R.string.location_intelligence_error)
                showSnackbarsFailedExternalLinkageService(text)
            } else {
                procAfterGettingPointInf(
                    java.lang.Double.valueOf(location.first),
                    java.lang.Double.valueOf(location.second)
                )
            }
        }
    }

    /*
     * Show SnackBars of failed External Linkage
     *
     * @param msg  String
     */
    private fun showSnackbarsFailedExternalLinkageService(msg: String) {
        // Logs the failed linkage with the current name, source and action, then shows the
        // message; when the content view is not found, neither the log nor the snackbar happens.
        Timber.d("[ExternalServiceLinkage]failed to share point information.")
        val view = findViewById<View>(android.R.id.content)
        if (view != null) {
            //firebase log
            FireBaseOutPutLog.fireExternalLinkBaseOutPutLog(
                false,
                locationName,
                externalServiceLinkage,
                intentAction
            )

            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
        }
    }


    /**
     * Adds the point with the current locationName to the navi bundle and logs a successful
     * linkage. Navigation starts immediately only when isNaviStarted is true; otherwise the point
     * stays in the bundle for whatever starts navigation later.
     */
    private fun procAfterGettingPointInf(latitude: Double, longitude: Double) {
        //set point information to naviBundle
        Timber.d(
            "[ExternalServiceLinkage]set lat/lon/name to naviBundle. [" + latitude + "," + longitude + "," + locationName + "] isNaviStarted=" + topViewModel.isNaviStarted
        )
        topViewModel.addPointInfToNaviBundle(latitude, longitude, locationName)

        //firebase log
        FireBaseOutPutLog.fireExternalLinkBaseOutPutLog(
            true,
            locationName,
            externalServiceLinkage,
            intentAction
        )

        //Start Navigation
        if (topViewModel.isNaviStarted) {
            // After starting, the used point is cleared from the bundle and the name reset, so the
            // next linkage starts clean.
            viewModel.startService("NAVI", topViewModel.getNaviBundle())
            //delete used point information to naviBundle
            topViewModel.postprocAfterNaviStart()
            locationName = null
        }
    }

    /*
     * App-LinksからきたQRコードのDeepLinkをデコードマップに変換することと処理を行う
     *
     */
    private fun appLinksProcess(deepLink: Uri) {
        // Decodes the Base64 query of a route link into key/value pairs and builds an optional
        // departure and an ordered destination list for the navi bundle. Any exception from
        // decoding, parsing or number conversion is caught, and the route-link failure snackbar is
        // shown.
        val departureBundle = Bundle()
        var rootPlanName = ""
        try {
            //(1)uri解析[dest[index]:key]のキーの存在確認
            val destinationKeyList = ArrayList<String>()
            val encodeQuery = deepLink.query
            Timber.d("appLinksProcess deepLink.query:%s", encodeQuery)
            //(2)deeplinkのデコード処理
            val decodeQuery = String(Base64.getDecoder().decode(encodeQuery), Charsets.UTF_8)
            Timber.d("appLinksProcess decodeQuery:%s", decodeQuery)

            //(3)KeyValue化
            val queryMaps = queryMapCreate(decodeQuery)

            //(4)uri解析
            for (keyName in queryMaps.keys) {
                Timber.d("appLinksProcess keyName:%s", keyName)
                // Keys are tested in the order client_name, client_url, rpn, departure,
                // destination; each key goes to the first test it matches by substring.
                if (keyName.contains("client_name")) {
                    Timber.d(
                        "appLinksProcess client_name:%s",
                        queryMaps.get(keyName)
                    )
                    continue
                }

                if (keyName.contains("client_url")) {
                    Timber.d(
                        "appLinksProcess client_url:%s",
                        queryMaps.get(keyName)
                    )
                    continue
                }

                if (keyName.contains("rpn")) {
                    Timber.d(
                        "appLinksProcess root_plan_name:%s",
                        queryMaps.get(keyName)
                    )
                    // The route plan name stays an empty string when the link has no rpn key.
                    rootPlanName = queryMaps.get(keyName)!!
                    continue
                }

                // departure
                // departure(latitude)
                if (keyName.contains("dep") && keyName.contains("lat")) {
                    // Double型
                    val departureLatitude = queryMaps.get(keyName)!!.toDouble()
                    Timber.d(
                        "appLinksProcess departure[latitude]:%s",
                        departureLatitude
                    )
                    // Departure keys must contain both "dep" and "lat" or "lon"; the value must
                    // parse as a Double or the catch block handles it.
                    departureBundle.putDouble("latitude", departureLatitude)
                    continue
                }

                // departure(longitude)
                if (keyName.contains("dep") && keyName.contains("lon")) {
                    // Double型
                    val departureLongitude = queryMaps.get(keyName)!!.toDouble()
                    Timber.d(
                        "appLinksProcess departure[longitude]:%s",
                        departureLongitude
                    )
                    departureBundle.putDouble("longitude", departureLongitude)
                    continue
                }

                // departure(pn)
                if (keyName.contains("dep") && keyName.contains("pn")) {
                    Timber.d(
                        "appLinksProcess departure[point_name]:%s",
                        queryMaps.get(keyName)
                    )
                    departureBundle.putString("name", queryMaps.get(keyName))
                    continue
                }

                //destinationのキーチェック
                if (keyName.contains("dest")) {
                    Timber.d(
                        "appLinksProcess destination:%s",
                        queryMaps.get(keyName)
                    )
                    // Destination keys are only collected here; destinationListCreate groups them
                    // by index.
                    destinationKeyList.add(keyName)
                }
            }//(4)

            val destinationList =
                destinationListCreate(queryMap = queryMaps, destinationKeyList = destinationKeyList)

            // An empty list covers both a link without destinations and one where any destination
            // lacks a coordinate.
            if (destinationList.isEmpty()) {
                Timber.d("appLinksProcess destinationPointList.isEmpty()")

                val text = getString(R.string.app_links_location_intelligence_error)
                showSnackbarsFailedExternalLinkageService(text)
                return
            }

            //Departure Null Check
            if ((departureBundle.getDouble("latitude",
                    -1000.0) != -1000.0 && departureBundle.getDouble(
                    "longitude",
                    -1000.0
                ) != -1000.0) ||
                (departureBundle.getDouble("latitude",
                    -1000.0) == -1000.0 && departureBundle.getDouble(
                    "longitude",
                    -1000.0
                ) == -1000.0)
            ) {
                //両方が-1000.0以外 もしくは、両方が-1000.0
                if (departureBundle.getDouble("latitude",
                        -1000.0) == -1000.0 && departureBundle.getDouble(
                        "longitude",
                        -1000.0
                    ) == -1000.0
                ) {
                    //departureが空欄
                    topViewModel.addRoutePointInfToNaviBundle(
                        null,
                        destinationList,
                        rootPlanName,
                        null
                    )
                } else if (departureBundle.getDouble("latitude",
                        -1000.0) != -1000.0 && departureBundle.getDouble("longitude",
                        -1000.0
                    ) != -1000.0
                ) {
                    //departureが空ではないとき
                    topViewModel.addRoutePointInfToNaviBundle(
                        departureBundle,
                        destinationList,
                        rootPlanName,
                        null
                    )
                }
            } else {
                // Only one departure coordinate was given: the -1000.0 default marks a missing
                // value, so exactly one key being set fails. Both set gives a departure bundle,
                // and neither set gives a null departure.
                Timber.d("appLinksProcess departure[latitude]=null or departure[longitude]=null")
                //Show SnackBars
                val text = getString(R.string.app_links_location_intelligence_error)
                showSnackbarsFailedExternalLinkageService(text)

                return
            }
        } catch (e: Exception) {
            Timber.d("appLinksProcess error")
            Timber.e(e)
            //Show SnackBars
            val text = getString(R.string.app_links_location_intelligence_error)
            showSnackbarsFailedExternalLinkageService(text)
        }

    }

    /**
     * appLinksで取得したデータをマップに分けてKeyとValueの組で保存
     */
    private fun queryMapCreate(query: String): TreeMap<String, String> {
        // The map is a TreeMap, so keys come back sorted, which fixes the order in which
        // appLinksProcess tests them.
        val queryMaps = TreeMap<String, String>()
        for (keyValue in query.split("&")) {
            Timber.d("appLinks queryMapCreate index:%s", keyValue)
            // Only the text between the first and second "=" is kept as the value, for example
            // "a=b=c" stores b under a. A pair with no "=" throws IndexOutOfBoundsException, which
            // the callers catch.
            queryMaps.put(keyValue.split("=")[0], keyValue.split("=")[1])
            Timber.d(
                "appLinks queryMapCreate queryMaps[%s]=%s",
                keyValue.split("=")[0],
                queryMaps.get(keyValue.split("=")[0])
            )
        }

        return queryMaps
    }

    /**
     * 目的地キーから目的地Bundleのリストを作成
     */
    private fun destinationListCreate(
        queryMap: TreeMap<String, String>,
        destinationKeyList: ArrayList<String>
    ): ArrayList<Bundle> {
        // Builds one Bundle per index, starting from dest[0], from keys that contain "dest[i]"
        // together with lat, lon or pn. It stops once every collected key has been used, or after
        // 10 indices. For example, dest[0] and dest[1] with lat and lon give two bundles; if
        // dest[1] has no lon, the whole list is cleared and returned empty.
        val maxCount = 10
        // The index is kept in a one-element array and read as index[0] throughout the loop.
        val index = intArrayOf(0)
        val destinationPointList = ArrayList<Bundle>()

        // A working copy of the keys; each key used is removed from it, and an empty copy signals
        // that all destinations have been read.
        val keyList = ArrayList<String>()
        for (key in destinationKeyList) {
            keyList.add(key)
        }

        if (keyList.isEmpty()) {
            Timber.d("appLinks destinationListCreate checkKeyList.isEmpty()")
            return destinationPointList
        }

        //DestinationListの作成
        while (index[0] < maxCount) {
            // A fresh bundle per index, so values never carry over from the previous destination.
            val destinationBundle = Bundle()

            //keyチェック用のループ
            for (keyName in destinationKeyList) {
                val indexName = "dest[" + index[0] + "]"
                Timber.d("appLinks destinationListCreate indexName:%s", indexName)
                Timber.d("appLinks destinationListCreate keyName:%s", keyName)
                // destination(latitude)
                if (keyName.contains(indexName) && keyName.contains("lat")) {
                    // Double型
                    val destinationLatitude = queryMap.get(keyName)!!.toDouble()
                    Timber.d(
                        "appLinks destinationListCreate " + indexName + "[latitude]:%s",
                        destinationLatitude
                    )
                    destinationBundle.putDouble("latitude", destinationLatitude)
                    keyList.remove(keyName)
                    continue
                }

                // destination(longitude)
                if (keyName.contains(indexName) && keyName.contains("lon")) {
                    // Double型
                    val destinationLongitude = queryMap.get(keyName)!!.toDouble()
                    Timber.d(
                        "appLinks destinationListCreate " + indexName + "[longitude]:%s",
                        destinationLongitude
                    )
                    destinationBundle.putDouble("longitude", destinationLongitude)
                    keyList.remove(keyName)
                    continue
                }

                // destination(pn)
                if (keyName.contains(indexName) && keyName.contains("pn")) {
                    Timber.d(
                        "appLinks destinationListCreate " + indexName + "[point_name]:%s",
                        queryMap.get(keyName)
                    )
                    destinationBundle.putString("name", queryMap.get(keyName))
                    keyList.remove(keyName)
                }
            }

            Timber.d(
                "appLinks destinationListCreate destinationBundle.getDouble(\"latitude\"):%s destinationBundle.getDouble(\"longitude\"):%s destinationBundle.getString(\"point_name\"):%s ",
                destinationBundle.getDouble("latitude", -1000.0), destinationBundle.getDouble(
                    "longitude",
                    -1000.0
                ),
                destinationBundle.getString("name")
            )

            // A destination missing either coordinate invalidates the whole route rather than
            // being skipped.
            if ((destinationBundle.getDouble("latitude", -1000.0) == -1000.0 || (destinationBundle.getDouble(
                    "longitude",
                    -1000.0
                ) == -1000.0))
            ) {
                Timber.d("appLinks destinationListCreate destination[" + index[0] + "][latitude]=null or destination[" + index[0] + "][longitude]=null")

                destinationPointList.clear()
                return destinationPointList
            } else {
                destinationPointList.add(destinationBundle)
            }

            //二重ループ抜けるための中止条件

            if (keyList.isEmpty()) {
                // Ends as soon as every destination key has been consumed, so unused indices are
                // not scanned.
                Timber.d("appLinks destinationListCreate checkKeyList.isEmpty()")
                return destinationPointList
            }

            index[0]++
        }

        // Reached only when keys remain after index 9; the bundles built so far are returned.
        return destinationPointList
    }

    /**
     * Minimal ServiceListener: onStart with a fragment posts addFragmentEvent, onStop with a
     * fragment posts removeFragmentEvent, and the other callbacks only log. As a nested class it
     * can read the activity's private viewModel.
     */
    class TestServiceListener(private val _activity: MainActivity) :
        ServiceListener {
        override fun onStart(fragment: Fragment?) {
            Timber.d("TestServiceListener.onStart")
            if (fragment != null) {
                _activity.viewModel.addFragmentEvent.postValue(Event(fragment))
            }
        }

        /**
         * Unlike the one-argument onStart, this overload adds no fragment and ignores the event
         * listener.
         */
        override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
            Timber.d("TestServiceListener.onStart")
        }

        /**
         * Removal goes through removeFragmentEvent, so it also releases the portrait lock through
         * lockPortrait(false).
         */
        override fun onStop(fragment: Fragment?, results: Any) {
            Timber.d("TestServiceListener.onStop: results.toString() = $results")
            if (fragment != null) {
                _activity.viewModel.removeFragmentEvent.postValue(Event(fragment))
            }
        }

        override fun onCompleted(results: Any) {
            Timber.d("TestServiceListener.onCompleted: results = $results")
        }

        override fun onReceived(data: Any) {
            Timber.d("TestServiceListener.onReceived: data = $data")
        }

        override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {
            Timber.d("TestServiceListener.onReplace")
        }
    }
}
