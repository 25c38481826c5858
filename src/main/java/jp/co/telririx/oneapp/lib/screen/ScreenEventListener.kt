package jp.co.telririx.oneapp.lib.screen

/**
 * Back-key handler that a service hands to the host with its fragment (ServiceListener.onStart).
 * Returns true when the service consumed the back press.
 */
interface ScreenEventListener {
    fun onBackPressed(): Boolean
}
