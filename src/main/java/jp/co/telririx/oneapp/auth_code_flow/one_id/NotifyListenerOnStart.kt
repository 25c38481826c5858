/*
 * Forwards the start event to the listener, passing this manager's fragment.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.lib.service.ServiceListener

private suspend fun AuthManager.notifyListenerOnStart(
    listener: ServiceListener
) {
    listener.onStart(fragment)
}
