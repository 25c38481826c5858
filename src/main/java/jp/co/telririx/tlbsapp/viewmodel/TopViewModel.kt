/*
 * Tracks which service category the top screen's pager shows, and builds one shared bundle of
 * values for the NAVI service. init turns the main view model's service list into the ordered
 * pager categories. putFragment and removeFragment turn a category into its pager index and post
 * it as an event. getInitialCategory prefers the category recorded by startFirstServiceManager
 * over the repository's last started one. changePagerService stops and starts services through
 * MainViewModel and records the new category. The set and add methods fill naviBundle, and
 * postprocAfterNaviStart removes the point, route and login entries once NAVI has started with
 * them.
 */
package jp.co.telririx.tlbsapp.viewmodel

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.utils.Event

import kotlin.Pair
import kotlin.Triple
import kotlin.Unit

import timber.log.Timber

class TopViewModel (
    private val repository: DataRepository
) : ViewModel() {
    companion object {
        /**
         * Keys that init leaves out of the pager, so these services never get a page index.
         */
        private val NOT_PAGER_CATEGORY = listOf (
            "AUTH",
            "CAR_CONNECTION"
        )
    }

    private var intentRequestCategory: String? = null
    var delayStartCheckRelationId: String? = null

    /* Pager関連 */
    var pagerCategoryList: List<String> = emptyList()
    var currentIndex = -1

    var startSchedulerBundle : Bundle? = null
    /**
     * One-shot flag: when true, the next changePagerService skips starting the service, and that
     * call resets it to false.
     */
    var alreadyStartService = false
    var isNaviStarted = false
    /**
     * A single instance is reused: getNaviBundle hands out this same object, so later put and
     * remove calls change what the caller holds.
     */
    private val naviBundle = Bundle()
    /**
     * Must be assigned before setNaviBundle runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uuid: String

    val currentServiceName = MutableLiveData<String>("")
    val changePagerServiceEvent = MutableLiveData<jp.co.telririx.tlbsapp.utils.Event<Triple<String, Bundle?, Boolean>>>()
    val putPagerFragmentEvent = MutableLiveData<jp.co.telririx.tlbsapp.utils.Event<Pair<Int, Fragment>>>()
    val removePagerFragmentEvent = MutableLiveData<jp.co.telririx.tlbsapp.utils.Event<Pair<Int, Fragment>>>()
    val naviStartEvent = MutableLiveData<jp.co.telririx.tlbsapp.utils.Event<Unit>>()
    val reviewApiEvent = MutableLiveData<jp.co.telririx.tlbsapp.utils.Event<Unit>>()
    val firebaseAnalyticsSetUserIdEvent = MutableLiveData<jp.co.telririx.tlbsapp.utils.Event<Unit>>()

    fun init(mainViewModel: MainViewModel) {
        // Keeps the map's iteration order, so the list position is the page index; for example,
        // keys AUTH, NAVI, X give [NAVI, X], with NAVI at 0.
        pagerCategoryList = mainViewModel.serviceList.filterKeys { key -> !NOT_PAGER_CATEGORY.contains(key) }.map { it.key }
    }

    fun startFirstServiceManager(mainViewModel: MainViewModel, intent: Intent) {
        Timber.d("start first service manager")

        // Records NAVI only if such a service exists; otherwise the field is null and
        // getInitialCategory falls back to the repository.
        val firstServiceManager = mainViewModel.serviceList.values.firstOrNull { it.category == "NAVI" }
        intentRequestCategory = firstServiceManager?.category
    }

    fun putFragment(category: String, fragment: Fragment) {
        val index = pagerCategoryList.indexOf(category)
        // postValue lets this run off the main thread; a category outside the pager list is
        // silently ignored.
        if (index >= 0) putPagerFragmentEvent.postValue(jp.co.telririx.tlbsapp.utils.Event(Pair(index, fragment)))
    }

    fun removeFragment(category: String, fragment: Fragment) {
        val index = pagerCategoryList.indexOf(category)
        if (index >= 0) removePagerFragmentEvent.postValue(jp.co.telririx.tlbsapp.utils.Event(Pair(index, fragment)))
    }

    fun getInitialCategory(): String? {
        // Falls back only when the requested category is null or not a pager page; with neither
        // match the result is null.
        val firstCategoryFromRequest = pagerCategoryList.firstOrNull { it == intentRequestCategory }

        return firstCategoryFromRequest ?: pagerCategoryList.firstOrNull { it == repository.lastStartedCategory }
    }

    fun changePagerService(mainViewModel: MainViewModel, category: String, param: Bundle?, changePage: Boolean) {
        if (changePage) {
            Timber.d("${repository.lastStartedCategory} to $category")
            // A running NAVI service is left running when the pager moves away from it.
            if (repository.lastStartedCategory != "NAVI") {
                mainViewModel.stopService(repository.lastStartedCategory)
            }
            if (!alreadyStartService) {
                mainViewModel.startService(category, param)

                // NaviアプリへのIntent値の受け渡しをしたかどうかの確認
                if (category == "NAVI" && (param?.getString("type") == "set_value")) {
                    postprocAfterNaviStart()
                    reviewApiEvent.postValue(jp.co.telririx.tlbsapp.utils.Event<Unit>(Unit))
                }
            }
        }

        // Cleared even when changePage is false, so the skip applies to at most one call.
        alreadyStartService = false

        val service = mainViewModel.serviceList[category]

        // view service_name
        currentServiceName.value = service?.name ?: ""

        // Recorded even without a page change, so a later stop or getInitialCategory uses it.
        repository.lastStartedCategory = category
    }

    fun setNaviBundle(badge: String, isLoginNecessary: String?) {
        naviBundle.putString("type", "set_value")
        naviBundle.putString("device_id", uuid)
        naviBundle.putString("notification_type", "information_badge")
        naviBundle.putString("information_badge_value", badge)
        if (isLoginNecessary != null) {
            naviBundle.putString("is_login_necessary", isLoginNecessary)
        }
    }

    fun getNaviBundle(): Bundle {
        Timber.d("naviBundle : $naviBundle")
        return naviBundle
    }

    fun delNaviBundle() {
        // Only the login flag goes; type, device_id and badge entries stay for the next start.
        naviBundle.remove("is_login_necessary")
    }

    fun addPointInfToNaviBundle(latitude: Double, longitude: Double, locationName: String?) {
        val pointInfoBundle = Bundle()
        pointInfoBundle.putDouble("latitude", latitude)
        pointInfoBundle.putDouble("longitude", longitude)
        if (locationName == null) {
            pointInfoBundle.putString("name", "")
        } else {
            pointInfoBundle.putString("name", locationName)
        }
        // Overwrites any earlier point_info.
        naviBundle.putBundle("point_info", pointInfoBundle)
    }

    fun addRoutePointInfToNaviBundle(
        departurePointInfo: Bundle?,
        destinationPointList: ArrayList<Bundle>,
        planName: String,
        qrId: String?
    ) {
        Timber.d("addRoutePointInfToNaviBundle:$destinationPointList")
        val routePointInfo = Bundle()
        if (planName.isNotEmpty()) {
            routePointInfo.putString("route_point_name", planName)
        }
        if (!qrId.isNullOrEmpty()) {
            routePointInfo.putString("qr_id", qrId)
        }
        if (departurePointInfo != null) {
            routePointInfo.putBundle("departure_point_info", departurePointInfo)
        }
        // The list is stored as Serializable, so the receiver must read it back with the same key
        // as a list of bundles.
        routePointInfo.putSerializable("destination_point_list", destinationPointList)
        Timber.d("addRoutePointInfToNaviBundle routePointInfo:$routePointInfo")
        naviBundle.putBundle("route_point_info", routePointInfo)
    }

    fun delPointInfFromNaviBundle() {
        naviBundle.remove("point_info")
        naviBundle.remove("route_point_info")
    }

    fun postprocAfterNaviStart() {
        Timber.d("[ExternalServiceLinkage]notified: $naviBundle")
        isNaviStarted = true
        // Removes the point, route and login entries but keeps the base values, so a repeated
        // start does not resend the old destination.
        delPointInfFromNaviBundle()
        delNaviBundle()
        Timber.d("[ExternalServiceLinkage]cleared : $naviBundle")
    }
}
