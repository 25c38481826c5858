package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.lib.service.ServiceListener

internal class ListenerStartCoroutine27 (
    private val listener: ServiceListener,
    private val manager: AuthManager
) {
    /**
     * Reports the start of the flow to the listener, passing the manager's fragment.
     */
    fun invokeSuspend() {
        listener.onStart(manager.fragment)
    }
}
