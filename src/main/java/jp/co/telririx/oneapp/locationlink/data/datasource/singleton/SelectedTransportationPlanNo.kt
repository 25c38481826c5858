/*
 * Holds the selected transportation plan number in memory; null until set.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.singleton

object SelectedTransportationPlanNo {
    /***
     * 選択された輸送計画No
     */
    var selectedTransportationPlanNo: String? = null
}
