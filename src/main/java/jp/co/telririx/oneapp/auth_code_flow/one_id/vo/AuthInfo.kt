package jp.co.telririx.oneapp.auth_code_flow.one_id.vo

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity

/**
 * Authentication Information
 *
 * @property client Client - ID/Secret information
 * @property scope Access Token Scope information
 * @property accessToken Access Token
 * @property refreshToken Refresh Token
 */
@Entity(tableName = "auth_info", primaryKeys = ["client_id", "client_secret", "scope"])
data class AuthInfo(
    @Embedded val client: Client,
    val scope: String,
    val accessToken: String,
    val refreshToken: String
) {
    /**
     * As a data class, two Client values are equal only when both id and secret match.
     */
    data class Client(@ColumnInfo(name = "client_id") val id: String, @ColumnInfo(name = "client_secret") val secret: String)
}
