/*
 * Shows a screen of three tappable entries, each opening a link from the service key list in
 * whichever app handles a view intent for that URI. Leaving the screen, by toolbar arrow or system
 * back, only posts this fragment on the shared main view model's removeFragmentEvent, so whatever
 * observes that event does the removal. The image margins are set by orientationCheck once the
 * view exists and again on each configuration change. onDestroy reports a completed result to the
 * listener given at construction.
 */
package jp.co.telririx.tlbsapp.fragment

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.databinding.ExternalLinkFragmentBinding
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.ExternalLinkViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ExternalLinkFragment(private val listener: ServiceListener) : Fragment() {
    companion object {
        fun newInstance(listener: ServiceListener) = ExternalLinkFragment(listener)
    }

    /**
     * Re-applies the image margins for the new orientation. binding is lateinit, so this depends
     * on onCreateView having already run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Timber.d("onConfigurationChanged:%s", newConfig.orientation)
        orientationCheck(newConfig.orientation)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Set to this in onCreateView so the back callback, an anonymous object where this would mean
     * the callback, can post the fragment itself.
     */
    private var fragment: ExternalLinkFragment? = null
    private lateinit var binding: ExternalLinkFragmentBinding
    /**
     * sharedViewModel takes both view models from the hosting activity's scope, so events posted
     * here reach observers outside this fragment.
     */
    private val mainViewModel: MainViewModel by sharedViewModel()
    private val externalLinkViewModel: ExternalLinkViewModel by sharedViewModel()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = ExternalLinkFragmentBinding.inflate(inflater, container, false)
        fragment = this
        binding.movilinkImage.setImageResource(R.drawable.movilink_logo)
        binding.passableRouteImage.setImageResource(R.drawable.passable_route_map_logo)
        binding.centerImage.setImageResource(R.drawable.account_center_logo)

        binding.externalLinkToolbar.setNavigationIcon(R.drawable.nav_hmi_toolbar_back_default)
        binding.externalLinkToolbar.setNavigationOnClickListener {
            mainViewModel.removeFragmentEvent.postValue(Event(this))
        }
        // The callback is tied to viewLifecycleOwner, so it is dropped when the view is destroyed.
        // Passing true starts it enabled, so it intercepts back while the view lives.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                mainViewModel.removeFragmentEvent.postValue(Event(fragment!!))
            }
        })

        binding.centerLayout.setOnClickListener {
            // Each link is read from getServiceKeyList at click time rather than cached, and is
            // opened with a generic view intent, so the system picks the app.
            val uri = Uri.parse(getServiceKeyList().ToyotaAccountCenterLink)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        binding.passableRouteLayout.setOnClickListener {
            val uri = Uri.parse(getServiceKeyList().PassableRouteMapLink)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        binding.movilinkLayout.setOnClickListener {
            val uri = Uri.parse(getServiceKeyList().moviLinkLpLink)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        // Applies the margins for the orientation at creation, because onConfigurationChanged only
        // fires on later changes.
        orientationCheck(resources.configuration.orientation)
        return binding.root
    }

    /**
     * Reports category LAUNC, type show_external_link and success true on every destroy, whether
     * or not any link was opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        var params: Bundle = Bundle()
        params.putString("category", "LAUNC")
        params.putString("type", "show_external_link")
        params.putBoolean("success", true)
        listener.onCompleted(params)
    }

    /**
     * Sets pixel margins on all three images. Portrait gives 18 left and right and 15 top and
     * bottom. Landscape widens left and right to 700, so a parent 1920 pixels wide leaves 1920 −
     * 1400 = 520 pixels for the image. Any other orientation value leaves the margins as they
     * were.
     */
    fun orientationCheck(orientation : Int) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            var marginParams = binding.centerImage.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(18,15,18,15)
            binding.centerImage.layoutParams = marginParams
            Timber.d("binding.centerImage.layoutParams:%s", binding.centerImage.layoutParams)

            marginParams = binding.movilinkImage.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(18,15,18,15)
            binding.movilinkImage.layoutParams = marginParams
            Timber.d("binding.movilinkImage.layoutParams:%s", binding.movilinkImage.layoutParams)

            marginParams = binding.passableRouteImage.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(18,15,18,15)
            binding.passableRouteImage.layoutParams = marginParams
            Timber.d("binding.passableRouteImage.layoutParams:%s", binding.passableRouteImage.layoutParams)
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            var marginParams = binding.centerImage.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(700,15,700,15)
            binding.centerImage.layoutParams = marginParams
            Timber.d("binding.centerImage.layoutParams:%s", binding.centerImage.layoutParams)

            marginParams = binding.movilinkImage.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(700,15,700,15)
            binding.movilinkImage.layoutParams = marginParams
            Timber.d("binding.movilinkImage.layoutParams:%s", binding.movilinkImage.layoutParams)

            marginParams = binding.passableRouteImage.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(700,15,700,15)
            binding.passableRouteImage.layoutParams = marginParams
            Timber.d("binding.passableRouteImage.layoutParams:%s", binding.passableRouteImage.layoutParams)
        }
    }

}
