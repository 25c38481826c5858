/*
 * Holds repeat-plan dialog ids and minute counts; ONE_DAY_MINUTE works out to 24 × 60 = 1440.
 */
package scheduler.service.schedulerConst

object CalendarConst {

    enum class SelectDialogId(val id : Int){
        None(0),
        DeleteRepeatPlan(1),
        UpdateRepeatPlan(2)
    }

    internal const val ONE_HOUR = 60
    internal const val ONE_DAY_MINUTE = 24 * ONE_HOUR
    internal const val CONVERT_WEEK_TO_DAY = 6
}
