/*
 * Provides the single Room database that holds AuthInfo rows, with AuthInfoConverter registered
 * for type conversion. getInstance stores the application context before touching the lazy
 * database, so the first call fixes which context builds it, and later calls return the same
 * instance.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local.dao.AuthInfoDao
import jp.co.telririx.oneapp.auth_code_flow.credentials.vo.AuthInfo

private const val DATABASE_NAME = "auth_client_credentials_flow" + ".db"

@Database(entities = [AuthInfo::class], exportSchema = false, version = 1)
@TypeConverters(AuthInfoConverter::class)
abstract class AuthDatabase : RoomDatabase() {

    companion object {
        lateinit var context: Context

        private val database: AuthDatabase by lazy {
            // Because migration falls back to destruction, raising the version without a migration
            // drops the stored tokens instead of failing.
            Room.databaseBuilder(context, AuthDatabase::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
        }

        fun getInstance(context: Context): AuthDatabase {
            val applicationContext = context.applicationContext
            this.context = applicationContext
            return database
        }
    }

    abstract fun authInfoDao(): AuthInfoDao
}
