/*
 * Shows agreement text as HTML in a WebView and keeps the confirm button disabled until the user
 * scrolls to the bottom. The HTML string is fetched from the shared AgreementViewModel in
 * onCreateView and loaded in onActivityCreated, so the binding and url must be set before the
 * second step runs. Pressing the button posts a removal event for this fragment to MainViewModel
 * and then an end event to AgreementViewModel. Pausing the fragment posts the same removal event.
 */
package jp.co.telririx.tlbsapp.fragment

import android.graphics.Color
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import jp.co.telririx.tlbsapp.databinding.AgreementviewFragmentBinding
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.AgreementViewModel
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class AgreementViewFragment : Fragment() {

	companion object {
		fun newInstance() = AgreementViewFragment()
	}

	/**
	 * Both view models come from the activity scope through sharedViewModel, so events posted here
	 * reach observers outside this fragment.
	 */
	val viewModel: AgreementViewModel by sharedViewModel()
	val mainViewModel: MainViewModel by sharedViewModel()

	private lateinit var binding: AgreementviewFragmentBinding
	/**
	 * True only until the first onActivityCreated call, so the initial disabling happens once per
	 * fragment instance.
	 */
	var buttonCheck = true
	/**
	 * Holds the HTML body itself, not an address; it is passed as the data argument of
	 * loadDataWithBaseURL.
	 */
	var url = ""

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		Timber.d("agreement create view")

		//html取得
		url = viewModel.getHtml()
		binding = AgreementviewFragmentBinding.inflate(inflater)
		binding.lifecycleOwner = this
		return binding.root
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		Timber.d("agreement activity created")
		super.onActivityCreated(savedInstanceState)

		val agreementWebView = binding.agreementWebView
		val agreementButton = binding.agreementButton

		//すべて読んだかチェックが入っていない場合は[すべて読んだ]ボタンを色変更してunEnableにする
		//HTMLを読み込ませる
		agreementWebView.loadDataWithBaseURL(null, url, "text/HTML", "utf-8", null)

		if(buttonCheck){
			agreementButton.isEnabled = false
			buttonCheck = false
		}

		//スクロールバーの変化があるかどうか監視
		agreementWebView.viewTreeObserver.addOnScrollChangedListener{
			// canScrollVertically(1) is false once no further downward scroll is possible; this
			// runs on every scroll change at the bottom, so the recolor and enable repeat each
			// time.
			if (!agreementWebView.canScrollVertically(1)) {
				//一番下
				Timber.d("button true")
				// mutate() gives this button its own drawable state, so recoloring does not change
				// other views sharing the background; the casts expect a selector whose first
				// child is a GradientDrawable.
				val false_button = agreementButton.background.mutate() as StateListDrawable
				// StateListDrawableからSelectorの中身を取り出す
				val back_drawable = false_button.constantState as DrawableContainer.DrawableContainerState?
				// StateListDrawableからGradientDrawableを取り出す
				val gradient_drawable = back_drawable!!.children[0] as GradientDrawable
				gradient_drawable.setColor(Color.rgb(67, 96, 158))

				agreementButton.setTextColor(Color.rgb(255, 255, 255))
				agreementButton.isEnabled = true
			}
		}

		//[すべて読んだ]ボタンを押下された場合に次の画面へ遷移
		agreementButton.setOnClickListener{
			Timber.d("button click")

			// The removal event is posted before endEvent.
			mainViewModel.removeFragmentEvent.postValue(Event(this))
			viewModel.endEvent.postValue(Event(Unit))
		}
	}

	/**
	 * 規約画面からの遷移時の処理。
	 */
	override fun onPause() {
		Timber.d("agreement Pause")
		mainViewModel.removeFragmentEvent.postValue(Event(this))
		super.onPause()
	}

}
