package scheduler.service.ui.customView

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import scheduler.service.ui.base.BaseFragment

/**
 * キーボード表示中のバックキーで入力を終える入力欄
 *
 * The back key that closes the keyboard also takes the focus away, so the fragment's focus
 * listeners see the end of the input.
 */
class ExtendedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var fragment: BaseFragment? = null

    fun setFragment(fragment: BaseFragment) {
        this.fragment = fragment
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            fragment?.hideKeyBoard()
            clearFocus()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
