/*
 * Stores the client credentials and scope, then opens the authorization URL in a custom tab when
 * an activity is available.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.net.Uri

import kotlin.jvm.internal.Ref

internal class StoreAuthInfoCoroutine (
    private val manager: AuthManager,
    private val clientId: String,
    private val clientSecret: String,
    private val scope: Ref.ObjectRef<String>
) {
    fun invokeSuspend() {
        manager.dataRepository.storeAuthInfo(clientId, clientSecret, scope.element)
        // If activity or its get() is null, only the storage step runs and the running flag is
        // left unchanged.
        manager.activity?.get()?.let { activity ->
            val uri: Uri = manager.dataRepository.getRequestAuthUrl(clientId, scope.element)
            manager.runningAuthCustomTabsFlag = true
            CustomTabsController(activity).start(uri)
        }
    }
}
