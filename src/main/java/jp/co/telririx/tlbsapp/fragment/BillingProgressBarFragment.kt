/*
 * A fragment that only inflates the billing progress bar layout; it has no state or behavior of
 * its own, and newInstance builds it without arguments.
 */
package jp.co.telririx.tlbsapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.telririx.tlbsapp.R

class BillingProgressBarFragment : Fragment() {

	companion object {
		fun newInstance() = BillingProgressBarFragment()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.billing_progress_bar, container, false)
	}
}
