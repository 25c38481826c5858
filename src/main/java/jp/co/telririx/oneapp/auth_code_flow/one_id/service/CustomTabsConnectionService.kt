/*
 * Implements a Custom Tabs service whose callbacks accept new sessions and URL prefetch hints but
 * decline warmup, visual updates, post-message channels, relationship validation and file
 * transfers. Each override returns a constant, so the service keeps no state and the order of
 * calls does not matter.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.service

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken

class CustomTabsConnectionService : CustomTabsService() {
    override fun warmup(flags: Long): Boolean {
        return false
    }

    /**
     * Returning true accepts every client session, and the other callbacks then answer for that
     * session.
     */
    override fun newSession(sessionToken: CustomTabsSessionToken): Boolean {
        return true
    }

    override fun mayLaunchUrl(
        sessionToken: CustomTabsSessionToken,
        url: Uri?,
        extras: Bundle?,
        otherLikelyBundles: List<Bundle>?
    ): Boolean {
        return true
    }

    /**
     * Any command name gets a null result, meaning no extra data is returned.
     */
    override fun extraCommand(commandName: String, args: Bundle?): Bundle? {
        return null
    }

    override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?): Boolean {
        return false
    }

    override fun requestPostMessageChannel(
        sessionToken: CustomTabsSessionToken,
        postMessageOrigin: Uri
    ): Boolean {
        return false
    }

    override fun postMessage(
        sessionToken: CustomTabsSessionToken,
        message: String,
        extras: Bundle?
    ): Int {
        // -1 is the library's disallowed result code, so every message is refused.
        return -1
    }

    override fun validateRelationship(
        sessionToken: CustomTabsSessionToken,
        relation: Int,
        origin: Uri,
        extras: Bundle?
    ): Boolean {
        return false
    }

    override fun receiveFile(
        sessionToken: CustomTabsSessionToken,
        uri: Uri,
        purpose: Int,
        extras: Bundle?
    ): Boolean {
        return false
    }
}
