/*
 * Wraps the app's HTTP calls. Each call is enqueued asynchronously except the e-Connect lookup,
 * which blocks its caller. Start-up results go into two LiveData holders through postValue, so
 * they can be set from any thread. Shop results are wrapped in the matching ApiResponse type and
 * posted through a main-looper Handler to the given BillingFragment method. Each request reads its
 * URL and key through getServiceKeyList when it is made, so nothing is cached here.
 */
package jp.co.telririx.tlbsapp.repository.remote

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import jp.co.telririx.tlbsapp.fragment.BillingFragment
import jp.co.telririx.tlbsapp.fragment.BillingFragment.ProcessTypeAfterItemGetting
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptInfo
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationRequest
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationResult
import jp.co.telririx.tlbsapp.repository.remote.model.ResponseEConnectVehicleInfo
import jp.co.telririx.tlbsapp.repository.remote.model.VersionInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

/**
 * The host's server calls: version and terms for the start-up checks, the item shop's items,
 * thumbnails, category list, update history and receipt verification, and e-Connect vehicle info.
 * URLs and keys come from service_key_list.json. Shop results are handed to the BillingFragment
 * on the main thread.
 */
class HttpRepository {

    /**
     * Private and written only by requestAppVersion; observers reach it through getAppVersion.
     * With postValue, only the latest of several quick posts is delivered.
     */
    private val appVersion = MutableLiveData<ApiResponse<VersionInfo>?>()
    /**
     * Holds the OkHttp response with its body unread, so the observer owns that body and has to
     * read or close it.
     */
    private val term = MutableLiveData<ApiResponse<okhttp3.Response>?>()
    /**
     * OkHttp callbacks run on its worker threads. Posting through this handler puts each
     * BillingFragment call on the main thread, whichever client delivered the result.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getAppVersion(): MutableLiveData<ApiResponse<VersionInfo>?> = appVersion

    fun getTerm(): MutableLiveData<ApiResponse<okhttp3.Response>?> = term

    /** Requests the version JSON; the result arrives in getAppVersion(). */
    fun requestAppVersion() {
        HttpServiceProvider.provideHttpServiceForJSON()
            .version(getServiceKeyList().TcsnsAplVerURL, getServiceKeyList().TcsnsApiKey)
            .enqueue(object : retrofit2.Callback<VersionInfo> {
                override fun onResponse(call: retrofit2.Call<VersionInfo>, response: Response<VersionInfo>) {
                    appVersion.postValue(ApiResponse.create(response))
                }

                override fun onFailure(call: retrofit2.Call<VersionInfo>, t: Throwable) {
                    appVersion.postValue(ApiResponse.create(t))
                }
            })
    }

    /** Requests the terms HTML; the result arrives in getTerm(). */
    fun requestTerm() {
        HttpServiceProvider.provideHttpServiceForHTML(
            getServiceKeyList().TcsnsTermURL,
            getServiceKeyList().TcsnsApiKey
        ).enqueue(object : Callback {
            override fun onResponse(call: Call, response: okhttp3.Response) {
                term.postValue(ApiResponse.create(response))
            }

            override fun onFailure(call: Call, e: IOException) {
                term.postValue(ApiResponse.create(e))
            }
        })
    }

    fun getItem(itemId: String, processType: ProcessTypeAfterItemGetting, fragment: BillingFragment) {
        HttpServiceProvider.provideHttpServiceForFile()
            .item(getServiceKeyList().GetItemURL + itemId, getServiceKeyList().TcsnsApiKey)
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onResponse(call: retrofit2.Call<ResponseBody>, response: Response<ResponseBody>) {
                    // itemId is appended to GetItemURL as is, and it is passed to the fragment
                    // along with processType. The failure result carries processType but not
                    // itemId.
                    mainHandler.post { fragment.processAfterGettingItem(ItemApiResponse.create(response, itemId, processType)) }
                }

                override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                    mainHandler.post { fragment.processAfterGettingItem(ItemApiResponse.create(t, processType)) }
                }
            })
    }

    fun getItemThumbnail(itemId: String, itemThumbnailView: ImageView?, fragment: BillingFragment) {
        HttpServiceProvider.provideHttpServiceForHTML(
            getServiceKeyList().GetThumbnailItemURL + itemId,
            getServiceKeyList().TcsnsApiKey
        ).enqueue(object : Callback {
            override fun onResponse(call: Call, response: okhttp3.Response) {
                // Only a successful response is handed, with its body, to
                // ItemThumbnailApiResponse.create. Any other status closes the response here and
                // reports an error with a null argument, so the body is not left open on that
                // path.
                val result = if (response.isSuccessful) {
                    ItemThumbnailApiResponse.create(response, itemId, itemThumbnailView)
                } else {
                    response.close()
                    ItemThumbnailApiErrorResponse(null)
                }
                // The result is built on OkHttp's thread; only the fragment call moves to the main
                // thread.
                mainHandler.post { fragment.processAfterGettingItemThumbnail(result) }
            }

            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { fragment.processAfterGettingItemThumbnail(ItemThumbnailApiResponse.create(e)) }
            }
        })
    }

    fun getItemCategoryList(fragment: BillingFragment) {
        HttpServiceProvider.provideHttpServiceForFile()
            .category(getServiceKeyList().GetCategoryURL, getServiceKeyList().TcsnsApiKey)
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onResponse(call: retrofit2.Call<ResponseBody>, response: Response<ResponseBody>) {
                    mainHandler.post { fragment.processAfterGettingItemCategoryList(ItemCategoryListApiResponse.create(response)) }
                }

                override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                    mainHandler.post { fragment.processAfterGettingItemCategoryList(ItemCategoryListApiResponse.create(t)) }
                }
            })
    }

    fun getItemUpdateHistory(fragment: BillingFragment) {
        // Reuses the category endpoint and the category-list response type with the update-history
        // URL. Only the fragment method that receives the result differs.
        HttpServiceProvider.provideHttpServiceForFile()
            .category(getServiceKeyList().GetUpDateHistoryURL, getServiceKeyList().TcsnsApiKey)
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onResponse(call: retrofit2.Call<ResponseBody>, response: Response<ResponseBody>) {
                    mainHandler.post { fragment.processAfterGettingItemUpdateHistory(ItemCategoryListApiResponse.create(response)) }
                }

                override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                    mainHandler.post { fragment.processAfterGettingItemUpdateHistory(ItemCategoryListApiResponse.create(t)) }
                }
            })
    }

    /** Sends the purchase to the receipt-check server; verificationFlag tells the server's check type. */
    fun getReceiptVerificationResult(purchase: Purchase, processType: ProcessTypeAfterItemGetting, fragment: BillingFragment) {
        // A null orderId is sent as an empty string. Only the first entry of skus is read, so skus
        // must hold at least one entry.
        val receipt = ReceiptInfo(
            purchase.orderId ?: "",
            purchase.packageName,
            purchase.skus[0],
            purchase.purchaseTime,
            purchase.purchaseState,
            purchase.purchaseToken,
            purchase.quantity,
            purchase.isAcknowledged
        )
        // No API key argument is passed to this call, unlike the other requests here; the request
        // body carries the receipt, the signature and AppPublicKey.
        val request = ReceiptVerificationRequest(receipt, purchase.signature, getServiceKeyList().AppPublicKey, "1")
        HttpServiceProvider.provideHttpServiceForJSON()
            .verification(getServiceKeyList().ReceiptVerificationURL, request)
            .enqueue(object : retrofit2.Callback<ReceiptVerificationResult> {
                override fun onResponse(call: retrofit2.Call<ReceiptVerificationResult>, response: Response<ReceiptVerificationResult>) {
                    // The Purchase object goes into the success result for the fragment to use,
                    // while a failure result carries only processType.
                    mainHandler.post {
                        fragment.processAfterGettingReceiptVerificationResult(
                            ReceiptVerificationResultApiResponse.create(response, purchase, processType)
                        )
                    }
                }

                override fun onFailure(call: retrofit2.Call<ReceiptVerificationResult>, t: Throwable) {
                    mainHandler.post {
                        fragment.processAfterGettingReceiptVerificationResult(
                            ReceiptVerificationResultApiResponse.create(t, processType)
                        )
                    }
                }
            })
    }

    /** Blocking: call it off the main thread. */
    fun fetchGetEConnectVehicleInfo(passport: String): ApiResponse<ResponseEConnectVehicleInfo> {
        return try {
            // execute runs on the calling thread and returns only once a reply or an error has
            // arrived.
            val response = HttpServiceProvider.provideHttpServiceForJSON().getEConnectVehicleInfo(
                getServiceKeyList().GetEConnectVehicleInfoURL,
                getServiceKeyList().OcpApimSubscriptionKey,
                passport,
                "all",
                "true"
            ).execute()
            // The unchecked cast only narrows the generic type and is not checked at runtime. A
            // body of another type would fail later, where it is read.
            @Suppress("UNCHECKED_CAST")
            ApiResponse.createEConnectResponse(response as Response<ResponseEConnectVehicleInfo>)
        } catch (t: Throwable) {
            ApiResponse.create(t)
        }
    }
}
