/*
 * Lets the user pick month, day, hour and minute with four number pickers and reports the full
 * date and time to a callback. newFragment stores the starting Calendar fields in the arguments,
 * and onCreateDialog rebuilds one Calendar from them. That Calendar is the single shared state:
 * each picker change is applied to it through Calendar.add, all four pickers are then reset from
 * it, and OK reads its fields. Because changes go through add, stepping past a field's end carries
 * into the next field, including the year, which has no picker of its own. A companion reference
 * blocks a second showing dialog.
 */
package scheduler.service.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.util.Calendar
import scheduler.service.R
import scheduler.service.databinding.SchFragmentDialogDateTimePickerBinding
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class DateTimePickerDialog : BaseDialogFragment() {
    private var mOnClickListener: DateTimePickerListener? = null
    private lateinit var mDateTimePickerDialog: AlertDialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtils.d("start")
        return try {
            val activity = requireActivity()
            // The target fragment takes priority as listener. If neither it nor the activity
            // implements DateTimePickerListener, OK and Cancel do nothing.
            if (targetFragment != null) {
                setListener(targetFragment)
            } else {
                setListener(activity)
            }
            val viewId = requireArguments().getInt(KEY_VIEW_ID)
            val year = requireArguments().getInt(KEY_YEAR)
            val month = requireArguments().getInt(KEY_MONTH)
            val day = requireArguments().getInt(KEY_DAY)
            val hour = requireArguments().getInt(KEY_HOUR)
            val minute = requireArguments().getInt(KEY_MINUTE)
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = day
            calendar[Calendar.HOUR_OF_DAY] = hour
            calendar[Calendar.MINUTE] = minute
            calendar.isLenient = true
            val pickerBinding =
                SchFragmentDialogDateTimePickerBinding.inflate(layoutInflater, null, false)
            // Each call sets one picker's range and value from the calendar and attaches the
            // change handler. The day range depends on the starting month and year, for example 28
            // or 29 for February.
            pickerCustomize(calendar, PickerType.MONTH, pickerBinding)
            pickerCustomize(calendar, PickerType.DAY, pickerBinding)
            pickerCustomize(calendar, PickerType.HOUR, pickerBinding)
            pickerCustomize(calendar, PickerType.MINUTE, pickerBinding)
            // OK reads the calendar as changed by the pickers, not the original arguments, and
            // month is still zero-based, so picking December reports 11.
            val builder = AlertDialog.Builder(activity, R.style.SchThemeAlertDialog)
                .setView(pickerBinding.root)
                .setPositiveButton(CommonUtils.getString(R.string.sch_ok)) { _: DialogInterface?, _: Int ->
                    mOnClickListener?.onClickDateTimePicker(
                        viewId,
                        this@DateTimePickerDialog,
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH],
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE]
                    )
                }
                .setNegativeButton(CommonUtils.getString(R.string.sch_cancel)) { _: DialogInterface?, _: Int ->
                    mOnClickListener?.onClickCancelDateTimePicker()
                }
            mDateTimePickerDialog = builder.create()
            oldInstance = mDateTimePickerDialog
            mDateTimePickerDialog
        } catch (e: Exception) {
            LogUtils.e(e)
            dismissDialog()
        }
    }

    private fun pickerCustomize(
        calendar: Calendar, type: PickerType, pickerBinding: SchFragmentDialogDateTimePickerBinding
    ) {
        val picker = when (type) {
            PickerType.MONTH -> pickerBinding.monthPicker
            PickerType.DAY -> pickerBinding.dayPicker
            PickerType.HOUR -> pickerBinding.hourPicker
            PickerType.MINUTE -> pickerBinding.minutePicker
        }
        val calendarType = when (type) {
            PickerType.MONTH -> Calendar.MONTH
            PickerType.DAY -> Calendar.DAY_OF_MONTH
            PickerType.HOUR -> Calendar.HOUR_OF_DAY
            PickerType.MINUTE -> Calendar.MINUTE
        }
        // The range comes from the calendar's actual bounds for this field: minute is 0 to 59,
        // hour is 0 to 23, and month is 0 to 11 before the shift below.
        picker.maxValue = calendar.getActualMaximum(calendarType)
        picker.minValue = calendar.getActualMinimum(calendarType)
        picker.value = calendar[calendarType]
        when (type) {
            PickerType.MONTH -> {
                // Shifts the month picker to show 1 to 12, and the order matters because
                // NumberPicker clamps its value into the range. For January (value 0), raising max
                // to 12, then value to 1, then min to 1 keeps January. Raising min first would
                // clamp 0 to 1, and the increment would then show 2.
                picker.maxValue++
                picker.value++
                picker.minValue++
            }
            PickerType.DAY, PickerType.HOUR, PickerType.MINUTE -> {
                // Day, hour and minute are shown with two digits, for example 5 as "05", while
                // month keeps plain numbers.
                picker.setFormatter { number: Int ->
                    String.format(
                        DIGITS_FORMAT_STR, number
                    )
                }
            }
        }
        // A jump from max to min means the picker stepped forward past its end, so one unit is
        // added instead of the raw difference. Minute 59 to 0 adds 1 and rolls the hour rather
        // than subtracting 59, and min to max likewise subtracts 1; every other change adds newVal
        // minus oldVal.
        picker.setOnValueChangedListener { _: NumberPicker?, oldVal: Int, newVal: Int ->
            calendar.add(
                calendarType,
                if (oldVal == picker.maxValue && newVal == picker.minValue) VALUE_FOR_ONE
                else if (oldVal == picker.minValue && newVal == picker.maxValue) -VALUE_FOR_ONE
                else newVal - oldVal
            )
            // The month picker shows Calendar.MONTH plus one, matching the shift made at setup.
            pickerBinding.monthPicker.value = calendar[Calendar.MONTH] + 1
            // Only the day picker's max follows the month length. It is set before the day value,
            // so that the day lands inside the new month's range, e.g. Feb 1 minus one minute
            // becomes Jan 31 (max raised to 31, then day set to 31).
            pickerBinding.dayPicker.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            pickerBinding.dayPicker.value = calendar[Calendar.DAY_OF_MONTH]
            // Hour and minute ranges never change, so only their values are refreshed.
            pickerBinding.hourPicker.value = calendar[Calendar.HOUR_OF_DAY]
            pickerBinding.minutePicker.value = calendar[Calendar.MINUTE]
        }
    }

    private fun setListener(obj: Any?) {
        if (obj is DateTimePickerListener) {
            mOnClickListener = obj
        }
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onDestroyView() {
        if (oldInstance === dialog) {
            oldInstance = null
        }
        super.onDestroyView()
    }

    /**
     * Selects which picker view and which Calendar field one pickerCustomize call works on.
     */
    private enum class PickerType {
        MONTH, DAY, HOUR, MINUTE
    }

    /**
     * Values passed to onClickDateTimePicker are Calendar fields: month is zero-based and hour
     * runs 0 to 23.
     */
    interface DateTimePickerListener {
        /**
         * DateTimePickerDialogの「OK」ボタンがクリックされた場合に呼び出されます。
         * @param id Fragmentによるダイアログの生成を呼び出す際、引数として渡された値。<br></br>
         * 何個かの子ダイアログを抱えるダイアログの場合に、どのrecord（又はidやposition）に対する子ダイアログかを判断するのに使うか、
         * もしくは呼び出し前と使い回す場合に何の時に使う子ダイアログかを識別する際に使用する。
         */
        fun onClickDateTimePicker(
            id: Int,
            dialog: DateTimePickerDialog,
            year: Int,
            month: Int,
            day: Int,
            hour: Int,
            minute: Int
        )

        /**
         * DateTimePickerDialogの「キャンセル」ボタンがクリックされた場合に呼び出されます。
         */
        fun onClickCancelDateTimePicker() {}
    }

    companion object {
        /**
         * Shared by all instances of this class: set when a dialog is built, cleared in
         * onDestroyView, and checked by newFragment.
         */
        private var oldInstance: AlertDialog? = null
        private const val DIGITS_FORMAT_STR = "%02d"
        private const val KEY_VIEW_ID = "viewId"
        private const val KEY_YEAR = "year"
        private const val KEY_MONTH = "month"
        private const val KEY_DAY = "DAY"
        private const val KEY_HOUR = "hour"
        private const val KEY_MINUTE = "minute"
        private const val VALUE_FOR_ONE = 1

        // Use this factory method to create a new instance of this fragment using the provided parameters.
        fun newFragment(target: Fragment, viewId: Int, calendar: Calendar): DateTimePickerDialog? {
            // Returns null while the last built dialog is still showing.
            if (oldInstance != null && oldInstance!!.isShowing) return null
            val dialogFragment = DateTimePickerDialog()
            dialogFragment.setTargetFragment(target, 0)
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            val args = Bundle()
            args.putInt(KEY_VIEW_ID, viewId)
            args.putInt(KEY_YEAR, year)
            args.putInt(KEY_MONTH, month)
            args.putInt(KEY_DAY, day)
            args.putInt(KEY_HOUR, hour)
            args.putInt(KEY_MINUTE, minute)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
