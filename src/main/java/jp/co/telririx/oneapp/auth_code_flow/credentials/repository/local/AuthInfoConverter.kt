package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local

import androidx.room.TypeConverter
import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo

/**
 * Client as one text value ("id secret"), for queries that take a whole Client.
 */
class AuthInfoConverter {
    @TypeConverter
    fun toText(client: AuthInfo.Client): String = "${client.id} ${client.secret}"

    @TypeConverter
    fun toClient(text: String): AuthInfo.Client = text.split(" ", limit = 2).let { AuthInfo.Client(it[0], it.getOrElse(1) { "" }) }
}
