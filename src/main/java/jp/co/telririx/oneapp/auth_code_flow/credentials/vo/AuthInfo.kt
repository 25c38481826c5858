/*
 * Room entity that stores an access token under the key client id, client secret and scope; the
 * embedded Client supplies the client_id and client_secret columns.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.vo

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index

@Entity(
    primaryKeys = ["client_id", "client_secret", "scope"],
    indices = [Index("client_id"), Index("client_secret"), Index("scope")]
)
data class AuthInfo(
    @Embedded val client: Client,
    val scope: String,
    val accessToken: String
) {

    data class Client(
        @ColumnInfo(name = "client_id") val id: String,
        @ColumnInfo(name = "client_secret") val secret: String
    )
}
