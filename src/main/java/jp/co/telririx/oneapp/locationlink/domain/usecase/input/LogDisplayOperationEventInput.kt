/*
 * Holds the content id, action type and parameter of a display operation, read from a Bundle.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

import android.os.Bundle

data class LogDisplayOperationEventInput(
    val contentId: String,
    val actionType: String,
    val actionParameter: String,
) : UseCaseInput {
    /**
     * All three keys must be present; any missing one throws.
     */
    constructor(bundle: Bundle) : this(
        contentId = bundle.getString("content_id")!!,
        actionType = bundle.getString("action_type")!!,
        actionParameter = bundle.getString("action_param")!!,
    )

    enum class ActionType(val value: String) {
        Display("1")
    }
}
