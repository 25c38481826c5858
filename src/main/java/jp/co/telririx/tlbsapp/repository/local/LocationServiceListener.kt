/*
 * Implements ServiceListener for the location service by logging only. onCompleted writes the
 * category, result and message strings of a Bundle result to Timber. Every other callback does
 * nothing.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.os.Bundle

import androidx.fragment.app.Fragment

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener

import timber.log.Timber

/**
 * LocationServiceListener
 *
 * ServiceListener
 * @constructor Create empty Location service listener
 */
class LocationServiceListener : ServiceListener {

    override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
    }

    /**
     * A result that is not a Bundle is ignored, and each absent or null key is simply skipped.
     */
    override fun onCompleted(results: Any) {
        (results as? Bundle)?.apply {
            getString("category")?.let {
                Timber.d(it)
            }
            getString("result")?.let {
                Timber.d(it)
            }
            getString("message")?.let {
                Timber.d(it)
            }
        }
    }

    override fun onReceived(data: Any) {
    }

    override fun onStop(fragment: Fragment?, results: Any) {
    }

    override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {
    }
}
