/*
 * Holds a holiday flag, an all-day flag, start and end times, a ScheduleData kind and an id, all
 * mutable.
 */
package scheduler.service.ui.common

import java.util.Calendar

class SortData (var isPublicHoliday: Boolean,
                var isAllDay: Boolean,
                var startDateTime: Calendar,
                var endDateTime: Calendar,
                var dataKind: ScheduleData.DataKind,
                var id : Long
)
