/*
 * Reads and writes plan records (TPlan) in a Realm database, together with the repeat (TRepeat)
 * and move (TMove) records that arrive with them. Dates and times are stored as integers and
 * compared numerically. DateUtils turns Calendar values into those integers. Reads build
 * RealmQuery chains and return live RealmResults tied to the Realm passed in, so they stay usable
 * only while the caller keeps that Realm open. Writes from server JSON upsert first and then
 * delete, and most write paths cancel an open transaction when they fail. Most methods log errors
 * and return null, false or an empty list instead of throwing.
 */
package scheduler.service.realm.dao

import android.text.TextUtils
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.model.TCalendar
import scheduler.service.realm.model.TMove
import scheduler.service.realm.model.TPlan
import scheduler.service.realm.model.TRepeat
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * Holds the caller's Realm without opening or closing it. Every query and transaction here runs on
 * that instance, so the DAO must be used on the thread that opened it.
 */
class TPlanDao(private val realm: Realm) {
    /**
     * Read once per instance from settings through a second Realm, which use closes straight away.
     * A calendar setting changed later is not seen by an existing TPlanDao. The display-calendar
     * readers and selBeforePlans filter on this value.
     */
    private val calenderID = RealmFactory.getRealm()
        .use { realm -> TSettingsDao(realm).getCalendarIdSettingLong() }

    /**
     * 引数のidから合致するPlanのデータを取得し返す。
     * @param whereId 取得する予定のid
     */
    fun selPlanDataById(whereId: Long): TPlan? {
        // Any Realm error is logged and turned into null. That is the same value findFirst gives
        // when no plan has the id, so callers cannot tell the two apart.
        return try {
            LogUtils.d("* 予定データの取得＿ID指定")
            LogUtils.d("whereId = $whereId")
            realm.where(TPlan::class.java).equalTo("id", whereId).findFirst()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 　引数の複数のidから合致するPlanのデータを取得し複数件で返す。
     *
     * @param planIds 取得する予定のids
     */

    fun selPlanDataByIds(planIds: Array<Long>): RealmResults<TPlan>? {
        return try {
            LogUtils.d("* 予定データの取得＿ID指定")
            // Matches every plan whose id is in planIds, ordered by start date and then start
            // time, so the result reads in calendar order.
            realm.where(TPlan::class.java).`in`("id", planIds)
                    .sort(
                        arrayOf("start_date", "start_time"),
                        arrayOf(Sort.ASCENDING, Sort.ASCENDING)
                    ).findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 引数のIDから繰返しのデータを取得し返す。
     * @param whereRepeatId　繰返し予定のid
     */
    fun selRepeatPlanDataById(whereRepeatId: Long?): TRepeat? {
        return try {
            LogUtils.d("* 繰り返し予定データの取得＿ID指定")
            // Looks up the repeat rule itself, not its plans. The result is null when nothing
            // matches or on error.
            realm.where(TRepeat::class.java).equalTo("id", whereRepeatId).findFirst()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 　繰り返しのidに当てはまる予定を取得します。
     *
     * @param whereRepeatId 繰返しのID
     * @return 繰返しIDで絞られた予定のリスト
     */
    fun selPlanDataByRepeatId(whereRepeatId: Long?): RealmResults<TPlan>? {
        return try {
            LogUtils.d("* 繰り返し内の予定情報取得")
            // Every stored occurrence of one repeat, earliest first. searchDeleteId uses the same
            // repeat_id match to pick the occurrences it collects.
            realm.where(TPlan::class.java).equalTo("repeat_id", whereRepeatId).sort(
                arrayOf("start_date", "start_time"),
                arrayOf(Sort.ASCENDING, Sort.ASCENDING)
            ).findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 対象日付の予定を取得
     */
    fun selPlanDataForShare(whereDate: Int): RealmResults<TPlan>? {
        return try {
            LogUtils.d("    * 対象日付の予定を取得する")
            // A plan is kept when whereDate falls between its start and end dates and it belongs
            // to the display calendar.
            realm.where(TPlan::class.java).let {
                it.lessThanOrEqualTo("start_date", whereDate)
                it.and()
                it.greaterThanOrEqualTo("end_date", whereDate)
                it.and()
                // 前日以前に始まり対象日の0時に終わる予定（終日以外）は除外する
                it.not()
                it.beginGroup()
                it.notEqualTo("start_date", whereDate)
                it.and()
                it.equalTo("end_date", whereDate)
                it.and()
                it.equalTo("end_time", 0)
                it.and()
                it.equalTo("all_day_flg", false)
                // The calendar condition after the group has no explicit and(), which Realm treats
                // as AND anyway.
                it.endGroup()
                //イベントカレンダー条件を追加
                it.equalTo("calendar_id", calenderID)
                // ソートを付ける
                it.sort(arrayOf("start_date", "start_time"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
            }.findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 指定日の予定を表示用カレンダーを考慮して取得
     */
    fun selPlanDataByDateInDisplayCalendar(whereDate: Int): RealmResults<TPlan>? {
        // 指定日付が開始日付から終了日付の間に含まれるデータ(表示カレンダーを考慮する)
        try {
            // Unlike most readers here, a failure is logged and rethrown, so the caller must
            // handle it.
            LogUtils.d("* 予定データ取得 _指定日付が開始日付から終了日付の間に含まれるデータ(表示カレンダーを考慮する)")
            val query: RealmQuery<TPlan> = realm.where(TPlan::class.java)
            // Together with the end_date test, this keeps every plan that spans whereDate,
            // including multi-day plans that started earlier.
            query.lessThanOrEqualTo("start_date", whereDate)    // [開始日付（start_date）] ≦ [指定日付（where_date）]
            query.and()
            query.greaterThanOrEqualTo("end_date", whereDate)   // [指定日付（where_date）] ≦ [終了日付（end_date）]
            //イベントカレンダー条件を追加
            query.equalTo("calendar_id", calenderID)
            // ソートを付ける
            query.sort(arrayOf("start_date", "start_time"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
            return query.findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 予定の開始日付から取得（終日or時間指定）
     */
    fun selPlanDataByStartDateInDisplayCalendar(whereDate: Int, isAllDayPlan: Boolean): RealmResults<TPlan>? {
        return try {
            LogUtils.d("     * 予定データ取得 _指定日付が開始日付から終了日付の間に含まれるデータ(表示カレンダーを考慮する)")
            // Uses the same day test as selPlanDataByDateInDisplayCalendar, split by all_day_flg
            // so all-day and timed plans can be fetched separately. Here errors give null instead
            // of being rethrown.
            realm.where(TPlan::class.java).let {
                it.equalTo("all_day_flg", isAllDayPlan)
                it.and()
                // [開始日付（start_date）] ≦ [指定日付（where_date）]
                it.lessThanOrEqualTo("start_date", whereDate)
                it.and()
                // [指定日付（where_date）] ≦ [終了日付（end_date）]
                it.greaterThanOrEqualTo("end_date", whereDate)
                //イベントカレンダー条件を追加
                it.equalTo("calendar_id", calenderID)
                // ソートを付ける
                it.sort(arrayOf("start_date", "start_time"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
            }.findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    // 開始日（開始日付）M から最終日（終了日付）N　までのデータの取得
    // 【条件】
    //  [開始日付（start_date）] ≦ [終了日付（N ）]
    //    かつ
    //     [開始日付(M)] ≦ [終了日付（end_date）
    fun selPlanDataByStartDateToEndDate(fromDate: Int, toDate: Int): RealmResults<TPlan>? {

        // This overload rethrows on failure, while the three-argument overload returns null.
        try {
            LogUtils.d("     * 開始日から終了日までの予定データを取得")
            val query: RealmQuery<TPlan> = realm.where(TPlan::class.java)
            // This is an overlap test. With fromDate 10 and toDate 20, a plan from 5 to 12 passes
            // both checks and so does one from 18 to 25, but one ending at 9 fails the end_date
            // check.
            query.lessThanOrEqualTo("start_date", toDate)
            query.and()
            query.greaterThanOrEqualTo("end_date", fromDate)
            //イベントカレンダー条件を追加
            query.equalTo("calendar_id", calenderID)
            // ソートを付ける
            query.sort(arrayOf("start_date", "start_time"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
            return query.findAll()
        } catch (e: Exception) {

            LogUtils.e(e)
            throw e
        }
    }

    // 開始日（開始日付）M から最終日（終了日付）N
    //　かつ　時間指定の有無　で取得
    // 【条件】
    //  [開始日付（start_date）] ≦ [終了日付（N ）]
    //    かつ
    //     [開始日付(M)] ≦ [終了日付（end_date）
    //     かつ
    //     終日のイベントのみ（終日を含む）or 時間指定イベントのみ　取得する
    fun selPlanDataByStartDateToEndDate(fromDate: Int, toDate: Int, isAllDayPlan: Boolean): RealmResults<TPlan>? {

        try {
            LogUtils.d("     * 予定データ取得 指定期間に含まれているすべての予定データ(表示カレンダーを考慮する)")
            val query: RealmQuery<TPlan> = realm.where(TPlan::class.java)
            // Returns one kind of plan per call: true gives all-day plans, false gives timed ones.
            // The date overlap test is the same as in the two-argument overload.
            query.equalTo("all_day_flg", isAllDayPlan)              // 時間指定の有無 で取得
            query.and()
            query.lessThanOrEqualTo("start_date", toDate)     // [開始日付（start_date）] ≦ [終了日付（N）]
            query.and()
            query.greaterThanOrEqualTo("end_date", fromDate)  // [開始日付(M)] ≦ [終了日付（end_date）]
            //イベントカレンダー条件を追加
            query.equalTo("calendar_id", calenderID)
            // ソートを付ける
            query.sort(arrayOf("start_date", "start_time"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
            return query.findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }

    /**
     * ユーザーが絞り込んだ条件で予定を返す　Realm形式
     */
    fun selPlanDataSByUserList(keyword: String, startDate: Int, endDate: Int, stamps: IntArray): RealmResults<TPlan>? {
        try {
            val query: RealmQuery<TPlan> = realm.where(TPlan::class.java)
            // An empty keyword skips the text filter. Otherwise the * on each side lets like match
            // the keyword anywhere in subject, destination_name or memo. The group keeps these ORs
            // from mixing with the conditions added later.
            if (!TextUtils.isEmpty(keyword)) {
                val wildcardKeyword = "*${keyword}*"
                query.beginGroup()
                query.like("subject", wildcardKeyword)
                query.or()
                query.like("destination_name", wildcardKeyword)
                query.or()
                query.like("memo", wildcardKeyword)
                query.endGroup()
            }
            // 期間条件
            if (endDate > 0) {
                // 開始の日付 <= 予定の開始日付 かつ 予定の終了日付 <= 終わりの日付
                query.greaterThanOrEqualTo("start_date", startDate)
                // With endDate above 0, a plan must lie wholly inside the range, unlike the
                // overlap tests above. With startDate 10 and endDate 20, a plan from 12 to 15 is
                // kept but one from 8 to 12 is not.
                query.and()
                query.lessThanOrEqualTo("end_date", endDate)
            } else {
                // An endDate of 0 or less leaves the range open-ended, keeping every plan that
                // starts on or after startDate.
                query.greaterThanOrEqualTo("start_date", startDate)
            }

            // スタンプ条件
            var startFlg = false
            // Counts the stamp conditions added, so the group is closed only if it was opened.
            var or = 0
            // Negative entries are skipped and the rest are ORed inside one group. For stamps [-1,
            // 2, 5] the filter is stamp_type 2 OR stamp_type 5. An empty or all-negative array
            // adds no stamp filter at all.
            for (stamp in stamps) {
                if (stamp >= 0) {
                    if (!startFlg) {
                        startFlg = true
                        query.beginGroup()
                    } else {
                        query.or()
                    }
                    query.equalTo("stamp_type", stamp)
                    or++
                }
            }
            // The results are then sorted by start date. all_day_flg is sorted descending, which
            // puts all-day plans ahead of timed ones on the same start date, and id comes last to
            // break remaining ties.
            if (or > 0) query.endGroup()

            // ソートを付ける
            return query.sort(
                    arrayOf("start_date", "all_day_flg", "start_time", "end_time", "id"),
                    arrayOf(Sort.ASCENDING, Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING)
            ).findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }

    /**
     * ユーザーが絞り込んだ条件で予定を返す　Realm形式
     */
    fun selPlanDataSByUserList(keyword: String): RealmResults<TPlan>? {
        // Keyword-only search over plans in every calendar, with no date or stamp limit, in the
        // same order as the four-argument overload.
        return try {
            LogUtils.d("     * 予定データの取得＿予定一覧検索条件")
            realm.where(TPlan::class.java).let {
                if (!TextUtils.isEmpty(keyword)) {
                    val wildcardKeyword = "*${keyword}*"
                    it.beginGroup()
                    it.like("subject", wildcardKeyword)
                    it.or()
                    it.like("destination_name", wildcardKeyword)
                    it.or()
                    it.like("memo", wildcardKeyword)
                    it.endGroup()
                }
                it.sort(
                    arrayOf("start_date", "all_day_flg", "start_time", "end_time", "id"),
                    arrayOf(Sort.ASCENDING, Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING)
                )
            }.findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * idから削除されるid
     */
    fun searchDeleteId(dataId: Long): ArrayList<Long> {
        // Collects the ids of the given plan and every later occurrence in its repeat: all plans
        // with the same repeat_id whose start date is on or after this plan's, the plan itself
        // included.
        try {
            val query: RealmQuery<TPlan> = realm.where(TPlan::class.java)
            val plan: TPlan? = selPlanDataById(dataId)
            if (plan != null) {
                //繰り返しデータ取得条件（一致する繰り返しID＆対象の予定以降）
                query.equalTo("repeat_id", plan.repeat_id)
                query.and()
                query.greaterThanOrEqualTo("start_date", plan.start_date)
                val result = query.findAll()
                //IDをリストに入れる
                val list = ArrayList<Long>()
                for (tPlan in result) {
                    list.add(tPlan.id)
                }
                return list
            } else {
                // A missing plan is turned into an exception so it lands in the catch. The catch
                // returns an empty list, as it does for any other failure.
                throw NullPointerException()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            return ArrayList()
        }
    }

    /**
     * 時間指定対象の開始日時と終了日時から取得
     */
    fun selPlanDataByDate(startDate: Calendar, endDate: Calendar, exceptId: Long?): RealmResults<TPlan>? {
        return try {
            // 引数の日時を数値化
            val sDateInt = DateUtils.convertCalendarToInt(startDate)
            val sTimeInt = DateUtils.convertCalendarToTimeInt(startDate)
            val eDateInt = DateUtils.convertCalendarToInt(endDate)
            val eTimeInt = DateUtils.convertCalendarToTimeInt(endDate)
            LogUtils.d("     * 開始日時から終了日時を含む予定データを取得する")
            realm.where(TPlan::class.java).let {
                // The first group requires the plan to start before the window ends, either on an
                // earlier date or on the end date at an earlier time. The second group requires it
                // to end after the window starts, in the same way. Both tests are strict, so a
                // plan ending exactly when the window starts, or starting exactly when it ends, is
                // not returned.
                it.beginGroup()
                it.lessThan("start_date", eDateInt)
                it.or()
                it.beginGroup()
                it.equalTo("start_date", eDateInt)
                it.and()
                it.lessThan("start_time", eTimeInt)
                it.endGroup()
                it.endGroup()
                it.and()
                it.beginGroup()
                it.greaterThan("end_date", sDateInt)
                it.or()
                it.beginGroup()
                it.equalTo("end_date", sDateInt)
                it.and()
                it.greaterThan("end_time", sTimeInt)
                it.endGroup()
                it.endGroup()
                it.and()
                // All-day plans are never reported; only timed plans can collide here.
                it.equalTo("all_day_flg", false)
                // 自分自身を除く予定データ
                if (exceptId != null) {
                    it.and()
                    // Leaves out the plan being edited, so it is not matched against itself.
                    it.notEqualTo("id", exceptId.toInt())
                }
                // ソートを付ける
                it.sort(arrayOf("start_date", "start_time"), arrayOf(Sort.ASCENDING, Sort.ASCENDING))
            }.findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 時間指定対象の開始日時から取得(目的地重複なし）
     */
    fun selBeforePlans(startDate: Int, startTime: Int, checkDestinationFlag: Boolean): RealmResults<TPlan>? {
        return try {
            LogUtils.d("     * 直前の予定を取得（目的地重複なし）")
            realm.where(TCalendar::class.java).equalTo("id", calenderID)
            // Candidates are timed plans in the display calendar that end on startDate at or
            // before startTime. A plan ending on an earlier day is never returned. Sorting by
            // end_time descending puts the latest-ending plan first, with id breaking ties.
            realm.where(TPlan::class.java).apply {
                // 表示カレンダーの条件を追加
                equalTo("calendar_id", calenderID)
                // When the flag is set, plans whose destination name is null or empty are left
                // out.
                if (checkDestinationFlag) {
                    // 目的地入力済み
                    isNotNull("destination_name")
                    isNotEmpty("destination_name")
                }
                // 終日以外
                equalTo("all_day_flg", false)
                // 【指定日付（startDate）と、指定時間(startTime)】 ≧  【終了日付（end_date）、終了時間（end_time）】
                equalTo("end_date", startDate)
                lessThanOrEqualTo("end_time", startTime)
                sort(arrayOf("end_time", "id"), arrayOf(Sort.DESCENDING, Sort.ASCENDING))
            }.let { query ->
                LogUtils.d("予定数 = ${query.findAll().size}")
                // findFirst yields the latest end time. The same query is then narrowed to plans
                // ending at exactly that time and reduced to one per destination_name. With end
                // times 9 and 10 and startTime 11, only the plans ending at 10 remain. When there
                // is no candidate, the result is null.
                query.findFirst()?.let { plan ->
                    // 最も遅い終了時間の予定を目的地の重複なしで絞り込む
                    query.equalTo("end_time", plan.end_time)
                    query.distinct("destination_name")
                    LogUtils.d("beforePlans = ${query.findAll().size}")
                    query.findAll()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * Planの情報更新
     */
    fun updatePlans(content: String) {
        try {
            LogUtils.d("     * 予定データを更新")
            // Expects a JSON object whose plans key holds an array. A missing plans key throws, is
            // logged, and skips every later step, including the deletions.
            val response = JSONObject(content)
            // The upserts commit in their own transaction before any deletion runs. A failure
            // during a deletion therefore leaves the upserts in place.
            updPlanDataByApiReadPlan(
                response.getJSONArray("plans"),
                if (!response.isNull("repeats")) response.getJSONArray("repeats") else null,
                if (!response.isNull("moves")) response.getJSONArray("moves") else null
            )

            // Each optional delete list is applied only when it is present and not JSON null.
            // Plans, repeats and moves are removed through separate calls that share this Realm.
            if (!response.isNull("deletePlans")) {
                val deletePlans = response.getJSONArray("deletePlans")
                delPlanByJsonArray(deletePlans)
            }
            // 繰り返しデータ削除
            val repeatDao = TRepeatDao(realm)
            if (!response.isNull("deleteRepeats")) {
                val deleteRepeats = response.getJSONArray("deleteRepeats")
                repeatDao.delRepeatDataByJsonArray(deleteRepeats)
            }
            // 移動情報削除
            val moveDao = TMoveDao(realm)
            if (!response.isNull("deleteMoves")) {
                val deleteMoves = response.getJSONArray("deleteMoves")
                moveDao.delMoveDataByJsonArray(deleteMoves)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定情報をLocalRealmに登録する
     */
    fun updPlanDataByApiReadPlan(planData: JSONArray?, repeatData: JSONArray?, moveData: JSONArray?) {
        try {
            LogUtils.d("     * 予定・繰り返し・移動情報をRealmに登録する")
            LogUtils.d("【計測】num plan  :" + (planData?.length() ?: 0))
            LogUtils.d("【計測】num repeat:" + (repeatData?.length() ?: 0))
            LogUtils.d("【計測】num move  :" + (moveData?.length() ?: 0))

            // One transaction covers all three types, and repeats and moves are written before
            // plans.
            realm.beginTransaction()

            // 繰り返し情報を登録する
            if (repeatData != null) {
                // createOrUpdateAllFromJson inserts or overwrites records by primary key. Each
                // type has its own try, so a bad array is logged and skipped while the other types
                // still commit.
                try { realm.createOrUpdateAllFromJson(TRepeat::class.java, repeatData) } catch (e: Exception) { LogUtils.e(e) }
            }
            // 移動情報を登録する
            if (moveData != null)  {
                try { realm.createOrUpdateAllFromJson(TMove::class.java, moveData)    } catch (e: Exception) { LogUtils.e(e) }
            }
            // 予定情報を登録する
            if (planData != null) {
                try { realm.createOrUpdateAllFromJson(TPlan::class.java, planData)    } catch (e: Exception) { LogUtils.e(e) }
            }
            realm.commitTransaction()
        } catch (e: Exception) {
            LogUtils.e(e)
            // Cancels only when a transaction is still open, which rolls back whatever was written
            // since beginTransaction.
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        }
    }

    /**
     * 予定情報をLocalRealmに登録する
     */
    fun updPlanDataByApiReadPlanFlag(planData: JSONArray?, repeatData: JSONArray?, moveData: JSONArray?) : Boolean {
        // Makes the same writes as updPlanDataByApiReadPlan but without per-type catches. Any
        // failure cancels the whole transaction, nothing is kept, and false is returned. True
        // means all the given arrays were committed.
        try {
            LogUtils.d("     * 予定・繰り返し・移動情報をRealmに登録する")
            LogUtils.d("【計測】num plan  :" + (planData?.length() ?: 0))
            LogUtils.d("【計測】num repeat:" + (repeatData?.length() ?: 0))
            LogUtils.d("【計測】num move  :" + (moveData?.length() ?: 0))

            realm.beginTransaction()
            // 繰り返し情報を登録する
            if (repeatData != null) realm.createOrUpdateAllFromJson(TRepeat::class.java, repeatData)
            // 移動情報を登録する
            if (moveData != null)   realm.createOrUpdateAllFromJson(TMove::class.java, moveData)
            // 予定情報を登録する
            if (planData != null)   realm.createOrUpdateAllFromJson(TPlan::class.java, planData)
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        }
        return false
    }

    /**
     * 1年前の月初より前に終了した予定と移動情報を削除
     */
    fun deleteOldPlans() {
        try {
            // 1年前の月初日の数値
            val calendar: Calendar = Calendar.getInstance().clone() as Calendar
            calendar.add(Calendar.YEAR, -1)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            val beforeMonthInt: Int = DateUtils.convertCalendarToInt(calendar)
            // 予定削除
            val plans = realm.where(TPlan::class.java)
                .lessThan("end_date", beforeMonthInt).findAll()
            // Plans and moves ending strictly before the cutoff are removed; one ending on the
            // cutoff day stays.
            val moves = realm.where(TMove::class.java)
                .lessThan("end_date", beforeMonthInt).findAll()
            // The results are found before beginTransaction, but deleteAllFromRealm itself needs
            // the open transaction.
            realm.beginTransaction()
            plans.deleteAllFromRealm()
            moves.deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Plansのデータ削除
     */
    fun deletePlans(content: String) {
        try {
            // A missing or null deletePlans key gives an empty list, which
            // deletePlanDataByApiReadPlan treats as done. Its Boolean result is not used here.
            val response = JSONObject(content)
            val deletePlans = ArrayList<Long>()
            if (!response.isNull("deletePlans")) {
                val array = response.getJSONArray("deletePlans")
                for (i in 0 until array.length()) {
                    deletePlans.add(array.getLong(i))
                }
            }
            deletePlanDataByApiReadPlan(deletePlans)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Planのデータ削除
     */
    fun deletePlanDataByApiReadPlan(delIds: ArrayList<Long>): Boolean {
        try {
            LogUtils.d("     * データ削除")
            // Returns true without opening a transaction both when nothing is asked for and when
            // nothing matches. False means an error only.
            if (delIds.size == 0) return true

            // 削除対象データ取得
            val deletePlans = realm.where(TPlan::class.java).`in`("id", delIds.toTypedArray()).findAll()
            if (!deletePlans.any()) {
                return true
            }
            realm.beginTransaction()
            // 予定削除
            deletePlans.deleteAllFromRealm()
            realm.commitTransaction()
            return true
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            return false
        }
    }

    /**
     * Planのデータ削除
     */
    fun delPlanByJsonArray(delIds: JSONArray?) {
        try {
            LogUtils.d("     * 予定を削除する")
            // A null array leaves the data unchanged.
            if (delIds == null) return

            // 削除対象予定を取得
            val ls = Array(delIds.length()) { it -> delIds.getLong(it) }
            val deletePlans = realm.where(TPlan::class.java).`in`("id", ls).findAll()
            if (!deletePlans.any()) return
            realm.beginTransaction()
            deletePlans.deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        }
    }

    /**
     * 外部カレンダー同期の予定削除
     */
    fun deleteOuterCalendarData(sourceType: Int) {
        try {
            // 削除対象の取得
            val deletePlans = realm.where(TPlan::class.java).equalTo("source_type", sourceType).findAll()
            if (!deletePlans.any()) return
            // 移動情報取得
            val ls = Array(deletePlans.size) { it -> deletePlans.get(it)!!.id }
            val deleteMoves = realm.where(TMove::class.java).`in`("plan_id", ls).findAll()

            // Plans and their moves are deleted in one transaction, so on failure neither is
            // removed.
            realm.beginTransaction()
            // 予定削除
            deletePlans.deleteAllFromRealm()
            // 移動情報削除
            if (deleteMoves.any()) {
                deleteMoves.deleteAllFromRealm()
            }
            realm.commitTransaction()
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        }
    }

    /**
     * 取得したTPlanを変更した予定に変更します
     *
     * @param original 変更先の予定
     * @param change 変更内容の予定
     */
    fun setPlanObj(original: TPlan, change: TPlan) {
        try {
            // Copies every listed field from change onto original, but not id, so original keeps
            // its identity. When original is managed by Realm, the caller must already be inside a
            // write transaction; otherwise the assignment throws and the error is rethrown here.
            original.apply {
                subject = change.subject
                start_date = change.start_date
                start_time = change.start_time
                end_date = change.end_date
                end_time = change.end_time
                all_day_flg = change.all_day_flg
                departure_name = change.departure_name
                departure_lat = change.departure_lat
                departure_lng = change.departure_lng
                destination_name = change.destination_name
                destination_lat = change.destination_lat
                destination_lng = change.destination_lng
                repeat_id = change.repeat_id
                color_type = change.color_type
                alarm_type = change.alarm_type
                source_type = change.source_type
                memo = change.memo
                reroute_move_flg = change.reroute_move_flg
                calc_forward_travel = change.calc_forward_travel
                stamp_type = change.stamp_type
                arrival_time = change.arrival_time
                departure_address = change.departure_address
                destination_address = change.destination_address
                departure_at_start_time = change.departure_at_start_time
                departure_calc_latlng_flg = change.departure_calc_latlng_flg
                destination_calc_latlng_flg = change.destination_calc_latlng_flg
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 直前データがある場合は出発地を設定する
     *
     * @param original 対象の予定データ
     * @param change 開始日時
     *
     * @return 対象の予定データ
     */
    fun setPlanObjByBeforePlan(original: TPlan, change: Calendar): TPlan {
        // Fills in original's departure fields and calc_forward_travel and returns the same
        // object. When original is managed, the caller must hold a write transaction.
        try {
            // 指定日時の直前の予定を取得する
            val result = selBeforePlans(
                    DateUtils.convertCalendarToInt(change),
                    DateUtils.convertTimeStrToInt(DateUtils.convertCalendarToStr(change, CommonUtils.getString(R.string.sch_format_hh_mm))),
                    false)
            // The time passed above is change formatted with the sch_format_hh_mm resource and
            // parsed back to an integer. selBeforePlans returns null when no plan ends that day at
            // or before that time, and otherwise a non-empty result, so first() has a plan to
            // return.
            val beforePlan = result?.first()
            if (beforePlan != null) {
                // 直前の予定が存在する場合、その目的地を出発地に設定する
                original.calc_forward_travel = true
                original.departure_name = beforePlan.destination_name
                original.departure_address = beforePlan.destination_address
                original.departure_lat = beforePlan.destination_lat
                original.departure_lng = beforePlan.destination_lng
                // 座標補正されたかどうかのflg
                original.departure_calc_latlng_flg = beforePlan.destination_calc_latlng_flg
            } else {
                // デフォルトの出発地を設定する
                RealmFactory.getRealm().use { tsRealm ->
                    val defaultDepartureInfo = TSettingsDao(tsRealm).getDefaultDepartureInfo()
                    // When the default settings have no departure_name, every departure field is
                    // cleared and calc_forward_travel is set false. Otherwise the stored defaults
                    // are copied in.
                    if (!defaultDepartureInfo.containsKey("departure_name")) {
                        // データが空の場合
                        original.calc_forward_travel = false
                        original.departure_name = null
                        original.departure_address = null
                        original.departure_lat = null
                        original.departure_lng = null
                        // 座標補正されたかどうかのflg
                        original.departure_calc_latlng_flg = false
                    } else {
                        original.calc_forward_travel = true
                        original.departure_name = defaultDepartureInfo["departure_name"] as String
                        original.departure_lat = defaultDepartureInfo["departure_lat"] as String
                        original.departure_lng = defaultDepartureInfo["departure_lng"] as String
                        original.departure_address = defaultDepartureInfo["departure_address"] as String
                        // 座標補正されたかどうかのflg
                        original.departure_calc_latlng_flg = defaultDepartureInfo["departure_calc_latlng_flg"] as Boolean
                    }
                }
            }
            return original
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    fun findAll(): RealmResults<TPlan> {
        // Returns every plan in every calendar, unfiltered and unsorted.
        return realm.where(TPlan::class.java).findAll()
    }

    fun deleteAll() {
        // executeTransaction commits when the block finishes and cancels if it throws. Only plans
        // are removed here; repeats and moves stay.
        realm.executeTransaction {
            val results = findAll()
            results.deleteAllFromRealm()
        }
    }
}
