/*
 * Mutable holder adding an index to a search_type and search_type_name pair.
 */
package scheduler.service.utils

data class SearchTypeData(
        var index: Long,
        var search_type: Long,
        var search_type_name: String,
)
