/*
 * Orders VehicleData by relationId in ascending natural order through compareValues, which places
 * a null relationId before any non-null one.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import java.util.Comparator
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData
import kotlin.comparisons.compareValues

internal class VehicleRelationIdComparator : Comparator<VehicleData> {
    override fun compare(
        o1: VehicleData,
        o2: VehicleData
    ): Int =
        compareValues(
            o1.relationId,
            o2.relationId
        )
}
