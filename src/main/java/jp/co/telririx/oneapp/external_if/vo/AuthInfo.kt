package jp.co.telririx.oneapp.external_if.vo

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.TypeConverter

const val AUTH_INFO_TABLE = "AuthInfo"
const val AUTH_INFO_CLIENT = "client_id"
const val AUTH_INFO_SCOPE = "scope"

/**
 * 認証情報
 *
 * @property client クライアント情報
 * @property scope トークンスコープ
 */
@Entity(
    tableName = AUTH_INFO_TABLE,
    primaryKeys = [AUTH_INFO_CLIENT, "client_secret", AUTH_INFO_SCOPE],
    indices = [Index(AUTH_INFO_CLIENT), Index("client_secret"), Index(AUTH_INFO_SCOPE)]
)
data class AuthInfo(
    @Embedded val client: Client,
    val scope: String,
    val accessToken: String
) {
    /**
     * クライアントID・クライアントシークレットを保持するクラス
     *
     * @property id クライアントID
     * @property secret クライアントシークレット
     */
    data class Client(@ColumnInfo(name = AUTH_INFO_CLIENT) val id: String, @ColumnInfo(name = "client_secret") val secret: String)

    /**
     * Client as one text value ("id secret"), for queries that take a whole Client.
     */
    class ClientTypeAdapter {
        @TypeConverter
        fun toText(client: Client): String = "${client.id} ${client.secret}"

        @TypeConverter
        fun toClient(text: String): Client = text.split(" ", limit = 2).let { Client(it[0], it.getOrElse(1) { "" }) }
    }
}
