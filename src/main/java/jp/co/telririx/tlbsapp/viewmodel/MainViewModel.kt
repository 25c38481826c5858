/*
 * Connects the activity to a set of pluggable services, each keyed by a category string, and turns
 * their callbacks into LiveData events the screen observes. init loads the services once, creates
 * one MyServiceListener per category and installs a bridge in ServiceBridge.listener. After that,
 * the activity forwards its lifecycle calls, intents, activity results, push tokens and messages
 * to every service, and startService and stopService drive single categories. The listener classes
 * pass fragments to TopViewModel or to the add and remove events. They also track which screen
 * event listener is current and record car connection state in static flags on
 * MyFirebaseMessagingService. The vehicle info flow calls the HTTP repository off the main thread,
 * may refresh the passport through the AUTH service and retry, and shows error dialogs on the main
 * thread.
 */
package jp.co.telririx.tlbsapp.viewmodel

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.RemoteMessage

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import jp.co.telririx.tlbsapp.Auth012ResultShowDialog
import jp.co.telririx.tlbsapp.CarConnectionConst
import jp.co.telririx.tlbsapp.MyFirebaseMessagingService
import jp.co.telririx.tlbsapp.SchedulerConst
import jp.co.telririx.tlbsapp.bridge.MyBridge
import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.repository.local.BadgeDataSource
import jp.co.telririx.tlbsapp.repository.local.CommonLocationInfoDataSource
import jp.co.telririx.tlbsapp.repository.local.EVModeDataSource
import jp.co.telririx.tlbsapp.repository.local.HomeInfoDataSource
import jp.co.telririx.tlbsapp.repository.local.UUIDCreate
import jp.co.telririx.tlbsapp.repository.local.model.AppLinkageInfo
import jp.co.telririx.tlbsapp.repository.local.model.NaviFAEntity
import jp.co.telririx.tlbsapp.repository.local.model.PreLoginDialogInfo
import jp.co.telririx.tlbsapp.repository.remote.ApiErrorResponse
import jp.co.telririx.tlbsapp.repository.remote.ApiSuccessResponse
import jp.co.telririx.tlbsapp.repository.remote.AppLinkageDataSource
import jp.co.telririx.tlbsapp.repository.remote.HttpRepository
import jp.co.telririx.tlbsapp.repository.remote.model.ResponseEConnectVehicleInfo
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.utils.FireBaseOutPutLog
import jp.co.telririx.tlbsapp.utils.NightModeSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Holds state for the main activity; init must run before any method that reads activity, and uuid
 * and endpointId must be set before registerDevice.
 */
class MainViewModel (
    private val repository: DataRepository,
    private val homeInfoDataSource: HomeInfoDataSource,
    private val commonLocationInfoDataSource: CommonLocationInfoDataSource,
    private val evModeDataSource: EVModeDataSource
) : ViewModel() {

    /**
     * Used by registerDevice when the user type is Uuid; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uuid: String
    /**
     * Passed to repository.registerDevice on every registration, whatever the user type.
     */
    lateinit var endpointId: String
    /**
     * Set on every init call, even repeated ones, so dialogs, resources and badge lookups use the
     * latest activity.
     */
    lateinit var activity: FragmentActivity
    /**
     * The listener that currently receives screen events; a registered SCHEDULE listener takes
     * priority over the others.
     */
    var eventListener: ScreenEventListener? = null
    /**
     * Services keyed by category; it stays empty until init runs, and init only fills it while it
     * is empty.
     */
    var serviceList: Map<String, ServiceManager> = emptyMap()
    /**
     * One MyServiceListener per category in serviceList; startService needs an entry here and in
     * serviceList to start anything.
     */
    private var serviceListener: Map<String, MyServiceListener> = emptyMap()
    /**
     * Screen event listeners that services reported in onStart, keyed by category; the SCHEDULE
     * entry is removed when that service stops.
     */
    var eventListenerList = mutableMapOf<String, ScreenEventListener>()
    /**
     * Set by restoreWithoutItemShop before its event is posted, so the observer can read the item
     * when it handles the event.
     */
    var itemId: String = ""

    val changeRootFragmentEvent = MutableLiveData<Event<Fragment>>()

    var isInitFragment = false

    /**
     * Events are sent with postValue, so any thread can post them; each value is wrapped in Event
     * for the observer to consume.
     */
    val addFragmentEvent = MutableLiveData<Event<Fragment>>()
    val removeFragmentEvent = MutableLiveData<Event<Fragment>>()
    /**
     * Carries the information_ver_value string taken from the first bundle given to
     * notificationUpdate.
     */
    val notificationUpdateEvent = MutableLiveData<String>()
    val showItemShopEvent = MutableLiveData<Event<ServiceListener>>()
    val restoreWithoutItemShopEvent = MutableLiveData<Event<ServiceListener>>()
    val showLoginDialogEvent = MutableLiveData<Event<PreLoginDialogInfo>>()
    val showExternalLinkEvent = MutableLiveData<Event<ServiceListener>>()
    val qrStartEvent = MutableLiveData<Event<Uri>>()
    val disconnectedAndroidAutoEvent = MutableLiveData<Event<Unit>>()

    /**
     * The listener of the latest app linkage; appLinkageEnd reports to it and keeps it afterwards.
     */
    var appListener : ServiceListener? = null
    /**
     * True from a successful appLinkageStart with target "1" until appLinkageEnd runs.
     */
    var naviConLinkageFlag = false
    /**
     * Compared by qr_id in qrLogEvent; while it is null, no QR log is written.
     */
    var qrCodeInfo : NaviFAEntity? = null
    //画面ロックフラグ
    var screenLocked = false

    var keepPortraitLock = false

    //認証アプリ連携用リスナー
    var auth012ServiceListener : Auth012ServiceListener? = null

    /**
     * Handles results from the AUTH service started by checkRelationId and, once that service
     * stops with a Bundle, starts NAVI.
     */
    class Auth012ServiceListener (
        private val viewModel: MainViewModel,
        private val topViewModel: TopViewModel,
        private val uuidCreate: UUIDCreate
    ) : ServiceListener {
        /**
         * Shows the authentication fragment as an overlay by posting it to addFragmentEvent.
         */
        override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
            run {
                fragment?.let { viewModel.addFragmentEvent.postValue(Event(it)) }
            }
        }

        /**
         * Removes the overlay fragment first; the navigation start below runs only when the
         * results are a Bundle.
         */
        override fun onStop(fragment: Fragment?, results: Any) {
            run {
                fragment?.let { viewModel.removeFragmentEvent.postValue(Event(it)) }
                (results as? Bundle)?.let { results ->
                    val showDialog = Auth012ResultShowDialog.generateFromString(results.getString("showDialog")) ?: Auth012ResultShowDialog.NO_SHOW
                    // Maps the dialog choice to the code passed to setNaviBundle: NO_SHOW gives
                    // "0", SHOW_LOGIN_DIALOG "2" and SHOW_SELECT_VEHICLE_DIALOG "3". A missing or
                    // unknown showDialog string falls back to NO_SHOW, so it gives "0".
                    val showDialogStr =
                        when (showDialog) {
                            //認証なし 拠点リクエスト
                            Auth012ResultShowDialog.NO_SHOW -> "0"
                            //ログイン時　選択車両なし 拠点リクエスト
                            Auth012ResultShowDialog.SHOW_LOGIN_DIALOG -> "2"
                            //車両選択ダイアログを表示
                            Auth012ResultShowDialog.SHOW_SELECT_VEHICLE_DIALOG -> "3"
                        }

                    // The steps run in a fixed order: store the UUID, build the navi bundle, start
                    // NAVI with that bundle, then run TopViewModel's post-start step.
                    topViewModel.uuid = uuidCreate.getStoredUuid()
                    topViewModel.setNaviBundle("1", showDialogStr)
                    viewModel.startService("NAVI", topViewModel.getNaviBundle())
                    topViewModel.postprocAfterNaviStart()
                }
            }
        }

        override fun onCompleted(results: Any) {

        }

        override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {

        }

        override fun onReceived(data: Any) {

        }
    }

    /**
     * Listener for one service category; it routes that service's fragments to TopViewModel and
     * keeps the view model's screen event listener up to date.
     */
    class MyServiceListener(
        private val viewModel: MainViewModel,
        private val topViewModel: TopViewModel,
        private val category: String
    ) : ServiceListener {

        /**
         * The bundle "type" values that mean show or hide the lock screen overlay.
         */
        enum class LockScreenTypes(val type: String){
            SHOW("request_show_lockscreen"),
            HIDE("request_hide_lockscreen");
        }

        /**
         * Returns true only when type equals one of the enum's type strings; null returns false.
         */
        private fun containLockScreenTypes(type : String?) : Boolean{
            LockScreenTypes.values().forEach {
                if(type == it.type){
                    return true
                }
            }
            return false
        }

        /**
         * A null fragment is not stored, but the view model's eventListener is still replaced by
         * the given one, even if it is null.
         */
        override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
            Timber.d("start fragment : $fragment")
            fragment?.let { topViewModel.putFragment(category, it) }

            viewModel.eventListener = eventListener
            eventListener?.let {
                Timber.d("set eventListenerList[$category]")
                viewModel.eventListenerList[category] = it
            }
            // SCHEDULE keeps priority. For example, if SCHEDULE is registered and NAVI then
            // starts, the current listener is set back to SCHEDULE's.
            if (viewModel.eventListenerList.containsKey("SCHEDULE")) {
                viewModel.eventListener = viewModel.eventListenerList["SCHEDULE"]
            }
        }

        /**
         * Updates the car connection flags, handles the lock screen show and hide requests,
         * removes the stopped fragment, and hands event focus back from SCHEDULE.
         */
        override fun onStop(fragment: Fragment?, results: Any) {
            Timber.d("onStop category:" + category)

            val isBundle = results is Bundle

            if(isBundle){
                val bundle = results as Bundle
                // CAR_CONNECTION results set static flags on MyFirebaseMessagingService;
                // getCarConnectStatus reads these flags later.
                if (bundle.getString("category") == "CAR_CONNECTION") {
                    val type = bundle.getString("type")
                    val status = bundle.getString("status")
                    Timber.d("onStop car connection type: ${type}, status: ${status}")
                    // Both raw strings must be present and both must parse; otherwise no flag
                    // changes.
                    if (type != null && status != null) {
                        val type = CarConnectionConst.Type.generateFromString(type)
                        val status = CarConnectionConst.Status.generateFromString(status)
                        if (type != null && status != null) {
                            when (type) {
                                CarConnectionConst.Type.ChangeConnectStatus -> {
                                    MyFirebaseMessagingService.isRunningCarConnection = status.isConnected
                                }
                                CarConnectionConst.Type.AndroidautoChangeConnectStatus -> {
                                    MyFirebaseMessagingService.isRunningAndroidAutoCarConnection = status.isConnected
                                }
                                else -> {

                                }
                            }
                        }
                    }

                // This check sits inside the CAR_CONNECTION block above and fires the Android Auto
                // disconnect event only for the exact status "disconnected".
                if (bundle.getString("category") == "CAR_CONNECTION") {
                    if (bundle.getString("type") == "androidauto_change_connect_status") {
                        val status = bundle.getString("status")
                        if (status == "disconnected") {
                            viewModel.disconnectedAndroidAutoEvent.postValue(Event(Unit))
                        }
                    }
                }
                }
            }
            //Lock画面 OR 遷移
            if(isBundle && fragment != null){
                val bundle = results as Bundle
                if(containLockScreenTypes(bundle.getString("type"))){
                    Timber.d("type=" + bundle.getString("type"))
                    when{
                        // Showing the overlay sets screenLocked to true and adds the fragment;
                        // hiding it sets the flag to false and removes the fragment.
                        bundle.getString("type") == LockScreenTypes.SHOW.type -> {
                            viewModel.screenLocked = true
                            viewModel.addFragmentEvent.postValue(Event(fragment))
                        }
                        bundle.getString("type") == LockScreenTypes.HIDE.type ->{
                            viewModel.screenLocked = false
                            viewModel.removeFragmentEvent.postValue(Event(fragment))
                        }
                    }
                }else{
                    Timber.d("stop fragment : $fragment")
                    fragment?.let { topViewModel.removeFragment(category, it) }
                }
            }else{
                Timber.d("stop fragment : $fragment")
                fragment?.let { topViewModel.removeFragment(category, it) }
            }

            // When SCHEDULE stops, the NAVI listener becomes current again (null if none is
            // registered), and the SCHEDULE entry is dropped so onStart stops choosing it.
            if (category == "SCHEDULE") {
                Timber.d("eventListener = eventListenerList[NAVI]")
                viewModel.eventListener = viewModel.eventListenerList["NAVI"]
                viewModel.eventListenerList.remove(category)
            }
        }

        override fun onCompleted(results: Any) {
            Timber.d("onCompleted category:" + category)
        }

        /**
         * Stops this listener's own category, then starts the requested category with param; NAVI
         * with type set_value also runs TopViewModel's post-start step.
         */
        override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {
            Timber.d("replace fragment : $fragment")
            viewModel.stopService(this.category)
            viewModel.startService(category, param)
            if (category == "NAVI" && param.getString("type") == "set_value") {
                topViewModel.postprocAfterNaviStart()
            }
        }

        override fun onReceived(data: Any) {
            Timber.d("start request")
        }
    }

    /**
     * Clears the global bridge that init installed, so it no longer refers to this view model.
     */
    override fun onCleared() {
        Timber.d("main cleared")
        ServiceBridge.listener = null
    }

    /**
     * Returns true only when this call builds the services. If the repository returns no services,
     * serviceList stays empty and the next call tries again.
     */
    fun init(
        activity: FragmentActivity,
        topViewModel: TopViewModel,
        billingViewModel: BillingViewModel,
        firebaseAnalytics: FirebaseAnalytics,
        firebaseCrashlytics: FirebaseCrashlytics) : Boolean {

        this.activity = activity

        if (serviceList.isEmpty()) {
            // associateBy keeps the last service when two share a category, and iteration follows
            // the repository's order. That order decides which service gets the first chance in
            // onNewIntent and onActivityResult.
            serviceList = repository.getServiceList(activity).associateBy { it.category }
            serviceListener = serviceList.entries.associate { (k, _) -> k to MyServiceListener(
                this,
                topViewModel,
                k
            ) }
            // Installs the bridge globally; getRefreshPassport and checkRelationId start services
            // through it.
            ServiceBridge.listener = MyBridge(
                this,
                billingViewModel,
                serviceList,
                firebaseAnalytics,
                firebaseCrashlytics
            )
            return true
        }
        return false
    }

    fun onActivityCreate(activity: Activity) {
        Timber.d("main activity created")

        // Passes the activity lifecycle event to every service, in map order.
        serviceList.values.forEach {
            it.onActivityCreate(activity)
        }
    }

    fun onActivityResume(activity: Activity) {
        Timber.d("main activity resume")
        serviceList.values.forEach {
            it.onActivityResume(activity)
        }
    }

    fun onActivityPause(activity: Activity) {
        Timber.d("main activity pause")
        serviceList.values.forEach {
            it.onActivityPause(activity)
        }
    }

    fun onActivityDestroy(activity: Activity) {
        Timber.d("main activity destroy")
        serviceList.values.forEach {
            it.onActivityDestroy(activity)
        }
    }

    fun onNewIntent(intent: Intent?) {
        Timber.d("main new intent")

        intent?.let {
            // Schedule deep links, that is the scheme tlbsappsche or host local with path
            // /timetree, are given to the SCHEDULE service as a bundle under the key tlbsappsche.
            if (intent.scheme == "tlbsappsche" || (intent.data?.host == "local" && intent.data?.path == "/timetree")) {
                serviceList["SCHEDULE"]?.let {
                    try {
                        val data = Bundle()
                        data.putString("tlbsappsche", intent.dataString)
                        it.getValue("tlbsappsche", data)
                    } catch (t: Throwable) {
                        Timber.e(t, "start service error")
                    }
                }
            }
        }
        intent?.let {
            // OAuth redirects with scheme tcscheduler and host oauth2 go to SCHEDULE under the key
            // tcscheduler; a failure is logged and the intent still goes on to the loop below.
            if (intent.scheme == "tcscheduler" && intent.data?.host == "oauth2") {
                serviceList["SCHEDULE"]?.let {
                    try {
                        Timber.d("main new intent oauth2")
                        val data = Bundle()
                        data.putString("tcscheduler", intent.dataString)
                        it.getValue("tcscheduler", data)
                    } catch (t: Throwable) {
                        Timber.e(t, "start service error")
                    }
                }
            }
        }

        // Each service in map order is offered the intent, including a null one; the first service
        // that returns true stops the loop.
        for (it in serviceList.values) {
            if (it.onNewIntent(intent)) {
                break
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("main activity result")

        // The first service that returns true for the result claims it, and later services are not
        // asked.
        for (it in serviceList.values) {
            if (it.onActivityResult(requestCode, resultCode, data)) {
                break
            }
        }
    }

    /**
     * Sends a new token to every service, then posts it. Sources only feed a MediatorLiveData
     * while it has active observers, so the returned object must be observed for anything to
     * happen.
     */
    fun getInstanceIdToken(): MediatorLiveData<String> {
        val serviceInstanceIdToken = MediatorLiveData<String>()
        serviceInstanceIdToken.addSource(repository.getInstanceIdToken()) {
            it.getContentIfNotHandled()?.let { token ->
                serviceList.values.forEach {
                    // Errors are caught for each service, so one failing service does not keep the
                    // token from the rest or from the posted value.
                    try {
                        it.onMessageTokenChanged(token)
                    } catch (t: Throwable) {
                        Timber.e(t)
                    }
                }
                serviceInstanceIdToken.postValue(token)
            }
        }
        return serviceInstanceIdToken
    }

    /**
     * Works like getInstanceIdToken, but for push messages: each service gets the message, and
     * then the message is posted to observers.
     */
    fun getMessageReceivedEvent(): MediatorLiveData<RemoteMessage> {
        val serviceMessageReceived = MediatorLiveData<RemoteMessage>()
        serviceMessageReceived.addSource(repository.getMessageReceivedEvent()) {
            it.getContentIfNotHandled()?.let {  data ->
                serviceList.values.forEach {
                    try {
                        it.onMessageReceived(data)
                    } catch (t: Throwable) {
                        Timber.e(t)
                    }
                }
                serviceMessageReceived.postValue(data)
            }
        }
        return serviceMessageReceived
    }

    /**
     * Does nothing unless init created both a service and a listener for the category. A null
     * param uses the start overload that takes no bundle, and any error is logged.
     */
    fun startService(category: String, param: Bundle?) {
        serviceListener[category]?.let { listener ->
            serviceList[category]?.let { service ->
                Timber.d("start service : category=$category, param=$param")
                try {
                    param?.let {
                        service.start(it, listener)
                    } ?: run {
                        service.start(listener)
                    }
                } catch (t: Throwable) {
                    Timber.e(t, "start service error")
                }
            }
        }
    }

    /**
     * An unknown category is ignored, and errors from stop are logged.
     */
    fun stopService(category: String) {
        serviceList[category]?.let {
            try {
                Timber.d("stop service : category=$category")
                it.stop()
            } catch (t: Throwable) {
                Timber.e(t, "stop service error")
            }
        }
    }

    /**
     * Reads only the first bundle, so the list must not be empty.
     */
    fun notificationUpdate(list : ArrayList<Bundle>) {
        val params = list[0]
        notificationUpdateEvent.postValue(params.getString("information_ver_value"))
    }

    fun showItemShop(listener: ServiceListener) {
        showItemShopEvent.postValue(Event(listener))
    }

    fun restoreWithoutItemShop(itemId: String, listener: ServiceListener) {
        this.itemId = itemId
        restoreWithoutItemShopEvent.postValue(Event(listener))
    }

    /**
     * Returns a Deferred on GlobalScope. It gives false for an unknown user type or for OneID with
     * a null userId. Otherwise it gives the repository's result, using userId for OneID and the
     * stored uuid for Uuid.
     */
    fun registerDevice(userId: String?, userType: String) = GlobalScope.async {
        val type = SchedulerConst.UserType.generateFromString(userType) ?: return@async false

        val uuid = when (type) {
            SchedulerConst.UserType.OneID -> userId ?: return@async false
            SchedulerConst.UserType.Uuid -> this@MainViewModel.uuid
        }
        repository.registerDevice(endpointId, uuid, type.value)
    }

    fun getHomeInfo(): Bundle {
        return homeInfoDataSource.getHomeInfo()
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun setHomeInfo(bundle: Bundle) {
        return homeInfoDataSource.setHomeInfo(bundle)
    }

    fun getCommonLocationInfo(): Bundle {
        return commonLocationInfoDataSource.getCommonLocationInfo()
    }

    fun setCommonLocationInfo(bundle: Bundle): Boolean {
        return commonLocationInfoDataSource.setCommonLocationInfo(bundle)
    }

    /**
     * Reports "connected" when either the built-in or the Android Auto flag is set. For example,
     * false and true gives "connected", and false and false gives "disconnected".
     */
    fun getCarConnectStatus(): Bundle {
        Timber.d("start getCarConnectStatus")
        val isRunningAutomotiveCarConnection = MyFirebaseMessagingService.isRunningCarConnection
        val isRunningAndroidAutoCarConnection = MyFirebaseMessagingService.isRunningAndroidAutoCarConnection
        Timber.d("isRunningCarConnection：${isRunningAutomotiveCarConnection}, isRunningAndroidAutoCarConnection: ${isRunningAndroidAutoCarConnection}")
        val status = if (isRunningAutomotiveCarConnection || isRunningAndroidAutoCarConnection) {
            "connected"
        } else {
            "disconnected"
        }
        val carConnectionInfo = Bundle()
        carConnectionInfo.putString("status", status)
        return carConnectionInfo
    }

    fun getEVMode(): Bundle {
        return evModeDataSource.getEVMode()
    }

    fun setEVMode(bundle: Bundle): Boolean {
        return evModeDataSource.setEVMode(bundle)
    }

    fun showPreLoginDialog(preLoginDialogInfo: PreLoginDialogInfo) {
        showLoginDialogEvent.postValue(Event(preLoginDialogInfo))
    }
    /**
     * Uses the activity set by init, so init must run first.
     */
    fun getMenuFlag(): Bundle {
        Timber.d("getMenuFlag badge")
        return BadgeDataSource().badgeCheck(activity)
    }

    fun putMenuFlag(menuName: String): Boolean {
        return BadgeDataSource().menuBadgeUpdate(activity,menuName)
    }

    /**
     * Stores the listener first, so it is available to appLinkageEnd. Target "1" starts the
     * navigation linkage and passes this view model to the data source; any other target ends at
     * once with "network_fail".
     */
    fun appLinkageStart(appLinkageInfo : AppLinkageInfo) {
        Timber.d("appLinkageStart ${appLinkageInfo}")
        val appLinkageDataSource = AppLinkageDataSource()

        appListener = appLinkageInfo.listener

        if (appLinkageInfo.target == "1") {
            naviConLinkageFlag = true
            appLinkageDataSource.naviConStartUp(appLinkageInfo.coordinatesList, this)
        } else {
            appLinkageEnd("network_fail")
        }
    }

    /**
     * Sends a bundle with category LAUNC and the given result as type to the stored listener's
     * onStop, with a null fragment.
     */
    fun appLinkageEnd(results : String) {
        Timber.d("appLinkageEnd ${results}")
        naviConLinkageFlag = false

        appListener?.let {
            val returnResult = Bundle().apply() {
                putString("category", "LAUNC")
                putString("type", results)
            }
            it.onStop(null, returnResult)
        }
    }

    // 電子連携-車両情報取得処理
    fun getEConnectVehicleInfo(param: Bundle, listener: ServiceListener) {

        // 電子連携-車両情報取得リクエスト
        GlobalScope.launch {
            // Any throwable inside this block, including a missing passport, leads to the generic
            // dialog and an empty bundle sent to onCompleted at once. The dialog's button later
            // sends its own fail bundle.
            try {
                val passport = requireNotNull(param.getString("passport"))
                val response =
                        HttpRepository().fetchGetEConnectVehicleInfo(passport)

                if (response is ApiSuccessResponse) {
                    val body = response.body
                    Timber.d("SuccessResponse: body = $body")

                    listener.onCompleted(setVehicleInfoBundle(body))
                } else if (response is ApiErrorResponse) {
                    val errorTag = response.errorTag
                    val returnCode = response.returnCode
                    // For return code 190000, a refreshed passport is requested and the fetch is
                    // retried in AuthServiceListener. Any other error code shows the dialog named
                    // by errorTag.
                    if (returnCode == "190000") {
                        Timber.d("ErrorResponse: returnCode = $returnCode")
                        getRefreshPassport(passport, listener)
                    } else {
                        Timber.d("ErrorResponse: returnCode = $returnCode")
                        showVehicleInfoDialog(errorTag, returnCode, listener)
                    }
                }
            } catch (t: Throwable) {
                Timber.e(t)
                val bundle = Bundle()
                Timber.d("passport is null")
                showVehicleInfoDialog("tlbs_vehicle_info_msg0001", null, listener)
                listener.onCompleted(bundle)
            }
        }
    }

    /**
     * Builds a LAUNC/success bundle; each vehicle or charge field is copied only when it is not
     * null, so readers must expect keys to be missing.
     */
    fun setVehicleInfoBundle(
            body: ResponseEConnectVehicleInfo,
            passport: String? = null,
            accessToken: String? = null
    ): Bundle {
        val positionInfo = body.positionInfo
        val vehicleInfo = body.vehicleInfo
        var chargeInfo = vehicleInfo?.chargeInfo

        val bundle = Bundle()
        bundle.apply {
            putString("category", "LAUNC")
            putString("type", "success")
            if (vehicleInfo != null) {
                bundle.putString("vehicle_info_acquisition_datetime", vehicleInfo.acquisitionDatetime)
                if (chargeInfo != null) {
                    chargeInfo.plugStatus?.let { putInt("plug_status", it) }
                    chargeInfo.plugInHistory?.let { putInt("plug_in_history", it) }
                    chargeInfo.remainingChargeTime?.let { putInt("remaining_charge_time", it) }
                    // travelable_distance is stored as a Float and the start and end times as
                    // Strings; all the other charge values are Ints.
                    chargeInfo.evTravelableDistance?.let { putFloat("travelable_distance", it) }
                    chargeInfo.remainingChargeTimeDisplayStatus?.let { putInt("remaining_charge_time_display_status", it) }
                    chargeInfo.evTravelableDistanceSubtractionRate?.let { putInt("ev_travelable_distance_subtraction_rate", it) }
                    chargeInfo.chargeRemainingAmount?.let { putInt("charge_remaining_amount", it) }
                    chargeInfo.settingChangeAcceptanceStatus?.let { putInt("setting_change_acceptance_status", it) }
                    chargeInfo.chargeType?.let { putInt("charge_type", it) }
                    chargeInfo.chargeWeek?.let { putInt("charge_week", it) }
                    chargeInfo.chargeStartTime?.let { putString("charge_start_time", it) }
                    chargeInfo.chargeEndTime?.let { putString("charge_end_time", it) }
                    chargeInfo.connectorStatus?.let { putInt("connector_status", it) }
                    chargeInfo.batteryPowerSupplyPossibleTime?.let { putInt("battery_power_supply_possible_time", it) }
                    chargeInfo.gasolinePowerSupplyPossibleTime?.let { putInt("gasoline_power_supply_possible_time", it) }
                    chargeInfo.fuelGage?.let { putInt("fuel_gauge", it) }
                    chargeInfo.fuelGageStatus?.let { putInt("fuel_gauge_status", it) }
                    chargeInfo.gasolineTravelableDistance?.let { putInt("gasoline_travelable_distance", it) }
                    chargeInfo.gasolineTravelableDistanceUnit?.let { putInt("gasoline_travelable_distance_unit", it) }
                    chargeInfo.chargeUpperLimitFunction?.let { putInt("charge_upper_limit_function", it) }
                    chargeInfo.chargeUpperLimitSetting?.let { putInt("charge_upper_limit_setting", it) }
                    chargeInfo.chargeUpperLimitSelections?.let { putInt("charge_upper_limit_selections", it) }
                }
            }
        }
        return bundle
    }

    /**
     * Asks the AUTH service for a new passport through the global bridge; if no bridge is
     * installed, nothing starts.
     */
    private fun getRefreshPassport(passport: String?, listener: ServiceListener) {
        val data = Bundle()
        data.putString("type", "refresh_token")
        data.putString("x-authorization-code", "oneid_auth")
        data.putString("scope", "openid ul_session")
        data.putString("passport", passport)
        ServiceBridge.listener?.start("AUTH", data, AuthServiceListener(this, listener))
    }

    /**
     * Receives the AUTH refresh result and, when it succeeds, fetches the vehicle info again for
     * the original listener.
     */
    class AuthServiceListener(
            private val viewModel: MainViewModel,
            private val listener : ServiceListener
    ) : ServiceListener {
        override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
            Timber.d("AuthServiceListener.onStart")
            fragment?.let { viewModel.addFragmentEvent.postValue(Event(it)) }
        }

        /**
         * Results that are not a Bundle, or with a type other than success or fail, only remove
         * the fragment, and the original listener gets nothing.
         */
        override fun onStop(fragment: Fragment?, results: Any) {
            fragment?.let { viewModel.removeFragmentEvent.postValue(Event(it)) }
            if (results is Bundle) {
                // 電子連携リフレッシュトークン取得処理
                val type = results.getString("type")
                Log.d("onStop", "type:" + type)
                val passport = results.getString("passport")
                Log.d("onStop", "passport present:" + (passport != null))

                if (type == "success") {
                    if (passport != null) {
                        // Runs the fetch on the thread that called onStop, because this callback
                        // is not inside a coroutine.
                        val response = HttpRepository().fetchGetEConnectVehicleInfo(passport)
                        if (response is ApiSuccessResponse) {
                            val body = response.body
                            Timber.d("SuccessResponse: body = $body")

                            listener.onCompleted(viewModel.setVehicleInfoBundle(body))
                        } else if (response is ApiErrorResponse) {
                            val returnCode = response.returnCode
                            val errorTag = response.errorTag
                            Timber.d("ErrorResponse: returnCode = $returnCode")
                            viewModel.showVehicleInfoDialog(errorTag, returnCode, listener)
                        }
                    } else {
                        Log.d("onStop", "return:failed passport is null")
                        // Here the listener gets the plain string "fail" instead of a bundle.
                        listener.onCompleted("fail")
                    }
                } else if (type == "fail") {
                    Log.d("onStop", "return:failed type is fail")
                    listener.onCompleted("fail")
                }
            }
        }

        override fun onCompleted(results: Any) {
            Timber.d(":エラー")
        }
        override fun onReceived(data: Any) {
        }
        override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {

        }
    }

    /**
     * The errorTag names a string resource whose text is split on commas into title, message and
     * the name of the button's string resource. For example, "T,M,btn" gives title T, message M
     * and the label stored under btn.
     */
    fun showVehicleInfoDialog(errorTag: String, returnCode: String?, listener: ServiceListener) {
        Log.d("tag_vehicle_info", "showVehicleInfoDialog: returnCode = $returnCode")
        try {
            // A missing resource or fewer than three parts throws; the catch below logs it, and
            // then no dialog is shown and the listener is not called.
            val stringId = activity.resources.getIdentifier(errorTag, "string", activity.packageName)
            val msg = activity.resources.getString(stringId).split(",")
            val dialog =  AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(msg[0])
                    .setMessage(msg[1])
            val positiveBtnId = activity.resources.getIdentifier(msg[2], "string", activity.packageName)
            val positiveBtn = activity.resources.getString(positiveBtnId)

            // Builds and shows the dialog on the main dispatcher, because callers reach here from
            // GlobalScope background work.
            CoroutineScope(Dispatchers.Main).launch {
                // The dialog cannot be cancelled, so only the positive button reports a LAUNC/fail
                // bundle to the listener.
                val alertDialog = dialog.setPositiveButton(positiveBtn) { _, _ ->
                    val bundle = Bundle()
                    bundle.putString("category", "LAUNC")
                    bundle.putString("type", "fail")
                    Log.d("koko", "listener.onCompleted")
                    listener.onCompleted(bundle)
                }.create()
                alertDialog.show()
                Log.d("koko", "listener.show")
            }
        }  catch (t: Throwable) {
             Timber.e(t)
        }
    }

    fun qrLogEvent(param : Bundle) {
        Timber.d("qrLogEvent start")
        // Copies the field into a local so the null check applies to the value that is compared
        // below.
        var qrCodeInfo = this.qrCodeInfo
        if (qrCodeInfo == null){
            Timber.d("qrLogEvent qrCodeInfo == null")
            return
        }

        // Logs only when the bundle's qr_id equals the stored QR code's id.
        if(qrCodeInfo.qrId == param.getString("qr_id")){
            Timber.d("qrLogEvent $qrCodeInfo")
            FireBaseOutPutLog.fireQrCodeNaviBaseOutPutLog(qrCodeInfo!!, param)
        }
    }

    /**
     * Passes the application context, which lives longer than the activity, and returns what
     * NightModeSettings reports.
     */
    fun switchNightMode(param : Bundle) : Boolean {
        val nightModeSettings = NightModeSettings()
        val context = activity.applicationContext
        return nightModeSettings.setDayNightMode(context, param)
    }
    /**
     * Starts AUTH's check_selected_vehicle through the bridge. It is skipped when
     * auth012ServiceListener is unset, and its result reaches Auth012ServiceListener.onStop, which
     * starts NAVI.
     */
    fun checkRelationId(relationId: String) {
        val data = Bundle()
        data.putString("category", "AUTH")
        data.putString("type", "check_selected_vehicle")
        data.putString("x-authorization-code", "oneid_auth")
        data.putString("scope", "openid ul_session")
        data.putString("relationId", relationId)
        auth012ServiceListener?.let { ServiceBridge.listener?.start("AUTH", data, it) }
    }
}
