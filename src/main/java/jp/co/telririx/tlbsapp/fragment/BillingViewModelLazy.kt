/*
 * Resolves the shared BillingViewModel through Koin on each invoke, with the store owner supplied
 * by from. It can be passed wherever a function returning a ViewModel is expected.
 */
package jp.co.telririx.tlbsapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import jp.co.telririx.tlbsapp.viewmodel.BillingViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BillingViewModelLazy(
	private val fragment: Fragment,
	private val qualifier: Qualifier?,
	private val from: () -> ViewModelStoreOwner,
	private val parameters: ParametersDefinition?
) : Function0<ViewModel> {
	override fun invoke(): ViewModel {
		// Because from() is called inside the owner lambda, the store owner is looked up only when
		// Koin asks for it.
		return fragment.getSharedViewModel<BillingViewModel>(qualifier, owner = { org.koin.androidx.viewmodel.ViewModelOwner.from(from()) }, parameters = parameters)
	}
}
