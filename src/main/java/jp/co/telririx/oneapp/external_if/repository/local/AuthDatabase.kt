/*
 * Builds one Room database for the AuthInfo table, storing the nested Client through
 * ClientTypeAdapter, and exposes its DAO.
 */
package jp.co.telririx.oneapp.external_if.repository.local

import android.annotation.SuppressLint
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import jp.co.telririx.oneapp.external_if.repository.local.dao.AuthInfoDao
import jp.co.telririx.oneapp.external_if.vo.AuthInfo

private const val DATABASE_NAME = "external_if.db"

@Database(
        entities = [AuthInfo::class],
        version = 1
)
@TypeConverters(
        AuthInfo.ClientTypeAdapter::class
)
abstract class AuthDatabase : RoomDatabase() {

    companion object {

        /**
         * Built once, with the context stored at the first getInstance. On a version change with
         * no migration, Room drops and recreates the tables, so cached tokens are lost.
         */
        private val database by lazy {
            Room.databaseBuilder(
                    context,
                    AuthDatabase::class.java,
                    DATABASE_NAME
            ).fallbackToDestructiveMigration()
                    .build()
        }

        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context
        fun getInstance(context: Context): AuthDatabase {
            this@Companion.context = context.applicationContext
            return database
        }
    }

    abstract fun authInfoDao(): AuthInfoDao

}
