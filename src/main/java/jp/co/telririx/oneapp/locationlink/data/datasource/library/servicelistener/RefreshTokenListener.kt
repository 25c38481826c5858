/*
 * Adapts a ServiceBridge listener callback to a Kotlin handler for token refresh. Only onStop
 * acts, turning its results into a RefreshTokenResponse; the other callbacks do nothing beyond the
 * interface default for onStart(fragment).
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.library.servicelistener

import android.os.Bundle
import androidx.fragment.app.Fragment
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RefreshTokenResponse

data class RefreshTokenListener (
    private val handler: (RefreshTokenResponse?) -> Unit
): ServiceListener {
    override fun onStart(fragment: Fragment?) {
        super.onStart(fragment)
    }

    override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
        // 何もしない
    }

    override fun onStop(fragment: Fragment?, results: Any) {
        // An exception from the cast, from the response constructor or from the handler itself is
        // caught and reported as handler(null).
        try {
            val response = RefreshTokenResponse(results as Bundle)
            handler(response)
        }
        catch (e: Exception) {
            handler(null)
        }
    }

    override fun onCompleted(results: Any) {
        // 何もしない
    }

    override fun onReceived(data: Any) {
        // 何もしない
    }

    override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {
        // 何もしない
    }

}
