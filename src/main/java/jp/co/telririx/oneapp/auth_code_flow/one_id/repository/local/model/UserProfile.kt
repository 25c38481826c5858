/*
 * Carries a user's profile fields, any of which may be null, including a search word history list.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model

data class UserProfile(
    val userId: String?,
    val vin: String?,
    val revisionId: String?,
    val memoryPosJp: String?,
    val historyMemoryPosJp: String?,
    val searchWordHistory: List<String>?
)
