/*
 * Holds the bindable title, detail, color-ball and stamp state for one detail row of a schedule
 * confirmation screen. The constructor runs init to fill defaults, and the setters then overwrite
 * single fields. The detail text is shared: setColor and setStamp both write it, so whichever runs
 * last decides what shows.
 */
package scheduler.service.ui.scheduleConfirm

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import scheduler.service.R
import scheduler.service.schedulerConst.SettingsConst.ScheduleColor
import scheduler.service.utils.LogUtils

class ScheduleConfirmDetailModel (
    private val context: Context
) : BaseObservable() {
    val title: ObservableField<String> = ObservableField()
    val detail: ObservableField<String> = ObservableField()
    val date: ObservableField<String> = ObservableField()
    val colorBallVisible: ObservableField<Boolean> = ObservableField()
    val colorDrawable: ObservableField<GradientDrawable> = ObservableField()
    val stampVisible: ObservableField<Boolean> = ObservableField()
    val stampDrawable: ObservableField<Drawable> = ObservableField()

    fun setTitle(inTitle: String) {
        title.set(inTitle)
    }

    fun setDetail(inDetail: String) {
        detail.set(inDetail)
    }

    fun setDate(inDate: String) {
        date.set(inDate)
    }

    fun setColor(inEnum: ScheduleColor) {
        setColorEnum(inEnum)
        colorBallVisible.set(true)
    }

    /**
     * detail takes inType, and stampVisible follows whether a drawable was given, so passing null
     * hides the stamp.
     */
    fun setStamp(inDrawable: Drawable?, inType: String) {
        detail.set(inType)

        LogUtils.d("icon1 = " + inDrawable)

        stampDrawable.set(inDrawable)
        stampVisible.set(inDrawable != null)

        LogUtils.d("icon != null = " + (inDrawable != null))
        LogUtils.d("icon2 = " + inDrawable)
    }

    init {
        init()
    }

    /**
     * Order matters here: setColorEnum writes the LIGHTBLUE text into detail, then setStamp(null,
     * "") clears detail to "". The result is a hidden ball with a drawable already prepared. date
     * is not reset.
     */
    fun init() {
        title.set("")
        detail.set("")
        setColorEnum(ScheduleColor.LIGHTBLUE)
        colorBallVisible.set(false)

        setStamp(null, "")
        stampVisible.set(false)
    }

    private fun setColorEnum(inEnum: ScheduleColor) {
        try {
            detail.set(inEnum.getText())

            val r = context.resources
            // mutate() gives this row its own drawable state, so the tint does not spread to other
            // users of the same shape; inEnum.code is read as a color resource id. On an exception
            // colorDrawable keeps its old value, while detail may already hold the new text.
            val baseDrawable = r.getDrawable(R.drawable.sch_shape_ball_color, null).mutate() as GradientDrawable
            baseDrawable.setColor(r.getColor(inEnum.code, null))

            colorDrawable.set(baseDrawable)
        } catch(e: java.lang.Exception) {
            LogUtils.e(e)
        }
    }
}
