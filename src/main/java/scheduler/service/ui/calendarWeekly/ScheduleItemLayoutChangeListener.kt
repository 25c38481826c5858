/*
 * Shrinks a schedule item's subject and destination text when its laid-out subject view turns out
 * too short.
 */
package scheduler.service.ui.calendarWeekly

import android.util.TypedValue
import android.view.View

import scheduler.service.databinding.SchItemScheduleViewBinding

class ScheduleItemLayoutChangeListener(binding: SchItemScheduleViewBinding) : View.OnLayoutChangeListener {
    private val setView: SchItemScheduleViewBinding = binding

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removing itself first makes the check run once, on the first layout change after
        // registration.
        v.removeOnLayoutChangeListener(this)

        //高さが足らない場合は文字を小さくする
        //計算式は３行分の領域があるか
        val txtHeight =
                setView.subject.lineHeight.toFloat() * 2 +
                        setView.subject.textSize * setView.subject.lineSpacingMultiplier

        val txtSizeLevel = 9.8f

        // With lineHeight 40 px, textSize 30 px and multiplier 1.0, 110 px is needed, so a subject
        // 100 px high drops both texts to 9.8 dp.
        if (setView.subject.height < txtHeight) {
            setView.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSizeLevel)
            setView.destination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSizeLevel)
        }
    }
}
