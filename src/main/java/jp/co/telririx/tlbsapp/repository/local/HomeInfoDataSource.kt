/*
 * Stores the home location as one JSON string under "Tcsns_homeinfo" in
 * SharedPreferencesWithEncryption, the same key the migrator fills. A Moshi adapter converts
 * between that JSON and HomeInfoEntity. setHomeInfo builds the entity from a five-key Bundle and
 * writes it. getHomeInfo reads it back into a Bundle with the same five keys.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.os.Bundle

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import jp.co.telririx.tlbsapp.repository.local.model.HomeInfoEntity

/**
 * HomeInfoDataSource
 *
 */
class HomeInfoDataSource(context: Context) {

    private val sharedPreferencesWithEncryption = SharedPreferencesWithEncryption(context)

    private val adapter: JsonAdapter<HomeInfoEntity> =
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(HomeInfoEntity::class.java)

    /**
     * getHomeInfo
     *
     * @return Bundle
     */
    fun getHomeInfo(): Bundle {
        val homeInfoStr = sharedPreferencesWithEncryption.getString("Tcsns_homeinfo", null)
        val bundle = Bundle()
        // With nothing stored, all five keys are still put with "", so callers never need to check
        // for a missing key.
        if (homeInfoStr.isNullOrEmpty()) {
            bundle.apply {
                putString("latitude", "")
                putString("longitude", "")
                putString("name", "")
                putString("address", "")
                putString("telephoneNumber", "")
            }
        } else {
            // fromJson can return null, for example for the JSON literal null; every field then
            // falls back to "".
            val homeInfo = adapter.fromJson(homeInfoStr)

            bundle.apply {
                // A field missing from the stored JSON also becomes "" here.
                putString("latitude", homeInfo?.latitude ?: "")
                putString("longitude", homeInfo?.longitude ?: "")
                putString("name", homeInfo?.name ?: "")
                putString("address", homeInfo?.address ?: "")
                putString("telephoneNumber", homeInfo?.telephoneNumber ?: "")
            }
        }
        // 　戻り値に設定
        return bundle
    }

    /**
     * setHomeInfo
     *
     * @param bundle
     */
    fun setHomeInfo(bundle: Bundle) {
        // A key absent from the bundle gives a null field in the entity.
        val homeInfo = HomeInfoEntity(
            bundle.getString("latitude"),
            bundle.getString("longitude"),
            bundle.getString("name"),
            bundle.getString("address"),
            bundle.getString("telephoneNumber")
        )

        // By default Moshi leaves null fields out of the JSON, and getHomeInfo later turns them
        // into "".
        val homeInfoJson: String = adapter.toJson(homeInfo)
        sharedPreferencesWithEncryption.putString("Tcsns_homeinfo", homeInfoJson)
    }
}
