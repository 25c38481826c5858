/*
 * Receives callbacks for the EV mode change notice. onCompleted logs the category, result and
 * message strings when the result is a Bundle, and every other callback does nothing.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.os.Bundle
import androidx.fragment.app.Fragment
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import timber.log.Timber

class EVModeServiceListener : ServiceListener {
    override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {}

    override fun onCompleted(results: Any) {
        // A result that is not a Bundle is ignored, and each missing key is skipped.
        val result = results as? Bundle
        if (result != null) {
            result.getString("category")?.let {
                Timber.d(it)
            }
            result.getString("result")?.let {
                Timber.d(it)
            }
            result.getString("message")?.let {
                Timber.d(it)
            }
        }
    }

    override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {}

    override fun onReceived(data: Any) {}

    override fun onStop(fragment: Fragment?, results: Any) {}
}
