/*
 * Holds the fixed option lists for the scheduler's settings. Each is an enum whose constants pair
 * a string resource with a display position (index) and, in most cases, a stored code (id, time or
 * int). Most enums build lookup tables once, in their companion init block: a text-id array
 * ordered by index, and SparseArrays that map index and code back to the constant. The items and
 * itemIcons getters read those tables to return new label and icon arrays in index order, so a
 * chosen list position can be turned back into a constant with getEnumByIndex and stored by its
 * code. Strings and drawables are resolved through the shared application context when they are
 * read, not when the tables are built.
 */
package scheduler.service.schedulerConst

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import scheduler.service.R
import scheduler.service.utils.CommonUtils.appContext
import scheduler.service.utils.CommonUtils.getString

/**
 * Acts only as a namespace and has no state of its own; every table lives in the companion object
 * of the enum it serves.
 */
object SettingsConst {
    
    /**
     * time is a length in minutes, matching the constants' own comments, and index is the position
     * in the option list. Both must be unique, and index must run from 0 to one less than the
     * number of constants, because it is used as an array slot.
     */
    enum class ArrivalTime(private val textId: Int, val index: Int, val time: Int) {
        NONE(R.string.sch_setting_arrival_time_zero, 0, 0),
        MINUTE_10(R.string.sch_setting_arrival_time_ten_minutes, 1, 10),	//10 minutes
        MINUTE_15(R.string.sch_setting_arrival_time_fifteen_minutes, 2, 15),//15 minutes
        MINUTE_20(R.string.sch_setting_arrival_time_twenty_minutes, 3, 20),	//20 minutes
        MINUTE_30(R.string.sch_setting_arrival_time_thirty_minutes, 4, 30),	//30 minutes
        MINUTE_60(R.string.sch_setting_arrival_time_one_hour, 5, 60);		    //1 hour
        
        companion object {
            /**
             * The init block fills this so that slot i holds the string resource of the constant
             * whose index is i; only the index values decide the order, not the order of
             * declaration.
             */
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<ArrivalTime>()
            private val timeToEnum = SparseArray<ArrivalTime>()
            
            /**
             * Builds a new array and resolves each string on every read, in the index order set up
             * by init. No entry is null after the loop, even though the type allows it.
             */
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            /**
             * Only indexes 0 to 5 have entries, and any other index finds no constant, so callers
             * must pass a position taken from items.
             */
            fun getEnumByIndex(index: Int): ArrivalTime {
                return indexToEnum[index]
            }
            
            /**
             * Keyed by minutes: getEnumByTime(30) gives MINUTE_30 and getEnumByTime(0) gives NONE,
             * while a value such as 25 matches no constant.
             */
            fun getEnumByTime(time: Int): ArrivalTime {
                return timeToEnum[time]
            }
            
            /**
             * Runs once, the first time the companion object is used, and is the only place the
             * three tables are written. A new constant is picked up here without other changes,
             * but it needs an unused index within range, or the textIds write throws or overwrites
             * another label.
             */
            init {
                for (arrivalTime in values()) {
                    textIds[arrivalTime.index] = arrivalTime.textId
                    // SparseArray.append is cheapest when keys arrive in rising order, as they do
                    // here; for any other order it falls back to put, so the table ends up the
                    // same.
                    indexToEnum.append(arrivalTime.index, arrivalTime)
                    timeToEnum.append(arrivalTime.time, arrivalTime)
                }
            }
        }
        
        /**
         * Resolves the label on each call rather than holding a String, the same pattern every
         * getText below follows.
         */
        fun getText(): String {
            return getString(textId)
        }
        
    }
    
    /**
     * index and id are equal for every constant at present, but they are looked up through
     * separate tables. Code that stores the id must use getEnumById, and code that holds a list
     * position must use getEnumByIndex.
     */
    enum class ScheduleRepeat(private val textId: Int, val index: Int, val id: Int) {
        NONE(R.string.sch_setting_repeat_none, 0, 0),
        DAILY(R.string.sch_setting_repeat_every_day, 1, 1),
        WEEKLY(R.string.sch_setting_repeat_every_week, 2, 2),
        MONTHLY(R.string.sch_setting_repeat_every_month, 3, 3),
        YEARLY(R.string.sch_setting_repeat_every_year, 4, 4);
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<ScheduleRepeat>()
            private val idToEnum = SparseArray<ScheduleRepeat>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            fun getEnumByIndex(index: Int): ScheduleRepeat {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): ScheduleRepeat {
                return idToEnum[id]
            }
            
            init {
                for (repeat in values()) {
                    textIds[repeat.index] = repeat.textId
                    indexToEnum.append(repeat.index, repeat)
                    idToEnum.append(repeat.id, repeat)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Only the first six constants have an index from 0 to 5 and appear in items and itemIcons;
     * the four with index -1 can still be reached by their ids 7 to 10. code is a color resource,
     * which itemIcons paints into the ball shape.
     */
    enum class ScheduleColor(private val textId: Int, val index: Int, val id: Int, val code: Int) {
        LIGHTBLUE(R.string.sch_setting_color_lightblue, 0, 1, R.color.sch_color_selection_00),
        RED(R.string.sch_setting_color_red, 1, 2, R.color.sch_color_selection_01),
        ORANGE(R.string.sch_setting_color_orange, 2, 3, R.color.sch_color_selection_02),
        YELLOW(R.string.sch_setting_color_yellow, 3, 4, R.color.sch_color_selection_03),
        GREEN(R.string.sch_setting_color_green, 4, 5, R.color.sch_color_selection_04),
        BLUEGREEN(R.string.sch_setting_color_bluegreen, 5, 6, R.color.sch_color_selection_05),
        YELLOWGREEN(R.string.sch_setting_color_yellowgreen, -1, 7, R.color.sch_color_calendar_google),
        NAVY(R.string.sch_setting_color_navy, -1, 8, R.color.sch_color_calendar_outlook),
        PURPLE(R.string.sch_setting_color_purple, -1, 9, R.color.sch_color_calendar_ios),
        LIME(R.string.sch_setting_color_lime, -1, 10, R.color.sch_color_calendar_timetree);
        
        companion object {
            /**
             * Sized by the number of selectable colors, six here, not by the number of constants,
             * so items and itemIcons each return six entries.
             */
            private val textIds = IntArray(getSelectableCount())
            private val indexToEnum = SparseArray<ScheduleColor>()
            private val idToEnum = SparseArray<ScheduleColor>()
            
            // Colors with a negative index are not offered for selection
            private fun getSelectableCount(): Int {
                var count = 0
                for (color in values()) {
                    if (color.index >= 0) {
                        count++
                    }
                }
                return count
            }
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            /**
             * Each read loads a new copy of the ball shape and calls mutate, so setting its color
             * does not change other drawables loaded from the same resource. It then tints the
             * copy with the color of values()[i]. That pairing needs the selectable colors
             * declared first and in index order, so that ordinal i and index i name the same
             * constant; a constant with index -1 placed ahead of them would give the icons the
             * wrong colors.
             */
            val itemIcons: Array<Drawable?>
                get() {
                    val drawables = arrayOfNulls<Drawable>(textIds.size)
                    for (i in drawables.indices) {
                        // The cast requires the shape resource to load as a GradientDrawable, the
                        // class that provides setColor.
                        val drawable = appContext.resources.getDrawable(R.drawable.sch_shape_ball_color, null).mutate() as GradientDrawable
                        // getColor with a null theme reads the plain color value of the resource
                        // named by code.
                        drawable.setColor(appContext.resources.getColor(values()[i].code, null))
                        drawables[i] = drawable
                    }
                    return drawables
                }
            
            /**
             * Indexes 0 to 5 give the selectable colors; -1 gives LIME, for the reason noted in
             * init.
             */
            fun getEnumByIndex(index: Int): ScheduleColor {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): ScheduleColor {
                return idToEnum[id]
            }
            
            /**
             * Constants with a negative index are kept out of textIds, which has no slot for them,
             * but they still go into both SparseArrays.
             */
            init {
                for (color in values()) {
                    if (color.index >= 0) {
                        textIds[color.index] = color.textId
                    }
                    // Index -1 arrives four times after key 5, so append falls back to put, and
                    // each later entry replaces the one before; the table ends with -1 mapped to
                    // LIME.
                    indexToEnum.append(color.index, color)
                    // The ids 1 to 10 are unique and rising, so every color, selectable or not,
                    // stays reachable by id.
                    idToEnum.append(color.id, color)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * index is the menu position, which runs in time order, while id is the stored code, which
     * does not. For example, MINUTE_5 has index 2 but id 7, and getEnumById(2) gives MINUTE_15.
     */
    enum class AlertMove(private val textId: Int, val index: Int, val id: Int) {
        NONE(R.string.sch_setting_alert_move_none, 0, 0),
        START_TIME(R.string.sch_setting_alert_move_start_time, 1, 1), //start time
        MINUTE_5(R.string.sch_setting_alert_move_five_minutes, 2, 7),        //5 minutes
        MINUTE_10(R.string.sch_setting_alert_move_ten_minutes, 3, 8),        //10 minutes
        MINUTE_15(R.string.sch_setting_alert_move_fifteen_minutes, 4, 2),    //15 minutes
        MINUTE_20(R.string.sch_setting_alert_move_twenty_minutes, 5, 9),    //20 minutes
        MINUTE_30(R.string.sch_setting_alert_move_thirty_minutes, 6, 3),    //30 minutes
        MINUTE_60(R.string.sch_setting_alert_move_sixty_minutes, 7, 4),        //60 minutes
        MINUTE_120(R.string.sch_setting_alert_move_two_hours, 8, 10), //2 hours
        ONE_DAY(R.string.sch_setting_alert_move_one_day, 9, 5),            //1 day
        TWO_DAY(R.string.sch_setting_alert_move_two_day, 10, 6);        //2 days
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<AlertMove>()
            private val idToEnum = SparseArray<AlertMove>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): AlertMove {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): AlertMove {
                return idToEnum[id]
            }
            
            init {
                for (alert in values()) {
                    textIds[alert.index] = alert.textId
                    indexToEnum.append(alert.index, alert)
                    // The ids arrive out of order (0, 1, 7, 8, 2, ...), so many of these appends
                    // fall back to an insert at the sorted position; lookups by id are not
                    // affected.
                    idToEnum.append(alert.id, alert)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Uses the same id values as AlertMove, constant for constant (ONE_DAY is 5 in both, TWO_HOURS
     * is 10 in both), so an id stored from one enum finds the matching option through the other's
     * getEnumById. index again gives the time-ordered menu position.
     */
    enum class AlertPlan(private val textId: Int, val index: Int, val id: Int) {
        NONE(R.string.sch_setting_schedule_start_alert_none, 0, 0),
        SCHEDULE_START_TIME(R.string.sch_setting_schedule_start_alert_start_time, 1, 1), //start time
        FIVE_MINUTES(R.string.sch_setting_schedule_start_alert_five_minutes, 2, 7),    //5 minutes
        TEN_MINUTES(R.string.sch_setting_schedule_start_alert_ten_minutes, 3, 8),    //10 minutes
        FIFTEEN_MINUTES(R.string.sch_setting_schedule_start_alert_fifteen_minutes, 4, 2),    //15 minutes
        TWENTY_MINUTES(R.string.sch_setting_schedule_start_alert_twenty_minutes, 5, 9),    //20 minutes
        THIRTY_MINUTES(R.string.sch_setting_schedule_start_alert_thirty_minutes, 6, 3),    //30 minutes
        ONE_HOUR(R.string.sch_setting_schedule_start_alert_one_hour, 7, 4),        //1 hour
        TWO_HOURS(R.string.sch_setting_schedule_start_alert_two_hours, 8, 10),    //2 hours
        ONE_DAY(R.string.sch_setting_schedule_start_alert_one_day, 9, 5),    //1 day
        TWO_DAYS(R.string.sch_setting_schedule_start_alert_two_day, 10, 6);        //2 days
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<AlertPlan>()
            private val idToEnum = SparseArray<AlertPlan>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): AlertPlan {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): AlertPlan {
                return idToEnum[id]
            }
            
            init {
                for (alert in values()) {
                    textIds[alert.index] = alert.textId
                    indexToEnum.append(alert.index, alert)
                    idToEnum.append(alert.id, alert)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Alert choices given as a clock time on a day relative to the schedule, per the constants'
     * own comments. The ids run from 101 to 108, so apart from NONE, which is 0, they do not
     * overlap AlertPlan's ids. They are not in menu order: index 1 (same day 7:00) has id 103,
     * while index 5 (the day before 18:00) has id 101.
     */
    enum class AlertPlanAllDays(private val textId: Int, val index: Int, val id: Int) {
        NONE(R.string.sch_setting_schedule_start_alert_none, 0, 0),
        THE_DAY_7H(R.string.sch_setting_schedule_start_alert_7_oclock_on_the_day, 1, 103), //Same day 7:00
        THE_DAY_8H(R.string.sch_setting_schedule_start_alert_8_oclock_on_the_day, 2, 104), //Same day 8:00
        THE_DAY_9H(R.string.sch_setting_schedule_start_alert_9_oclock_on_the_day, 3, 105),  //Same day 9:00
        THE_DAY_BEFORE_9H(R.string.sch_setting_schedule_start_alert_9_oclock_the_day_before, 4, 106), //The day before 9:00
        THE_DAY_BEFORE_18H(R.string.sch_setting_schedule_start_alert_18_the_day_before, 5, 101), //18:00 the day before
        THE_DAY_BEFORE_21H(R.string.sch_setting_schedule_start_alert_21_the_day_before, 6, 102), //21:00 the day before
        TWO_DAYS_BEFORE_9H(R.string.sch_setting_schedule_start_alert_9_oclock_two_days_before, 7, 107),  //9:00 two days before
        THE_WEEK_BEFORE_9H(R.string.sch_setting_schedule_start_alert_9_oclock_the_week_before, 8, 108);  //9:00 the week before
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<AlertPlanAllDays>()
            private val idToEnum = SparseArray<AlertPlanAllDays>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): AlertPlanAllDays {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): AlertPlanAllDays {
                return idToEnum[id]
            }
            
            init {
                for (alert in values()) {
                    textIds[alert.index] = alert.textId
                    indexToEnum.append(alert.index, alert)
                    idToEnum.append(alert.id, alert)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * The ids start at 2, so getEnumById(1), or any id other than 2 or 3, finds no constant;
     * getEnumByIndex takes only 0 and 1.
     */
    enum class FontSize(private val textId: Int, val index: Int, val id: Int) {
        MEDIUM(R.string.sch_setting_font_size_medium, 0, 2),    //medium
        LARGE(R.string.sch_setting_font_size_large, 1, 3);        //large
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnumById = SparseArray<FontSize>()
            private val toEnumByIndex = SparseArray<FontSize>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): FontSize {
                return toEnumByIndex[index]
            }
            
            fun getEnumById(id: Int): FontSize {
                return toEnumById[id]
            }
            
            init {
                for (fontSize in values()) {
                    textIds[fontSize.index] = fontSize.textId
                    toEnumByIndex.append(fontSize.index, fontSize)
                    toEnumById.append(fontSize.id, fontSize)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * The ids 1 and 2 equal the values of java.util.Calendar.SUNDAY and Calendar.MONDAY. The
     * tables are keyed by both index and id in the same way as the enums above.
     */
    enum class StartWeek(private val textId: Int, val index: Int, val id: Int) {
        SUNDAY(R.string.sch_setting_start_week_sunday, 0, 1),    //sunday
        MONDAY(R.string.sch_setting_start_week_monday, 1, 2);    //monday
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnumById = SparseArray<StartWeek>()
            private val indexToEnum = SparseArray<StartWeek>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): StartWeek {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): StartWeek {
                return toEnumById[id]
            }
            
            init {
                for (startWeek in values()) {
                    textIds[startWeek.index] = startWeek.textId
                    indexToEnum.append(startWeek.index, startWeek)
                    toEnumById.append(startWeek.id, startWeek)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * index and id are swapped: CAR is first in the list (index 0) but stored as 1, and OTHER is
     * index 1 but stored as 0, so passing a value to the wrong lookup returns the other constant.
     */
    enum class Transportation(private val textId: Int, val index: Int, val id: Int) {
        CAR(R.string.sch_setting_transportation_car, 0, 1),    //car
        OTHER(R.string.sch_setting_transportation_other, 1, 0); //other
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<Transportation>()
            private val idToEnum = SparseArray<Transportation>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): Transportation {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): Transportation {
                return idToEnum[id]
            }
            
            init {
                for (trans in values()) {
                    textIds[trans.index] = trans.textId
                    indexToEnum.append(trans.index, trans)
                    idToEnum.append(trans.id, trans)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
        
    }
    
    /**
     * Each constant carries a second string resource, scaleId, which only getScaleText reads;
     * items lists just the main labels.
     */
    enum class WalkInfo(private val textId: Int, val index: Int, val id: Int, private val scaleId: Int) {
        StepCount(R.string.sch_setting_step_count, 0, 0, R.string.sch_setting_step_count_scale), //Step Count
        Distance(R.string.sch_setting_walking_distance, 1, 1, R.string.sch_setting_walking_distance_scale), //Walking Distance
        Calorie(R.string.sch_setting_used_calorie, 2, 2, R.string.sch_setting_used_calorie_scale); //Used Calorie
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<WalkInfo>()
            private val idToEnum = SparseArray<WalkInfo>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): WalkInfo {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): WalkInfo {
                return idToEnum[id]
            }
            
            init {
                for (walkInfo in values()) {
                    textIds[walkInfo.index] = walkInfo.textId
                    indexToEnum.append(walkInfo.index, walkInfo)
                    idToEnum.append(walkInfo.id, walkInfo)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
        
        /**
         * Resolves the scale string from scaleId on each call, in the same way getText resolves
         * the label.
         */
        fun getScaleText(): String? {
            return getString(scaleId)
        }
    }
    
    /**
     * The ids run from 1 to 5, one above each index, so getEnumById(1) and getEnumByIndex(0) both
     * give RECOMMEND.
     */
    enum class SearchType(private val textId: Int, val index: Int, val id: Int) {
        RECOMMEND(R.string.sch_setting_search_type_recommend, 0, 1),
        SHORT(R.string.sch_setting_search_type_short, 1, 2),
        QUICK(R.string.sch_setting_search_type_quick, 2, 3),
        AVOIDTOLL(R.string.sch_setting_search_type_avoidToll, 3, 4),
        USETOLL(R.string.sch_setting_search_type_useToll, 4, 5);
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<SearchType>()
            private val idToEnum = SparseArray<SearchType>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            /**
             * Calls values(), which builds a new array of the constants on every call, and returns
             * its size, five here.
             */
            val length: Int
                get() = values().size
            
            fun getEnumByIndex(index: Int): SearchType {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): SearchType {
                return idToEnum[id]
            }
            
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    indexToEnum.append(type.index, type)
                    idToEnum.append(type.id, type)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Carries only an integer code in int; unlike the option enums above, it has no labels and no
     * table that maps a code back to a constant.
     */
    enum class CalcFlag(val int: Int) {
        Calculated(0),
        Calculating(1),
        Pending(2)
}
    
    /**
     * Shares codes 0 and 1 with CalcFlag but uses 2 for Failure, where CalcFlag has Pending, so a
     * stored 2 means a different state in each enum.
     */
    enum class AddSuggestionState(val int: Int) {
        Calculated(0),
        Calculating(1),
        Failure(2),
    }

    /**
     * Has an index but no separate id, so getEnum takes the list position: getEnum(0) gives
     * THIS_DATA and getEnum(1) gives ALL_DATA.
     */
    enum class UpdateRepeat(private val textId: Int, val index: Int) {
        THIS_DATA(R.string.sch_setting_update_this, 0),
        ALL_DATA(R.string.sch_setting_update_later, 1);
        
        fun getText(): String {
            return getString(textId)
        }
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnum = SparseArray<UpdateRepeat>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            fun getEnum(index: Int): UpdateRepeat {
                return toEnum[index]
            }
            
            /**
             * Fills both tables by index only; the index values 0 and 1 must stay within the size
             * of textIds.
             */
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    toEnum.append(type.index, type)
                }
            }
        }
    }
    
    /**
     * index and id are equal for both constants, but the two tables are kept separate, as in the
     * other enums.
     */
    enum class InsertType(private val textId: Int, val index: Int, val id: Int) {
        PULL_IN(R.string.sch_recommend_insert_type_pull_in, 0, 0),           //Pull-in Recommendation
        PUSH_BACK(R.string.sch_recommend_insert_type_push_back, 1, 1);        //Push back Recommendation
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<InsertType>()
            private val idToEnum = SparseArray<InsertType>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): InsertType {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): InsertType {
                return idToEnum[id]
            }
            
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    indexToEnum.append(type.index, type)
                    idToEnum.append(type.id, type)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Keyed by index only, like UpdateRepeat; getEnum(1) gives SYNC_DEPARTURE.
     */
    enum class CalendarRefresh(private val textId: Int, val index: Int) {
        REFRESH_CALENDAR(R.string.sch_menu_refresh_calendar, 0),
        SYNC_DEPARTURE(R.string.sch_menu_sync_departure, 1);
        
        fun getText(): String {
            return getString(textId)
        }
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnum = SparseArray<CalendarRefresh>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnum(index: Int): CalendarRefresh {
                return toEnum[index]
            }
            
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    toEnum.append(type.index, type)
                }
            }
        }
    }
    
    /**
     * NONE is declared last with index 10 but has id 0, the lowest id. drawable is the drawable
     * resource that itemIcons returns for each stamp.
     */
    enum class Stamp(private val textId: Int, val index: Int, val id: Int, val drawable: Int) {
        WORK(R.string.sch_setting_stamp_work, 0, 1, R.drawable.sc_ic_work), // work
        SHOPPING(R.string.sch_setting_stamp_shopping, 1, 2, R.drawable.sc_ic_shopping), // shopping
        TRAVEL(R.string.sch_setting_stamp_travel, 2, 3, R.drawable.sc_ic_travel), // travel
        SPORTS(R.string.sch_setting_stamp_sports, 3, 4, R.drawable.sc_ic_sports), // sports
        EAT(R.string.sch_setting_stamp_meal, 4, 5, R.drawable.sc_ic_eat), // meal
        HOLIDAY(R.string.sch_setting_stamp_holiday, 5, 6, R.drawable.sc_ic_holiday), // holiday
        FAMILY(R.string.sch_setting_stamp_family, 6, 7, R.drawable.sc_ic_family), // family
        LEISURE(R.string.sch_setting_stamp_leisure, 7, 8, R.drawable.sc_ic_leisure), // leisure
        SIGNIFICANT(R.string.sch_setting_stamp_important, 8, 9, R.drawable.sc_ic_significant), // important
        EVENT(R.string.sch_setting_stamp_event, 9, 10, R.drawable.sc_ic_event), // event
        NONE(R.string.sch_setting_stamp_other, 10, 0, R.drawable.sc_ic_none); // other
        
        companion object {
            private val textIds = IntArray(values().size)
            private val indexToEnum = SparseArray<Stamp>()
            private val idToEnum = SparseArray<Stamp>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            /**
             * Unlike ScheduleColor.itemIcons, the drawables are returned as loaded, without mutate
             * or tint. Slot i takes values()[i], which lines up with the labels in items only
             * while index equals declaration order, as it does for all eleven stamps.
             */
            val itemIcons: Array<Drawable?>
                get() {
                    val drawables = arrayOfNulls<Drawable>(textIds.size)
                    for (i in drawables.indices) {
                        val id = values()[i].drawable
                        val drawable: Drawable = appContext.resources.getDrawable(id, null)
                        drawables[i] = drawable
                    }
                    return drawables
                }
            
            fun getEnumByIndex(index: Int): Stamp {
                return indexToEnum[index]
            }
            
            fun getEnumById(id: Int): Stamp {
                return idToEnum[id]
            }
            
            /**
             * SparseArray.indexOfKey returns a negative number for a missing key, so this reports
             * whether getEnumById would find a stamp: true for 0 to 10 and false for any other id.
             */
            fun existId(id: Int): Boolean {
                return idToEnum.indexOfKey(id) >= 0
            }
            
            init {
                for (stamp in values()) {
                    textIds[stamp.index] = stamp.textId
                    indexToEnum.append(stamp.index, stamp)
                    // Ids 1 to 10 arrive in rising order and NONE's id 0 comes last, so that final
                    // append falls back to put and inserts it at the front of the table.
                    idToEnum.append(stamp.id, stamp)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Only an integer code per constant, held in int, with no lookup tables.
     */
    enum class SyncMethod(val int: Int) {
        None(0),
        Capture(1),
        MutualSynchronization(2)
}
    
    /**
     * A single constant with id 0, whereas the per-calendar sync enums below start their ids at 1.
     */
    enum class SyncStatus(val id: Int) {
        NOSYNC(0);
}
    
    /**
     * The ids are one above each index (NOSYNC 1, SYNC 2, INVISIBLE 3), so a stored id of 0
     * matches no constant.
     */
    enum class SyncGoogleStatus(private val textId: Int, val index: Int, val id: Int) {
        NOSYNC(R.string.sch_setting_google_sync_false, 0, 1),
        SYNC(R.string.sch_setting_google_sync_true, 1, 2),
        INVISIBLE(R.string.sch_setting_google_sync_invisible, 2, 3);
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnumByIndex = SparseArray<SyncGoogleStatus>()
            private val toEnumById = SparseArray<SyncGoogleStatus>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): SyncGoogleStatus {
                return toEnumByIndex[index]
            }
            
            fun getEnumById(id: Int): SyncGoogleStatus {
                return toEnumById[id]
            }
            
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    toEnumByIndex.append(type.index, type)
                    toEnumById.append(type.id, type)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Same layout and codes as SyncGoogleStatus with its own labels; ids 1 to 3 stand for the same
     * states in both.
     */
    enum class SyncOutlookStatus(private val textId: Int, val index: Int, val id: Int) {
        NOSYNC(R.string.sch_setting_outlook_sync_false, 0, 1),
        SYNC(R.string.sch_setting_outlook_sync_true, 1, 2),
        INVISIBLE(R.string.sch_setting_outlook_sync_invisible, 2, 3);
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnumByIndex = SparseArray<SyncOutlookStatus>()
            private val toEnumById = SparseArray<SyncOutlookStatus>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): SyncOutlookStatus {
                return toEnumByIndex[index]
            }
            
            fun getEnumById(id: Int): SyncOutlookStatus {
                return toEnumById[id]
            }
            
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    toEnumByIndex.append(type.index, type)
                    toEnumById.append(type.id, type)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
    
    /**
     * Has only the NOSYNC constant, with the same index 0 and id 1 as NOSYNC in the Google and
     * Outlook enums. It has no companion tables, so it offers no lookup by index or id.
     */
    enum class SyncIosStatus(private val textId: Int, val index: Int, val id: Int) {
        NOSYNC(R.string.sch_setting_ios_sync_false, 0, 1);
        
    }
    
    /**
     * Each id is index plus one: MONTHLY is index 0 with id 1, and LIST is index 3 with id 4.
     */
    enum class CalendarType(private val textId: Int, val index: Int, val id: Int) {
        MONTHLY(R.string.sch_setting_calendar_type_monthly, 0, 1),    //monthly
        WEEKLY(R.string.sch_setting_calendar_type_weekly, 1, 2),    //weekly
        DAILY(R.string.sch_setting_calendar_type_daily, 2, 3),    //daily
        LIST(R.string.sch_setting_calendar_type_list, 3, 4);
        
        companion object {
            private val textIds = IntArray(values().size)
            private val toEnumByIndex = SparseArray<CalendarType>()
            private val toEnumById = SparseArray<CalendarType>()
            
            val items: Array<String?>
                get() {
                    val texts = arrayOfNulls<String>(textIds.size)
                    for (i in texts.indices) {
                        texts[i] = getString(textIds[i])
                    }
                    return texts
                }
            
            fun getEnumByIndex(index: Int): CalendarType {
                return toEnumByIndex[index]
            }
            
            fun getEnumById(id: Int): CalendarType {
                return toEnumById[id]
            }
            
            init {
                for (type in values()) {
                    textIds[type.index] = type.textId
                    toEnumByIndex.append(type.index, type)
                    toEnumById.append(type.id, type)
                }
            }
        }
        
        fun getText(): String {
            return getString(textId)
        }
    }
}
