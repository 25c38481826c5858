/*
 * Records which transportation plan number is selected, in the shared SelectedTransportationPlanNo
 * object.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.singleton.SelectedTransportationPlanNo

class SelectedRouteCandidateRepository {
    private val dataSource = SelectedTransportationPlanNo

    /**
     * Returns true only when the number differs and has been stored. Passing the current number
     * again returns false and writes nothing.
     */
    fun updateSelectedRouteCandidate(transportationPlanNo: String): Boolean {
        val current = dataSource.selectedTransportationPlanNo
        return if (current != transportationPlanNo) {
            dataSource.selectedTransportationPlanNo = transportationPlanNo
            true
        } else {
            false
        }
    }
}
