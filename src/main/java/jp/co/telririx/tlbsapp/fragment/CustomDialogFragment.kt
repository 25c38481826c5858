/*
 * Shows a start-up notice popup whose image is downloaded from viewUrl and whose button row is
 * chosen by the type string. Each button either closes the popup, opens funcUrl in another app, or
 * logs a questionnaire answer through ServiceBridge before closing. Every close path goes through
 * onDismiss, which posts endEvent to the shared InitViewModel. The image is fetched by the
 * companion's loadImage on an IO thread and is set on the view on the main thread once decoded.
 */
package jp.co.telririx.tlbsapp.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.tlbsapp.databinding.CustomDialogFragmentBinding
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.InitViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException
import java.net.URL

/**
 * The notice popup of the start-up checks: the image at viewUrl with the buttons of its type
 * (Notice, Review, Questions or OnlyView). Closing it ends the checks (InitViewModel.endEvent).
 */
class CustomDialogFragment(
    private val type: String,
    private val btnName: String,
    private val viewUrl: String,
    private val funcUrl: String,
    private val notificationVer: String,
    private val viewModel: InitViewModel
) : DialogFragment() {

    /**
     * Assigned at the start of onCreateView, before the image load is started.
     */
    private lateinit var binding: CustomDialogFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.d("custom dialog: type=$type, notificationVer=$notificationVer")
        binding = CustomDialogFragmentBinding.inflate(inflater, container, false)
        // The match is exact and case-sensitive, so at most one row is visible; an unrecognised
        // type such as "notice" hides all four, leaving only the image with no button to close it.
        binding.customDialogBottomtypeNotice.root.visibility = if (type == "Notice") View.VISIBLE else View.GONE
        binding.customDialogBottomtypeReview.root.visibility = if (type == "Review") View.VISIBLE else View.GONE
        binding.customDialogBottomtypeQuestion.root.visibility = if (type == "Questions") View.VISIBLE else View.GONE
        binding.customDialogBottomtypeOnlyView.root.visibility = if (type == "OnlyView") View.VISIBLE else View.GONE

        // A dismiss call reaches onDismiss, so each of these close buttons also ends the start-up
        // checks.
        binding.customDialogBottomtypeNotice.customDialogLeftButtonNotice.setOnClickListener { dismiss() }
        binding.customDialogBottomtypeNotice.customDialogRightButtonNotice.text = btnName
        binding.customDialogBottomtypeNotice.customDialogRightButtonNotice.setOnClickListener { openFuncUrl() }

        binding.customDialogBottomtypeReview.customDialogLeftButtonReview.setOnClickListener { dismiss() }
        // The Review row has two close buttons, left and bottom, with the same effect.
        binding.customDialogBottomtypeReview.customDialogBottomButtonReview.setOnClickListener { dismiss() }
        binding.customDialogBottomtypeReview.customDialogRightButtonReview.text = btnName
        binding.customDialogBottomtypeReview.customDialogRightButtonReview.setOnClickListener { openFuncUrl() }

        binding.customDialogBottomtypeQuestion.customDialogLeftButtonQuestion.setOnClickListener { dismiss() }
        // Each choice letter is sent unchanged as the "answer" value in the logged event.
        binding.customDialogBottomtypeQuestion.customDialogRightButtonQuestionA.setOnClickListener { answer("A") }
        binding.customDialogBottomtypeQuestion.customDialogRightButtonQuestionB.setOnClickListener { answer("B") }
        binding.customDialogBottomtypeQuestion.customDialogRightButtonQuestionC.setOnClickListener { answer("C") }

        binding.customDialogBottomtypeOnlyView.customDialogLeftButtonOnlyView.setOnClickListener { dismiss() }

        // URL(viewUrl) is built here on the main thread, so a malformed viewUrl throws
        // MalformedURLException out of onCreateView instead of reaching the IOException handler in
        // loadImage.
        loadImage({ bitmap ->
            if (bitmap != null && this::binding.isInitialized) {
                binding.imageViewDialog.setImageBitmap(bitmap)
            }
        }, URL(viewUrl))
        return binding.root
    }

    /** Opens the button's page in the browser, then closes the popup. */
    private fun openFuncUrl() {
        try {
            // Uri.parse does not validate the string; when no app can handle the intent, the
            // exception is logged and the popup still closes.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(funcUrl)))
        } catch (e: Exception) {
            Timber.e(e, "no activity for $funcUrl")
        }
        dismiss()
    }

    /** Sends the questionnaire answer as an analytics event, then closes the popup. */
    private fun answer(choice: String) {
        // The bundle's "type" of "log_event" selects event logging, and the popup's
        // notificationVer ties each answer to the notice that was shown.
        ServiceBridge.putValue("LAUNC", Bundle().apply {
            putString("type", "log_event")
            putString("event_name", "popup_questions")
            putString("notification_ver", notificationVer)
            putString("answer", choice)
        })
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // postValue may be called from any thread and delivers on the main thread; closing by back
        // press or by touching outside also ends the checks.
        viewModel.endEvent.postValue(Event(Unit))
    }

    companion object {
        // Decodes the image off the main thread, then hands the result to the caller.
        fun loadImage(completionHandler: (Bitmap?) -> Unit, sourceUrl: URL) {
            CoroutineScope(Dispatchers.Main).launch {
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        // The use block closes the stream even if decoding throws; only
                        // IOException is caught, so other exceptions escape the coroutine.
                        sourceUrl.openStream().use { BitmapFactory.decodeStream(it) }
                    } catch (e: IOException) {
                        Timber.e(e, "image load failed: $sourceUrl")
                        null
                    }
                }
                // Runs on the main thread; bitmap is null when the stream cannot be read or
                // holds no decodable image.
                completionHandler(bitmap)
            }
        }
    }
}
