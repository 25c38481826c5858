package scheduler.service.common

import java.io.Serializable

/*
   テーブル：カレンダー データー
 */
class PlanModel(
    var id: Long,                  /** プライマリキー    */
    var calendar_id: Long,         /** カレンダーID     */
    var registrant: String,        /** 登録者           */
    var subject: String,           /** 件名            */
    var start_date: Int,           /** 開始日付         */
    var start_time: Int,           /** 開始時刻         */
    var end_date: Int,             /** 終了日付         */
    var end_time: Int,             /** 終了時刻         */
    var all_day_flg: Boolean,      /** 終日フラグ        */

    var departure_name: String?,          /** 出発地点名        */
    var departure_lat: String?,           /** 出発地 緯度       */
    var departure_lng: String?,           /** 出発地 経度       */
    var departure_address: String?,       /** 出発地 住所       */
    var departure_calc_latlng_flg: Boolean?,     /** 出発緯度・経度計算済フラグ */
    var destination_name: String?,        /**　 目的地名        */
    var destination_lat: String?,         /** 目的地 緯度       */
    var destination_lng: String?,         /** 目的地 経度       */
    var destination_address: String?,     /** 目的地住所         */
    var destination_calc_latlng_flg: Boolean?,   /** 目的地 緯度・経度計算済フラグ */
    var repeat_id: Long?,                 /** 繰返し ID        */
    var stamp_type: Int,                  /** スタンプ種別      */
    var color_type: Int,                  /** 背景色種別      */
    var alarm_type: Int?,                 /** アラーム種別      */
    var alert_move: Int?,                /** アラート（移動時間の１００倍で扱う）    */
    var source_type: Int,                 /** 移動手段          */
    var arrival_time: Int,                /** 到着時刻   23:47 */
    var memo: String?,                    /** メモ             */
    var failed_move_flg: Boolean,        /** 移動経路取得失敗フラグ */
    var repeat_type: Int? = null,             /** 繰返し種別 */
    var repeat_end_date: Int? = null,        /** 繰り返し終了日付 */
    var transportation: Int = 4,          /** 交通手段 */
    var search_type: Int = 1,             /** 経路検索　経由地利用:1 */
    var calc_forward_travel: Boolean? = null,     /** 逆方向移動のより検索　方向優先 */
    var reroute_move_flg: Boolean? = true,        /** 経路再予測モード */
    var change_plan_end_time: Boolean? = null,    /** 終了時間を予定に反映  */
    var pattern: Int = 0,                     /** 経路候補番号 */
    var departure_at_start_time: Boolean? = null, /** 出発時間固定フラグ */
    var push_plan_no: String? = ""                   /** predictionで生成されたプランNo */
) : Serializable
