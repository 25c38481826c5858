/*
 * Shows a dialog built from an inflated progress layout on a transparent window and exposes that
 * layout's message text. The fragment must already be attached, because requireContext is called
 * during construction.
 */
package scheduler.service.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import scheduler.service.databinding.SchItemProgressDialogBinding
import scheduler.service.ui.base.BaseFragment
import scheduler.service.utils.LogUtils

class ProgressDialog(fragment: BaseFragment) : Dialog(fragment.requireContext()) {

    private var binding: SchItemProgressDialogBinding

    init {
        LogUtils.d("create progress:${fragment.requireContext()}")
        binding = SchItemProgressDialogBinding.inflate(fragment.layoutInflater)
        setContentView(binding.root)
        // Clears the default window background so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Has no backing field; reads and writes go straight to the bound message view.
     */
    var message: CharSequence
        set(value) {
            LogUtils.d("setMessage progress: $value")
            binding.message.text = value
        }
        get() = binding.message.text
}
