/*
 * Mutable holder pairing a numeric search_type with its search_type_name.
 */
package scheduler.service.utils

data class RoteData(
        var search_type: Long,
        var search_type_name: String
)
