/*
 * Supplies a fragment with no state or listeners that only shows the space_fragment layout.
 */
package jp.co.telririx.tlbsapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.telririx.tlbsapp.R

class SpaceFragment : Fragment() {

    companion object {
        fun newInstance() = SpaceFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The false argument leaves attaching the view to the fragment manager rather than to the
        // inflater.
        return inflater.inflate(R.layout.space_fragment, container, false)
    }

}
