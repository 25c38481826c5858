/*
 * Holds the keys and values used to request scheduler services and to link to the schedule
 * confirmation screen. Enums map scheduler response codes and user types to the string codes they
 * carry, and UserType can be looked up from its code.
 */
package jp.co.telririx.tlbsapp

class SchedulerConst {

    companion object {

        /** サービスタイプ：スケジュール */
        const val SERVICE_TYPE_SCHEDULER = "1"
        /** サービスタイプ */
        const val SERVICE_TYPE_KEY = "serviceType"
        /** サービスパラメータ */
        const val SERVICE_PARAMETER_KEY = "serviceParameter"

        /** スケジュール図のplanId */
        const val LINK_SCHEDULE_002_PLAN_ID = "planId"
        /** スケジュール図の遷移タイプ */
        const val LINK_SCHEDULE_002_TYPE_VALUE = "schedule_confirm"
        /** 画面遷移先：スケジュール確認画面に遷移*/
        const val SCREEN_TRANSITION_CONFIRMATION: Int = 2

    }

    /**
     * The codes are compared as six-digit strings, not as numbers.
     */
    enum class SchedulerResponseCode(val value: String) {
        /** 成功 */
        Success("000000"),
        /** 不正な引数 */
        InvalidParameter("100001"),
        /** DBエラー */
        DbError("200003"),
        /** 内部エラー */
        InternalError("299999")
    }

    enum class UserType(val value: String) {
        /** OneID */
        OneID("1"),
        /** UUID */
        Uuid("2");

        companion object {
            /**
             * Checks the values in declaration order and returns the first match. For example, "2"
             * gives Uuid, while an unknown code such as "3" gives null.
             */
            fun generateFromString(value: String): UserType? {
                UserType.values().forEach {
                    if (it.value == value) {
                        return it
                    }
                }
                return null
            }
        }
    }

}
