/*
 * Runs the app's startup checks as a chain of steps, each posting an event for the screen or
 * calling the next step: force update, optional update, terms agreement, out-of-service device
 * notice, then notification popup. getAppVerInfo stores the activity and posts communicationEvent.
 * versionInfo must be assigned from outside before checkForceUpdate runs. That method loads
 * entity, and the later steps read entity and activity. When a step posts an event, the chain
 * stops there until some caller invokes the next public step.
 */
package jp.co.telririx.tlbsapp.viewmodel

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.text.SimpleDateFormat
import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.repository.local.ConfigDataSource
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.remote.AppVerInfoDataSource
import jp.co.telririx.tlbsapp.repository.remote.model.AppVerUpdateEntity
import jp.co.telririx.tlbsapp.repository.remote.model.VersionInfo
import jp.co.telririx.tlbsapp.utils.Event
import timber.log.Timber

class InitViewModel(private val repository: DataRepository) : ViewModel() {

    val configDataSource = ConfigDataSource()
    private val appVersionDataSource = AppVerInfoDataSource()
    var initCheck: Boolean = false
    var first: Boolean = false

    val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")

    val startEvent = MutableLiveData<Event<Unit>>()
    val communicationEvent = MutableLiveData<Event<Unit>>()
    val forceUpdateEvent = MutableLiveData<Event<Unit>>()
    val optionalUpdateEvent = MutableLiveData<Event<Unit>>()
    val agreementEvent = MutableLiveData<Event<Unit>>()
    /**
     * Carries a code chosen in checkNotificationVer: "1" for a push-launched HTML notice, "2" for
     * a popup version batch, "0" for neither.
     */
    val notificationEvent = MutableLiveData<Event<String>>()
    val outOfServiceDeviceEvent = MutableLiveData<Event<Unit>>()
    val endEvent = MutableLiveData<Event<Unit>>()
    val finishEvent = MutableLiveData<Event<Unit>>()

    /**
     * Reading any of these lateinit properties before it is assigned throws
     * UninitializedPropertyAccessException, so the check methods depend on getAppVerInfo and on
     * versionInfo being set first.
     */
    lateinit var activity: FragmentActivity
    lateinit var entity: AppVerUpdateEntity
    lateinit var versionInfo: VersionInfo

    /**
     * Only records state and signals communicationEvent; the active notification count is just
     * logged.
     */
    fun getAppVerInfo(activity: FragmentActivity, first: Boolean) {
        Log.d("tag_init", "getAppVerInfo")
        this.activity = activity
        this.first = first
        this.initCheck = true

        val notificationManager =
            activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = notificationManager.activeNotifications
        Timber.d("Notification : %s", notifications.size)

        communicationEvent.postValue(Event(Unit))

    }

    /**
     * entity is fetched here and reused by the optional-update, terms and notification steps, so
     * those must not run before this method.
     */
    fun checkForceUpdate() {
        entity = appVersionDataSource.getAppVersion(versionInfo, activity)

        Log.d("tag_init", "checkForceUpdate")

        if (entity.needAplForceUpdate)
            forceUpdateEvent.postValue(Event(Unit))
        else
            checkOptionalUpdate()
    }


    fun checkOptionalUpdate() {
        Log.d("tag_init", "checkOptionalUpdate")
        if (entity.needAplOptionalUpdate)
            optionalUpdateEvent.postValue(Event(Unit))
        else
            checkTermsVer()
    }

    fun checkTermsVer() {
        Log.d("tag_init", "checkTermsVer")
        if (entity.needAgreementTerms)
            agreementEvent.postValue(Event(Unit))
        else
            checkOutOfServiceDevice()
    }

    /**
     * Saves the config first. A fresh install has no stored flag, so getBoolean returns false and
     * the out-of-service event is posted.
     */
    fun checkOutOfServiceDevice() {

        Log.d("aaa","checkOutOfServiceDevice")
        //save Config data
        configDataSource.setJson(versionInfo, activity)
        val info =
            activity.applicationContext.getSharedPreferences("outOfDevices", Context.MODE_PRIVATE)
        if (info == null || !info.getBoolean("Tcsns_ShowedOutOfWarrantyDialogFlg", false)) {
            outOfServiceDeviceEvent.postValue(Event(Unit))
        } else {
            checkNotificationVer()
        }
    }

    fun checkNotificationVer() {
        Log.d("tag_init", "checkNotificationVer")

        val showHTML: Boolean? = versionInfo.ShowHTML
        configDataSource.setJson(versionInfo, activity)

        // Case "1" needs all three: the notification batch flag, an intent extra
        // "google.message_id" (set when launched from a push message), and ShowHTML exactly true
        // (null fails).
        if (entity.needNotificationBatch && activity.intent.getStringExtra("google.message_id") != null
            && showHTML == true
        ) {
            Timber.d("post event in notificationEvent 1")
            notificationEvent.postValue(Event("1"))
            // Both popup cases also store navigation-popup config; case "0" stores nothing extra.
            configDataSource.setJsonNavigationPopup(versionInfo, activity)
        } else if (entity.needPopupVerBatch) {
            Timber.d("post event in notificationEvent 2")
            notificationEvent.postValue(Event("2"))
            configDataSource.setJsonNavigationPopup(versionInfo, activity)

        } else {
            Timber.d("post event in notificationEvent 0")
            notificationEvent.postValue(Event("0"))
        }
    }

    fun openMyAppPlayStore() {
        val context: Context = activity.applicationContext

        // Characters in the second argument stay unescaped, so the URL's structure survives while
        // other characters are percent-encoded.
        var url = Uri.encode(getServiceKeyList().StoreURL, "@#&=*+-_.,:!?()/~'%")


        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Restricts the view intent to the Play Store app package.
        intent.setPackage("com.android.vending")
        // Needed because the activity is started from the application context rather than an
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context.startActivity(intent)
    }
}
