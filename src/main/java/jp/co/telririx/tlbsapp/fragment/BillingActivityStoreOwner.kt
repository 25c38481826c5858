/*
 * Lazily returns the fragment's hosting activity as a ViewModelStoreOwner; the cast throws if the
 * activity is null.
 */
package jp.co.telririx.tlbsapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class BillingActivityStoreOwner(private val fragment: Fragment) : Function0<ViewModelStoreOwner> {
	override fun invoke(): ViewModelStoreOwner {
		return fragment.activity as ViewModelStoreOwner
	}
}
