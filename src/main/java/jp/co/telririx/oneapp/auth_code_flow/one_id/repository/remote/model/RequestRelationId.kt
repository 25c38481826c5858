/*
 * Builds the relation-ID request, with client credentials from Const, an access token and a grant
 * flag code.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import unnamed.Const

data class RequestRelationId(

    val client_id: String,
    val client_secret: String,
    val access_token: String,
    val gr_flag: String,

    ) {

    /**
     * Turns the enum into its code, so GrantFlag.owner gives gr_flag "1".
     */
    constructor(
        access_token: String,
        gr_flag: GrantFlag
    ) : this(
        Const.CLIENT_ID.value,
        Const.CLIENT_SECRET.value,
        access_token,
        gr_flag.value
    )

    enum class GrantFlag(val value: String) {
        manager("0"),
        owner("1"),
        grantee("2"),
        ownerAndGrantee("3")
    }
}
