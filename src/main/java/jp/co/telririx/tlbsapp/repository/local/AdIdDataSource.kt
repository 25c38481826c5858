/*
 * Fetches the advertising-ID info in a background coroutine and stores it in a companion field
 * that every instance shares. getAdId only reads that field, so it returns an empty string until
 * the coroutine started by getInfo has finished.
 */
package jp.co.telririx.tlbsapp.repository.local

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import jp.co.telririx.tlbsapp.activity.MainActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class AdIdDataSource {

    fun getInfo() {
        GlobalScope.launch {
            Timber.d("getAdId init start")
            info = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.getActivity()!!)
            Timber.d("getAdId init end")
        }
    }

    fun getAdId(): String {
        var adId = ""
        try {
            Timber.d("getAdId Start")
            if(info == null){
                Timber.d("getAdId info null")
                return adId
            }
            // When the user has limited ad tracking, adId stays empty, the same result as when no
            // info has been fetched yet.
            if (info!!.isLimitAdTrackingEnabled) {
                Timber.d("getAdId Failed")
            } else {
                adId = info!!.id.toString()
                Timber.d("getAdId adid:$adId")
                Timber.d("getAdId Completed")
            }
        } catch (ex: Exception) {
            Timber.d("getAdId Error")
            Timber.e(ex)
        }
        return adId
    }

    companion object {
        var info: AdvertisingIdClient.Info? = null
    }
}
