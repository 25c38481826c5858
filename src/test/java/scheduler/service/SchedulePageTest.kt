/*
 * Three Robolectric tests of starting SCHEDULE, each polling with await while the main looper's
 * clock moves on. The first waits for a resumed monthly calendar and then the tutorial above it.
 * The second turns the bridge's login off, confirms the dialog and expects the bridge to be asked
 * to stop SCHEDULE. The third aims HttpServiceManager.asyncPost at a local server that refuses
 * every request.
 */
package scheduler.service

import android.app.Application
import com.sun.net.httpserver.HttpServer
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.tutorial.TutorialFragment

/** Job: the SCHEDULE page starts, checks the login, syncs and shows the calendar the settings name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchedulePageTest : SchedulerTestBase() {

    @Test
    fun startShowsTheMonthlyCalendarAfterTheInitialSync() {
        val page = startSchedule()
        await { page.childFragmentManager.fragments.any { it is CalendarMonthlyFragment && it.isResumed } }
        // The first calendar opens the tutorial over it once.
        await { page.top() is TutorialFragment }
    }

    @Test
    fun startWithoutLoginStopsTheService() {
        // The test bridge reads this flag, so it now reports no login and a failed AUTH start.
        loggedIn = false
        val page = startSchedule()
        await { page.dialog() != null }
        page.dialog()!!.clickPositive()
        assertTrue("SCHEDULE" in stopped)
    }

    @Test
    fun aTokenTheServerKeepsRefusingEndsInAFailure() {
        val requests = AtomicInteger()
        // Port 0 lets the system pick a free port, which is read back below from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Counts each request and answers 401 with no body.
        server.createContext("/") { requests.incrementAndGet(); it.sendResponseHeaders(401, -1); it.close() }
        server.start()
        var failedWith: Int? = null
        HttpServiceManager.asyncPost("http://127.0.0.1:${server.address.port}/read_setting", JSONObject(), object : HttpServiceManager.AsyncCallback {
            override fun onSuccess(response: Response, content: String) {}
            override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) { failedWith = response?.code }
        })
        try {
            await { failedWith != null }
        } finally {
            // Stopped in finally so that a timed-out await still frees the port.
            server.stop(0)
        }
        assertEquals(401, failedWith)
        // Two requests: asyncPost is expected to send once more after the first 401 before it
        // reports the failure.
        assertEquals(2, requests.get())
    }
}
