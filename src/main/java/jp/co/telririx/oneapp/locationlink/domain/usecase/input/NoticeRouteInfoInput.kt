/*
 * Pairs a route search event with a transportation plan number; both are required and parsed from
 * a Bundle.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

data class NoticeRouteInfoInput(
    val routeSearchEvent: RouteSearchEvent,
    val transportationPlanNo: String,
) : UseCaseInput {
    /**
     * An unmatched route_search_event such as reroute2 makes the lookup null and throws; a missing
     * plan number also throws.
     */
    constructor(bundle: Bundle) : this(
        routeSearchEvent = RouteSearchEvent.entries.firstOrNull { it.value == bundle.getString("route_search_event") }!!,
        transportationPlanNo = bundle.getString("transportation_plan_no")!!
    )

    enum class RouteSearchEvent(override val value: String) : StringEnum {
        Initial("initial"),
        Reroute("reroute"),
        Routeview("routeview"),
    }
}
