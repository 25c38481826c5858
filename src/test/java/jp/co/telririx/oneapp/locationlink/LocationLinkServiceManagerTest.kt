/*
 * Tests drive the LOCLINK category end to end: each job enters through ServiceBridge, whose
 * listener HostBridge passes LOCLINK calls to the activity-scoped LocationLinkServiceManager and
 * answers AUTH and LAUNC itself, while the manager talks HTTP to a LocationLinkServer on a free
 * local port. setUp clears the Realm file, starts the server, creates the activity with its
 * encryption keys and UUID, obtains the manager, points both provider URLs at the server and only
 * then installs the bridge listener. Answers reach the test through the answers queue: HostBridge
 * wraps each listener so onCompleted also queues the result, and answer() takes the next one. The
 * server records what it received (locations, routes, stories, events, end notices), so tests
 * check both sides.
 */
package jp.co.telririx.oneapp.locationlink

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import io.realm.Realm
import io.realm.RealmConfiguration
import java.net.ServerSocket
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.lib.bridge.ServiceBridgeInterface
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.locationlink.data.datasource.api.LocationLinkServiceProvider
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.OperationRetryQueueRepository
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.tlbsapp.repository.local.CommonLocationInfoDataSource
import jp.co.telririx.tlbsapp.repository.local.EVModeDataSource
import jp.co.telririx.tlbsapp.utils.EncryptAES256Util
import localserver.LocationLinkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The LOCLINK jobs, each sent through ServiceBridge as its callers send it, to the
 * LocationLinkServiceManager that the host loads (a ViewModel of its activity), against the
 * location-link stand-in server. The host's position and EV mode stores send their notices; the
 * bridge answers AUTH (client token) and LAUNC (the stored position, car connection) as the host does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationLinkServiceManagerTest {
    /**
     * A new server is started in each setUp and stopped in tearDown, and port() gives the port the
     * URLs are built from.
     */
    private lateinit var server: LocationLinkServer
    private lateinit var manager: LocationLinkServiceManager
    private lateinit var app: Application
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty queue. answer()
     * takes results in arrival order, so a test must read them in the order it caused them.
     */
    private val answers = LinkedBlockingQueue<Any>()
    /**
     * This is the position used for every location notice and for the near contents lookup. Its
     * lat of 35.4430 is the value contentsNearAPositionComeBack expects the server to record.
     */
    private val position = Bundle().apply { putString("datum", "tokyo"); putDouble("lat", 35.4430); putDouble("lon", 139.3960) }

    @Before
    fun setUp() {
        // Deleting the Realm file first means each test starts with no stored contents, settings
        // or retry rows. Realm refuses to delete a file that is still open, so this must run
        // before anything opens it.
        Realm.deleteRealm(RealmConfiguration.Builder().name("LocationLink.realm").build())
        // Port 0 lets the system choose a free port, which is read back through server.port().
        server = LocationLinkServer.start(0)
        // setup() takes the activity through create, start and resume, so it can own the manager's
        // ViewModel.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        app = activity.application
        EncryptAES256Util.encryptionKeyListCreate(activity) // as the host's start does, for its position store
        // This UUID matches the uuid-1 that HostBridge returns for AUTH requests other than the
        // status query.
        activity.getSharedPreferences("UUIDDATA", Context.MODE_PRIVATE).edit().putString("UUID", "uuid-1").commit()
        // The host's ViewModelProvider, with this test's application (the default factory keeps
        // the first one it saw in this JVM).
        manager = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(app))[LocationLinkServiceManager::class.java]
        // Both URLs can only be built after the server has started, because its port is not known
        // before. The retry test swaps locationLinkUrl for a closed port and later restores it.
        LocationLinkServiceProvider.locationLinkUrl = "http://127.0.0.1:${server.port()}/locationlink/v1/"
        LocationLinkServiceProvider.centerUrl = "http://127.0.0.1:${server.port()}/stage00/"
        // The listener is installed last, once the manager and the URLs are ready, and tearDown
        // sets it back to null.
        ServiceBridge.listener = HostBridge()
    }

    @After
    fun tearDown() {
        ServiceBridge.listener = null
        server.stop()
    }

    @Test
    fun contentsNearAPositionComeBack() {
        // The route notice is sent first, then the position notice, and the server must then hold
        // exactly one location whose coordinate lat equals position's.
        assertEquals("success", request("type" to "notice_route_info", "route_search_event" to "initial", "transportation_plan_no" to "P1").getString("result"))
        assertEquals("success", noticeLocation().getString("result"))
        assertEquals(35.4430, server.locations.single().getAsJsonObject("current_location_info").getAsJsonObject("coordinate").get("lat").asDouble, 0.0)

        // At the stored position the sapa-ebina content comes back. At lat 35.0, lon 139.0 the
        // content Bundle is empty rather than missing.
        val near = getContents(position)
        assertEquals("success", near.getString("result"))
        assertEquals("sapa-ebina", near.getBundle("content")!!.getString("content_id"))
        val far = Bundle().apply { putString("datum", "tokyo"); putDouble("lat", 35.0); putDouble("lon", 139.0) }
        assertTrue(getContents(far).getBundle("content")!!.isEmpty)
    }

    @Test
    fun routeAndEndOfGuidanceReachTheServer() {
        // The route notice opens one story on the server, and its key is the story_id that the end
        // notice must echo.
        request("type" to "notice_route_info", "route_search_event" to "initial", "transportation_plan_no" to "P7")
        assertEquals("P7", server.routes.single().get("transportation_plan_no").asString)
        val storyId = server.stories.keys.single()

        // Ending guidance sends that same story_id, and the server then drops the story.
        assertEquals("success", request("type" to "notice_end_guidance", "guide_end_type" to "arrival").getString("result"))
        assertEquals(storyId, server.endGuidances.single().get("story_id").asString)
        assertTrue(server.stories.isEmpty())
        // the story is closed on the app side too: a second end notice has nothing to end
        assertEquals("fail", request("type" to "notice_end_guidance", "guide_end_type" to "cancel").getString("result"))
    }

    @Test
    fun displayEventIsLoggedAndKeptForRetryWhileTheServerIsDown() {
        // The same four fields are sent twice: once while the server answers and once while it
        // cannot be reached.
        val event = arrayOf("type" to "log_display_operation_event", "content_id" to "sapa-ebina", "action_type" to "1", "action_param" to "0")
        assertEquals("success", request(*event).getString("result"))
        assertEquals("sapa-ebina", server.events.single().get("content_id").asString)

        val up = LocationLinkServiceProvider.locationLinkUrl
        // ServerSocket(0) takes a free port and closes it at once, so the URL names a port with
        // nothing listening and the request fails to connect.
        LocationLinkServiceProvider.locationLinkUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/locationlink/v1/"
        assertEquals("fail", request(*event).getString("result"))
        // The failed event is kept as a single row in OperationRetryQueueRepository, carrying its
        // content_id.
        assertEquals("sapa-ebina", OperationRetryQueueRepository().getAll()!!.single().contentId)

        // back up: the next common-location notice sends the queued event and empties the queue
        LocationLinkServiceProvider.locationLinkUrl = up
        noticeLocation()
        // There are two events: the one sent while the server was up, plus the one retried from
        // the queue.
        assertEquals(2, server.events.size)
        assertTrue(OperationRetryQueueRepository().getAll()!!.isEmpty())
    }

    @Test
    fun settingsAreReadAndWrittenAndChangesReported() {
        // The first read calls the manager directly, without the bridge, and finds charging_spot
        // false in the fresh Realm.
        val before = manager.getValue("LOCLINK", bundle("type" to "get_loclink_setting")) as Bundle
        assertFalse(before.getBoolean("charging_spot"))

        val set = Bundle().apply { putString("type", "set_loclink_setting"); putBoolean("charging_spot", true) }
        assertEquals("success", request(set).getString("result"))
        // This read goes through ServiceBridge, which HostBridge routes to manager.getValue, so
        // both paths see the value just written.
        val after = ServiceBridge.getValue("LOCLINK", bundle("type" to "get_loclink_setting")) as Bundle
        assertTrue(after.getBoolean("charging_spot"))
        // The change is reported to the server as a single event with setting_type 2 and
        // setting_value 1.
        assertEquals(listOf(2, 1), server.events.single().let { listOf(it.get("setting_type").asInt, it.get("setting_value").asInt) })
        // writing the same value again changes nothing and reports nothing
        request(set)
        assertEquals(1, server.events.size)
    }

    @Test
    fun evModeNoticeFromTheHostTurnsChargingSpotsOn() {
        // EVModeDataSource is the host's store: a change stored there notifies LOCLINK, and the
        // manager's answer lands on the queue without any request from the test.
        val evMode = EVModeDataSource(app)
        evMode.setEVMode(bundle("ev_mode" to "0")) // the first value is only stored
        evMode.setEVMode(bundle("ev_mode" to "1"))
        assertEquals("success", answer().getString("result"))
        val settings = ServiceBridge.getValue("LOCLINK", bundle("type" to "get_loclink_setting")) as Bundle
        assertTrue(settings.getBoolean("charging_spot"))
        // reported as a change caused by EV mode
        assertEquals(3, server.events.single().get("setting_value").asInt)
        // with charging spots on, entering the SA gives its charging spot
        request("type" to "notice_route_info", "route_search_event" to "initial", "transportation_plan_no" to "P2")
        noticeLocation()
        // With entry_sapa as the trigger instead of the parking_sapa default, the lookup gives
        // cs-ebina now that charging spots are on.
        assertEquals("cs-ebina", getContents(position, "entry_sapa").getBundle("content")!!.getString("content_id"))
    }

    @Test
    fun expiredContentIsDeleted() {
        // One day in milliseconds is 24 * 3600 * 1000 = 86,400,000.
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        // old was published from three days ago until one day ago, so its period has already
        // ended.
        val old = Contents("old-1", Contents.Content("old-1", Date(now - day), 100,
            Contents.Content.PublicationPeriod(Date(now - 3 * day), Date(now - day)), null, null, null), "")
        // live copies old with its own id and a period running from one day ago to one day ahead,
        // so it is still current.
        val live = old.copy(contentId = "live-1", content = old.content!!.copy(contentId = "live-1",
            publicationPeriod = Contents.Content.PublicationPeriod(Date(now - day), Date(now + day))))
        ContentsRepository().update(old)
        ContentsRepository().update(live)

        // The location notice deletes content whose publication period has ended and keeps current
        // content. Its answer is read here and not checked.
        noticeLocation()
        assertNull(ContentsRepository().getContents("old-1"))
        assertEquals("live-1", ContentsRepository().getContents("live-1")!!.contentId)
    }

    @Test
    fun malformedRequestsAnswerFail() {
        // nowhere is not a trigger the manager accepts, so the lookup answers fail.
        assertEquals("fail", (ServiceBridge.getValue("LOCLINK", bundle("type" to "get_contents", "trigger_type" to "nowhere")) as Bundle).getString("result"))
        // A route notice without transportation_plan_no fails, and nothing is sent to the server.
        assertEquals("fail", request("type" to "notice_route_info", "route_search_event" to "initial").getString("result"))
        assertTrue(server.routes.isEmpty())
    }

    @Test
    fun aFailedContentSaveLeavesNoWriteOpen() {
        // a route notice removes the not yet received content rows while a location notice still
        // fetches them: that notice's save then finds no row and throws inside its write
        val gone = Contents.Content("gone-1", Date(), 100, null, null, null, null)
        assertThrows(Exception::class.java) { ContentsRepository().updateContent(gone) }
        val set = Bundle().apply { putString("type", "set_loclink_setting"); putBoolean("charging_spot", true) }
        // This set request writes the setting, so its success shows that the failed save left no
        // write in the way.
        assertEquals("success", request(set).getString("result"))
    }

    /**
     * Asks through the bridge for the contents at the given coordinate, using parking_sapa as the
     * trigger unless another one is passed.
     */
    private fun getContents(coordinate: Bundle, trigger: String = "parking_sapa"): Bundle =
        ServiceBridge.getValue("LOCLINK", bundle("type" to "get_contents", "trigger_type" to trigger).apply { putBundle("coordinate", coordinate) }) as Bundle

    /**
     * Each pair is put as a String extra, and a later pair with the same key overwrites an earlier
     * one.
     */
    private fun bundle(vararg entries: Pair<String, String>) = Bundle().apply { entries.forEach { putString(it.first, it.second) } }

    private fun request(vararg entries: Pair<String, String>) = request(bundle(*entries))

    /** Sends a LOCLINK request through ServiceBridge and waits for its answer. */
    private fun request(param: Bundle): Bundle {
        // Listener does nothing itself; HostBridge wraps it so that onCompleted also queues the
        // result that answer() returns.
        ServiceBridge.request("LOCLINK", param, Listener())
        return answer()
    }

    /** The host stores the current position, which notices LOCLINK. */
    private fun noticeLocation(): Bundle {
        // setCommonLocationInfo must return true. The store then notifies LOCLINK, and answer()
        // waits for the manager's reply to that notice.
        assertTrue(CommonLocationInfoDataSource(app).setCommonLocationInfo(Bundle().apply {
            putBundle("current_location_info", Bundle().apply { putBundle("coordinate", position) })
        }))
        return answer()
    }

    /** The next answer of LOCLINK to a request (onCompleted). */
    private fun answer(): Bundle = answers.poll(60, TimeUnit.SECONDS) as Bundle? ?: throw AssertionError("no answer from LOCLINK")

    /**
     * Every callback is empty, because results are captured by HostBridge's wrapper rather than
     * here.
     */
    private open class Listener : ServiceListener {
        override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {}
        override fun onStop(fragment: Fragment?, results: Any) {}
        override fun onCompleted(results: Any) {}
        override fun onReceived(data: Any) {}
        override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {}
    }

    /** The host's side of the bridge: LOCLINK goes to the manager, AUTH and LAUNC are answered. */
    private inner class HostBridge : ServiceBridgeInterface {
        /**
         * AUTH answers client_auth to get_authorization_status and uuid-1 to any other type. LAUNC
         * reports a disconnected car and reads back the position the test stored. Every other
         * category or type gets null.
         */
        override fun getValue(category: String, param: Bundle): Any? = when (category) {
            "LOCLINK" -> manager.getValue(category, param)
            "AUTH" -> if (param.getString("type") == "get_authorization_status") "client_auth" else "uuid-1"
            "LAUNC" -> when (param.getString("type")) {
                "get_car_connect_status" -> Bundle().apply { putString("status", "disconnected") }
                "get_common_location_info" -> CommonLocationInfoDataSource(app).getCommonLocationInfo()
                else -> null
            }
            else -> null
        }

        override fun putValue(category: String, param: Bundle): Any? = null

        override fun request(category: String, param: Bundle, listener: ServiceListener) {
            // Delegation keeps all of the caller's other callbacks, and only onCompleted is
            // overridden so it first passes the result on and then queues it. Requests for any
            // other category are dropped, so their listeners never hear back.
            if (category == "LOCLINK") manager.request(param, object : ServiceListener by listener {
                override fun onCompleted(results: Any) {
                    listener.onCompleted(results)
                    answers.add(results)
                }
            })
        }

        /**
         * Every start call answers at once through onStop with a success result. Its access_token
         * is token- followed by the requested scope, so scope x gives token-x.
         */
        override fun start(category: String, param: Bundle, listener: ServiceListener) {
            listener.onStop(null, Bundle().apply {
                putString("type", "success")
                putString("access_token", "token-${param.getString("scope")}")
                putString("client_id", "client-1")
            })
        }

        override fun stop(category: String) {}
    }
}
