/*
 * Holds Int codes for fetch, plan registration and location outcomes, a phone-check code, calendar
 * view types and a no-event value; all are internal compile-time constants, inlined where used.
 */
package scheduler.service.schedulerConst

object AlertDialogConst {

    internal const val ERROR_RECOMMEND_GET_FAILURE = 100001 //おすすめ情報の取得失敗
    internal const val ERROR_RECOMMEND_GET_SUCCESS = 100002 //おすすめ情報の取得成功
    internal const val ERROR_ADD_PLAN_FAILURE = 100003 //Plan登録失敗
    internal const val ERROR_NOT_PREVIOUS_DESTINATION = 2701 // 現在地直後でない目的地が存在する
    internal const val ERROR_LOCATION_PERMISSION = 200001 // 位置情報使用を拒否
    internal const val ERROR_LOCATION_GET = 200002 // 現在地の取得失敗
    internal const val ERROR_LOCATION_SELECT = 200003 //位置情報の選択結果異常

    internal const val TEL_CHECK = 2303      // 携帯番号認証

    /**
     * Consecutive values 101 to 103, distinct from every other code in this object.
     */
    internal const val CALENDAER_TYPE_WEEK = 101  // 週間カレンダー
    internal const val CALENDAER_TYPE_DAILY = 102 // 日間カレンダー
    internal const val CALENDAER_TYPE_LIST = 103  // リストカレンダー

    internal const val NO_EVENT = 999999 // イベント希望無し
}
