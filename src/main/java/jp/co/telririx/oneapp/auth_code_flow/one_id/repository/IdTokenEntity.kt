/*
 * Holds a single mutable sub string as a Kotlin data class.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository

data class IdTokenEntity(

    var sub:String,

)
