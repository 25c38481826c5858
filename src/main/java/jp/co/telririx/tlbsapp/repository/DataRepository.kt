/*
 * Gives app-wide access to stored preferences, the Firebase messaging token and the service
 * managers. Construction starts an asynchronous token request, whose result is published once as
 * an Event in instanceIdToken. Service managers are found by class name and fetched as ViewModels
 * scoped to the given activity. Device registration is passed to SchedulerRepository and turned
 * into a success flag.
 */
package jp.co.telririx.tlbsapp.repository

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import jp.co.telririx.oneapp.lib.service.ServiceManager
import jp.co.telririx.tlbsapp.repository.local.Preference
import jp.co.telririx.tlbsapp.repository.remote.ApiSuccessResponse
import jp.co.telririx.tlbsapp.repository.remote.SchedulerRepository
import jp.co.telririx.tlbsapp.utils.Event
import timber.log.Timber

class DataRepository(private val context: Context) {

    private val preferences: Preference = Preference(context)

    /**
     * Read once when the repository is built; assigning it changes only this field.
     */
    var lastStartedCategory: String = preferences.lastStartedCategory

    private val schedulerRepository = SchedulerRepository()

    private val instanceIdToken = MutableLiveData<Event<String>>()
    private val messageReceivedEvent = MutableLiveData<Event<RemoteMessage>>()

    fun getInstanceIdToken(): MutableLiveData<Event<String>> {
        return instanceIdToken
    }

    fun getMessageReceivedEvent(): MutableLiveData<Event<RemoteMessage>> {
        return messageReceivedEvent
    }

    /**
     * Runs after the LiveData fields above are initialised, so the callback always has a target to
     * post to.
     */
    init {
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.w(task.exception, "get instance id token failed")
                } else {
                    // A successful task with a null token posts nothing.
                    task.result?.let {
                        Timber.d("firebase instance id token received")
                        instanceIdToken.postValue(Event(it))
                    }
                }
            }
    }

    /**
     * Keeps the order of SERVICE_LIST_NAME and drops names that fail to load, so with two of five
     * absent three managers are returned.
     */
    fun getServiceList(activity: FragmentActivity): List<ServiceManager> {
        return SERVICE_LIST_NAME.mapNotNull {
            getServiceManager(activity, it)
        }
    }

    private fun getServiceManager(
        activity: FragmentActivity,
        clazz: String
    ): ServiceManager? {
        return try {
            // A missing class or one that is not a ServiceManager throws, and the catch turns
            // either case into null.
            val serviceManagerClass = Class.forName(clazz).asSubclass(ServiceManager::class.java)
            // Repeated calls with the same activity return the same instance from its
            // ViewModelStore.
            ViewModelProviders.of(activity).get(serviceManagerClass)
        } catch (e: Throwable) {
            Timber.e(e, "not found service manager : $clazz")
            null
        }
    }

    companion object {
        /**
         * Loaded by reflection, so these classes need not be compiled into this module.
         */
        private val SERVICE_LIST_NAME = listOf(
            "jp.co.telririx.oneapp.auth_code_flow.AuthManager",
            "jp.co.telririx.oneapp.locationlink.LocationLinkServiceManager",
            "jp.co.telririx.oneapp.car_connection.CarConnectionServiceManager",
            "jp.co.ralmetro.nav_hmi.NaviServiceManager",
            "scheduler.service.SchedulerServiceManager"
        )
    }

    fun registerDevice(endpointId: String, userId: String, userType: String): Boolean {
        // Only an ApiSuccessResponse counts as true, and every other response type gives false.
        return schedulerRepository.registerDevice(endpointId, userId, userType) is ApiSuccessResponse<*>
    }


}
