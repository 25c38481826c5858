/*
 * Tags a relation ID string with its kind. Each of the four data subclasses overrides relationId,
 * replacing the empty base default.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

sealed class RelationIdKind {
    open val relationId: String = ""

    data class userId(override val relationId: String) : RelationIdKind()
    data class gbookId(override val relationId: String) : RelationIdKind()
    data class subaruId(override val relationId: String) : RelationIdKind()
    data class cardId(override val relationId: String) : RelationIdKind()

}
