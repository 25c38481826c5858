/*
 * Forwards the manager's fragment to the listener's onStart.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.lib.service.ServiceListener

internal suspend fun ServiceListener.executeRequestListenerStart(authManager: AuthManager){
    onStart(authManager.fragment)
}
