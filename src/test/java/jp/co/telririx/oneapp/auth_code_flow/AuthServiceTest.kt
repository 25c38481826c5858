/*
 * Drives the AUTH service end to end under Robolectric, with the service running against the local
 * AuthStubServer. Each test starts a flow on the AuthManager view model with a request Bundle. The
 * test's ServiceListener collects result Bundles, and waitFor runs the main looper until a result
 * or an error dialog appears. setUp must run in its order: join the binding mapper, start the
 * server, block Custom Tabs, then build the activity and attach the manager to it. Browser steps
 * are played by taking the started VIEW intent, letting SignInPage produce the redirect, and
 * feeding it back through onNewIntent between pause and resume.
 */
package jp.co.telririx.oneapp.auth_code_flow

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.browser.customtabs.CustomTabsService
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import java.security.MessageDigest
import java.util.Base64
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.Crypto
import jp.co.telririx.oneapp.external_if.AuthClient
import jp.co.telririx.oneapp.external_if.repository.local.AuthDatabase
import jp.co.telririx.oneapp.external_if.util.exceptions.AuthServiceException
import jp.co.telririx.oneapp.external_if.vo.AuthInfo
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import localserver.AuthStubServer
import localserver.SignInPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The AUTH service as the host loads it (by class, as an activity view model), against the token
 * servers' stand-in on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthServiceTest {
    private lateinit var activity: FragmentActivity
    private lateinit var auth: AuthManager
    /**
     * startAuth takes the entry at the size it saw before starting and waitFor polls the size, so
     * onStop must only append; the copy-on-write list keeps those reads consistent if a result
     * arrives while they run.
     */
    private val results = java.util.concurrent.CopyOnWriteArrayList<Bundle>()
    /**
     * Redirects are not followed, so a call made with this client gets the server's own response
     * rather than wherever it points.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /** Shows and removes the service's fragments the way the host does. */
    private val listener = object : ServiceListener {
        override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
            // commitNow attaches the fragment at once, so the service's screen is in the activity
            // before its flow goes on.
            fragment?.let { activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        }
        // The result is recorded immediately, but removal is posted to the main looper and runs on
        // the next idle, outside the service's own callback.
        override fun onStop(fragment: Fragment?, results: Any) {
            if (results is Bundle) this@AuthServiceTest.results.add(results)
            Handler(Looper.getMainLooper()).post {
                // The state-loss variant lets removal run even after the activity saved its state,
                // as it has while returnToApp holds it paused.
                fragment?.let { activity.supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
            }
        }
        override fun onCompleted(results: Any) {}
        override fun onReceived(data: Any) {}
        override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {}
    }

    @Before
    fun setUp() {
        // The app's data binding mapper names this part's mapper in collectDependencies(); until
        // that mapper is built, it is joined here the same way.
        val merged = DataBindingUtil::class.java.getDeclaredField("sMapper").apply { isAccessible = true }.get(null)
        // addMapper is private as well; invoking it on the merged mapper registers this part's
        // DataBinderMapperImpl alongside those already there.
        merged.javaClass.getDeclaredMethod("addMapper", DataBinderMapper::class.java).apply { isAccessible = true }
            .invoke(merged, DataBinderMapperImpl())
        // The server is up before the manager is created, and a 60 s token lifetime keeps tokens
        // active for a whole test unless one shortens it.
        AuthStubServer.start()
        AuthStubServer.tokenLifetimeSeconds = 60
        // No Custom Tabs browser on this device: the tab opens as a plain VIEW intent.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        // setup() takes the activity through create, start and resume, so it can host fragments
        // and dialogs straight away.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The host's ViewModelProvider, with this test's application (the default factory keeps
        // the first one it saw).
        auth = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application)).get(AuthManager::class.java)
        // Attaches the activity before any flow starts; the flows open tabs and dialogs from it.
        auth.onActivityCreate(activity)
    }

    /**
     * Polls every 20 ms, idling the main looper each round so posted work such as result delivery,
     * fragment removal and dialogs can run. A condition already true returns at once without
     * idling; past 10 s, check throws IllegalStateException naming what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun startAuth(type: String, code: String = "oneid_auth", scope: String = "openid ul_session license"): Bundle {
        // If 3 results exist beforehand, a new one is at index 3; when only a dialog shows,
        // getOrElse(3) finds nothing and an empty Bundle is returned, so callers then read nulls.
        val count = results.size
        auth.start(Bundle().apply {
            putString("type", type)
            putString("x-authorization-code", code)
            putString("scope", scope)
        }, listener)
        // A dialog also ends the wait, since failing flows show one and may deliver their result
        // only after it is closed.
        waitFor("$type result") { results.size > count || ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return results.getOrElse(count) { Bundle() }
    }

    /**
     * Reads the AUTH status with the common_auth code. The tests see oneid_auth, client_auth or
     * no_token, and with get_identification the signed-in user id.
     */
    private fun status(type: String = "get_authorization_status") =
        auth.getValue("AUTH", Bundle().apply { putString("type", type); putString("x-authorization-code", "common_auth") })

    /** Closes the error dialog that is showing and returns its message. */
    private fun closeErrorDialog(): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The message is read through the shadow before the dialog is closed.
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("dialog closed") { !dialog.isShowing }
        // Reset so later waits and calls do not pick up this closed dialog as the latest one.
        ShadowAlertDialog.reset()
        return message
    }

    /**
     * The first stored OneID entry, read on the IO dispatcher; !! throws if nothing is stored.
     */
    private fun oneIdToken() =
        runBlocking(Dispatchers.IO) { DataRepository.getInstance(activity).getOneIdAuthInfoList()!!.first().accessToken }

    /** The OneID sign-in page in the Custom Tab, where the user signs in as user-0001: its redirect. */
    private fun signIn(): Uri {
        auth.start(Bundle().apply {
            putString("type", "oneid_login")
            putString("x-authorization-code", "oneid_auth")
            putString("scope", "openid ul_session license")
        }, listener)
        var tab: Intent? = null
        // Custom Tabs cannot bind, so the tab shows up as the activity's next started intent,
        // whose data is the authorization request.
        waitFor("custom tab") { tab = shadowOf(activity).nextStartedActivity; tab != null }
        // SignInPage submits the request with the credentials and returns the redirect location
        // carrying code and state.
        return Uri.parse(SignInPage.signIn(tab!!.data.toString(), "user-0001", "pass-0001"))
    }

    /** The redirect comes back to the activity as a new intent. */
    private fun returnToApp(redirect: Uri) {
        // Pause, new intent, resume: the order the activity goes through when the browser hands
        // the redirect back.
        auth.onActivityPause(activity)
        auth.onNewIntent(Intent(Intent.ACTION_VIEW, redirect))
        auth.onActivityResume(activity)
        // Each redirect in these tests ends in a dialog, so that is the signal; a redirect that
        // ended without one would time out after 10 s.
        waitFor("redirect handled") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    }

    private fun login() = returnToApp(signIn())

    @Test
    fun oneIdLoginRefreshAndLogout() {
        // A 1 s lifetime lets the login token expire during the 1100 ms sleep below.
        AuthStubServer.tokenLifetimeSeconds = 1
        login()
        // Tokens and user id are saved; with no host here to register the device with, the login
        // then ends in the error dialog.
        assertEquals(DialogStrings.TLBS_ERR_MSG_1005.value[2], closeErrorDialog())
        assertEquals("oneid_auth", status())
        assertEquals("user-0001", status("get_identification"))
        val loginToken = oneIdToken()

        // The login token has expired: refresh gives a new one, which is then kept while active.
        Thread.sleep(1100)
        // Back to 60 s before refreshing, so the refreshed token stays active and the second
        // refresh returns it unchanged.
        AuthStubServer.tokenLifetimeSeconds = 60
        val refreshed = startAuth("refresh_token").getString("access_token")
        assertNotNull(refreshed)
        assertNotEquals(loginToken, refreshed)
        assertEquals(refreshed, oneIdToken())
        assertEquals(refreshed, startAuth("refresh_token").getString("access_token"))

        // Revoking clears the stored tokens, so status falls back to no_token.
        assertEquals("success", startAuth("revoke_access_token").getString("type"))
        assertEquals("no_token", status())
    }

    @Test
    fun refreshTokenRejectedAsksToLogInAgain() {
        login()
        closeErrorDialog()
        val token = oneIdToken()
        // The server drops the token pair (e.g. revoked elsewhere): introspection reports it
        // inactive and the refresh gets invalid_grant.
        http.newCall(Request.Builder().url("http://127.0.0.1:18090/oneid/revoke").post(FormBody.Builder()
            .add("client_id", "oneapp-client").add("client_secret", "oneapp-secret").add("token", token).build()).build()).execute().close()
        // The refresh fails, so only the 1006 dialog and a result of type fail follow.
        startAuth("refresh_token")
        assertEquals(DialogStrings.TLBS_ERR_MSG_1006.value[2], closeErrorDialog())
        assertEquals("fail", results.last().getString("type"))
        // Revokes so no stored login is left at the end.
        startAuth("revoke_access_token")
    }

    /** The withdrawal page in the Custom Tab; its result comes back as a redirect. */
    private fun withdraw(result: String) {
        auth.start(Bundle().apply {
            putString("type", "request_deauthorization")
            putString("x-authorization-code", "oneid_auth")
            putString("scope", "openid ul_session license")
        }, listener)
        var tab: Intent? = null
        waitFor("withdrawal page") { tab = shadowOf(activity).nextStartedActivity; tab != null }
        // The withdrawal request opens the same session page the user info request does.
        assertEquals("/web/session", tab!!.data!!.path)
        returnToApp(Uri.parse(result))
    }

    @Test
    fun userInfoPageThenWithdrawal() {
        login()
        closeErrorDialog()
        assertEquals("success", startAuth("show_user_info").getString("type"))
        assertEquals("/web/session", shadowOf(activity).nextStartedActivity.data!!.path)

        // A failed withdrawal says so and keeps the login.
        withdraw("tlbsapp://withdrawal/failure")
        assertEquals(DialogStrings.TLBS_ERR_MSG_1008.value[2], closeErrorDialog())
        assertEquals("fail", results.last().getString("type"))
        assertEquals("oneid_auth", status())

        withdraw("tlbsapp://withdrawal/success")
        assertEquals(DialogStrings.TLBS_ERR_MSG_1007.value[2], closeErrorDialog())
        assertEquals("success", results.last().getString("type"))
        assertEquals("no_token", status())
    }

    @Test
    fun redirectWithForeignStateIsRefused() {
        val redirect = signIn()
        // The genuine code is kept and one character is appended to the state, so only the state
        // check can reject the redirect.
        returnToApp(Uri.parse("tlbsapp://oneid/callback?code=" + redirect.getQueryParameter("code")
            + "&state=" + redirect.getQueryParameter("state") + "x"))
        assertEquals(DialogStrings.TLBS_ERR_MSG_1005.value[2], closeErrorDialog())
        assertTrue(results.last().getString("message")!!.contains("Invalid state"))
    }

    @Test
    fun pkceChallengeIsTheS256OfTheVerifier() {
        // Asks for a 60-character verifier; its characters may only be letters, digits and _ - ~ .
        val (verifier, challenge) = Crypto.generateCodeVerifierAndCodeChallenge(60)
        assertEquals(60, verifier.length)
        assertTrue(verifier.all { it.isLetterOrDigit() || it in "_-~." })
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())
        // The challenge must equal the URL-safe, unpadded Base64 of the SHA-256 digest of the
        // verifier's bytes.
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest), challenge)
    }

    @Test
    fun clientCredentialsToken() {
        // A client credentials request: client_auth code and a single scope, with no browser step;
        // status then reports client_auth.
        val result = startAuth("request_access_token", "client_auth", "comlbsjp-agw-cupnt/client_nt")
        assertEquals("success", result.getString("type"))
        assertTrue(result.getString("access_token")!!.startsWith("ct-"))
        assertEquals("client_auth", status())
    }

    @Test
    fun externalClientTokens() {
        val client = AuthClient.getInstance(activity)
        val token = client.requestAccessToken("oneapp-anonymous", "anonymous-secret", "external")
        // A second request returns the same token while it is stored, and a refresh gives a
        // different one.
        assertEquals(token, client.requestAccessToken("oneapp-anonymous", "anonymous-secret", "external"))
        assertNotEquals(token, client.refreshToken("oneapp-anonymous", "anonymous-secret", "external"))
        // A wrong secret makes the call throw AuthServiceException, whose message begins with the
        // 003_ code.
        val refused = runCatching { client.requestAccessToken("oneapp-anonymous", "wrong", "external") }.exceptionOrNull()
        assertTrue(refused is AuthServiceException && refused.message!!.startsWith("003_"))
    }

    @Test
    fun externalTokensStoredAgainReplaceTheStoredOnes() {
        val dao = AuthDatabase.getInstance(activity).authInfoDao()
        val client = AuthInfo.Client("oneapp-anonymous", "anonymous-secret")
        // Both inserts use the same client and type; the select returning new shows the second
        // insert replaced the first rather than adding a row.
        runBlocking(Dispatchers.IO) {
            dao.insertAll(listOf(AuthInfo(client, "external", "old")))
            dao.insertAll(listOf(AuthInfo(client, "external", "new")))
            assertEquals("new", dao.select(client.id, client.secret, "external")!!.accessToken)
        }
    }
}
