/*
 * Gives the app one shared Room database of AuthInfo rows, reached through AuthInfoDao. Callers
 * must go through getInstance, which stores the application context before returning the lazily
 * built database.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.dao.AuthInfoDao
import jp.co.telririx.oneapp.auth_code_flow.one_id.vo.AuthInfo

private const val DATABASE_NAME = "auth_code_flow.db"

@Database(
    entities = arrayOf(
        AuthInfo::class
    ), version = 1, exportSchema = false
)
abstract class AuthDatabase : RoomDatabase() {

    abstract fun authInfoDao(): AuthInfoDao


    companion object {
        /**
         * Built once, on first access, from the stored context. A version change drops and
         * recreates the tables instead of migrating them.
         */
        private val database by lazy {
            Room.databaseBuilder(context, AuthDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
        }

        // Holds the application context only, set before the database is first built
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        /**
         * Later calls overwrite the stored context but still get the same database built on the
         * first call.
         */
        fun getInstance(context: Context): AuthDatabase {
            this.context = context.applicationContext
            return database
        }
    }
}
