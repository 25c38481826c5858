/*
 * Keeps the billing screen's item data on local storage, in a "purchase" folder under the app's
 * files directory. It unpacks item archives, writes thumbnails, the category and update-history
 * JSON, and per-item properties files, and records per-item times in SharedPreferences. Each
 * storage method reports back to the BillingFragment given at construction, either by setting its
 * success or failure flags and calling the matching continuation or by showing its failure dialog.
 * storeItemCategoryList drives the main path: it saves category.json, getBillingItemInfoList reads
 * that file back and writes item folders and properties, and the resulting lists go to
 * querySkuDetails, or restore-only mode starts thumbnail restoration instead.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import jp.co.telririx.tlbsapp.fragment.BillingFragment
import jp.co.telririx.tlbsapp.fragment.BillingFragment.ProcessTypeAfterDialogClosing
import jp.co.telririx.tlbsapp.fragment.BillingFragment.ProcessTypeAfterItemGetting
import jp.co.telririx.tlbsapp.repository.local.model.BillingItemDetail
import jp.co.telririx.tlbsapp.repository.local.model.BillingItemInfo
import jp.co.telririx.tlbsapp.repository.local.model.CategoryInfo
import jp.co.telririx.tlbsapp.utils.FireBaseOutPutLog
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Properties
import java.util.TimeZone
import java.util.zip.ZipInputStream

/**
 * Log tag used only by the android Log calls; the Timber calls do their own tagging.
 */
private const val TAG = "tag_billing"

/**
 * Holds no item state of its own: mode flags such as onlyRestore and selectedPaidItemFlag, and the
 * result flags, live on billingFragment. Those flags must be set before a method here runs, and
 * the fragment's continuation reads them afterwards.
 */
class ItemDataSource(private val billingFragment: BillingFragment) {
    /**
     * SharedPreferences file name for the per-item download times written by saveItemDownloadTime
     * and read by getItemDownloadTime.
     */
    private val itemDownloadTimeFileName = "itemDownloadTime"
    /**
     * A separate SharedPreferences file, so the same item id can have one entry here and one in
     * the download-time file.
     */
    private val detailsOpenTimeFileName = "DetailsOpenTime"

    /**
     * Unpacks a zip archive for one item into <filesDir>/purchase/<itemId>/purchaseItem/ and then
     * tells the fragment the outcome according to processType. A Throwable raised while unpacking,
     * including the SecurityException below, skips the success dispatch and runs the failure
     * dispatch in the catch block.
     */
    fun storeItem(inputStream: InputStream, itemId: String, activity: FragmentActivity, processType: ProcessTypeAfterItemGetting) {
        Log.d(TAG, "storeItem: itemId = $itemId, processType = $processType")
        try {
            // canonicalPath is used so that zipDir is in the same canonical form that each entry's
            // path is compared against below.
            val path = activity.applicationContext.filesDir.canonicalPath
            // Entries are copied in 1024-byte chunks through this one reused buffer.
            val length = 1024
            val data = ByteArray(length)
            // Wraps the caller's stream; closing zis at the end also closes inputStream.
            val zis = ZipInputStream(inputStream)
            var ze = zis.nextEntry
            while (ze != null) {
                Log.d(TAG, "storeItem: processing -> ${ze.name}")
                val zipDir = "$path/purchase/$itemId/purchaseItem/"
                // Entry names are appended to zipDir as given, so the entry "icons/a.png" becomes
                // .../purchaseItem/icons/a.png.
                val f = File(zipDir + ze.name)
                val fileDestPath: String = f.canonicalPath
                // An entry's canonical path must stay under zipDir. A name like "../x.png"
                // resolves to <filesDir>/purchase/<itemId>/x.png, fails this prefix test, and ends
                // the whole archive through the catch block; entries already written stay on disk.
                if (!fileDestPath.startsWith(zipDir)) {
                    throw SecurityException("Zip Path Traversal occur")
                }
                if (ze.isDirectory) {
                    f.mkdirs()
                } else {
                    // Parent folders are created even when the archive has no directory entries,
                    // because FileOutputStream fails if the parent folder is missing.
                    File(f.parent).mkdirs()
                    val dest = BufferedOutputStream(FileOutputStream(f))
                    // read returns only the current entry's bytes and -1 at its end, so this loop
                    // copies exactly one entry.
                    var count = zis.read(data)
                    while (count != -1) {
                        dest.write(data, 0, count)
                        count = zis.read(data)
                    }
                    dest.close()
                    Log.d(TAG, "storeItem: stored -> ${f.path}")
                }
                // Closing the entry before nextEntry skips any of its data that was not read.
                zis.closeEntry()
                ze = zis.nextEntry
            }
            zis.close()

            // Reached only after every entry has been written.
            when (processType) {
                // Check path: marks the item as stored and resumes the fragment's paid-item
                // checking flow.
                ProcessTypeAfterItemGetting.STORE_CHECK -> {
                    billingFragment.storedItemFlag = true
                    billingFragment.processPaidItemAtChecking()
                }
                ProcessTypeAfterItemGetting.STORE_PURCHASE -> {
                    // A paid purchase continues the purchasing flow. A free item ends here with a
                    // dialog that closes toward the check step, and an analytics event is sent.
                    if (billingFragment.selectedPaidItemFlag) {
                        Timber.d("storeItem selectedPaidItemFlag = true")
                        billingFragment.storedItemFlag = true
                        billingFragment.processPaidItemAtPurchasing()
                    } else {
                        Timber.d("storeItem selectedPaidItemFlag = false")
                        billingFragment.showItemDialog("tlbs_billing_msg0007", ProcessTypeAfterDialogClosing.TO_CHECK)
                        // Builds the "free_item_download" event sent through FireBaseOutPutLog;
                        // item_type is fixed to "icon" for every free item.
                        val params = Bundle().apply {
                            putString("event_name", "free_item_download")
                            putString("item_id", itemId)
                            putString("item_type", "icon")
                        }
                        FireBaseOutPutLog.fireBaseOutPutLog(params)
                    }
                }
                // Restore path: tells the fragment this item's restoration is finished, and no
                // flag is set on success.
                ProcessTypeAfterItemGetting.RESTORE -> {
                    billingFragment.completeItemRestoration()
                }
                else -> {}
            }
        } catch (e: Throwable){
            Timber.e(e)
            // Mirrors the success dispatch, but first sets failedToStoreItemFlag or
            // failedProcessFlag, so the same continuation can tell a failed store from a
            // successful one. A free item instead gets the generic failure dialog, with
            // TO_NAVI_WITH_FAILURE as its closing action.
            when (processType) {
                ProcessTypeAfterItemGetting.STORE_CHECK -> {
                    billingFragment.failedToStoreItemFlag = true
                    billingFragment.processPaidItemAtChecking()
                }
                ProcessTypeAfterItemGetting.STORE_PURCHASE -> {
                    if (billingFragment.selectedPaidItemFlag) {
                        billingFragment.failedToStoreItemFlag = true
                        billingFragment.processPaidItemAtPurchasing()
                    } else {
                        billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
                    }
                }
                ProcessTypeAfterItemGetting.RESTORE -> {
                    billingFragment.failedProcessFlag = true
                    billingFragment.completeItemRestoration()
                }
                else -> {}
            }
        }
    }

    /**
     * Saves the bitmap as <filesDir>/purchase/<itemId>/thumbnail.png, overwriting any earlier
     * file. The item folder must already exist; otherwise FileOutputStream throws and the failure
     * path runs. Success and failure call the same continuation, chosen by onlyRestore, and only
     * failure sets failedProcessFlag first.
     */
    fun storeItemThumbnail(itemId: String, bitmap: Bitmap, activity: FragmentActivity) {
        Log.d(TAG, "storeItemThumbnail: itemId = $itemId")
        try {
            val path = activity.applicationContext.filesDir.path
            val file = File("$path/purchase/$itemId/thumbnail.png")
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
            Log.d(TAG, "storeItemThumbnail: itemId = $itemId, PNG file is created.")
            if (billingFragment.onlyRestore) {
                billingFragment.completeItemThumbnailRestoration()
            } else {
                billingFragment.completeItemThumbnailDisplay()
            }
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.failedProcessFlag = true
            if (billingFragment.onlyRestore) {
                billingFragment.completeItemThumbnailRestoration()
            } else {
                billingFragment.completeItemThumbnailDisplay()
            }
        }
    }

    /**
     * Decodes images from a zip stream in memory, keeping only non-directory entries whose first
     * path segment is "app". For example, "app/a.png" is decoded, while "store/a.png" and a bare
     * "a.png" are skipped. On failure the dialog is shown and the bitmaps decoded so far are
     * returned, so the list may be partial or empty.
     */
    fun getBitmaps(inputStream: InputStream): ArrayList<Bitmap> {
        Log.d(TAG, "getBitmaps")
        val bitmaps = arrayListOf<Bitmap>()
        try {
            val zis = ZipInputStream(inputStream)
            var ze = zis.nextEntry
            while (ze != null) {
                Log.d(TAG, "getBitmaps: processing -> ${ze.name}")
                if (!ze.isDirectory && ze.name.split("/")[0] == "app") {
                    // zis yields only the current entry's bytes, so each decodeStream call decodes
                    // exactly one entry.
                    val bitmap = BitmapFactory.decodeStream(BufferedInputStream(zis))
                    bitmaps.add(bitmap)
                    Log.d(TAG, "getBitmaps: added -> ${ze.name}")
                }
                zis.closeEntry()
                ze = zis.nextEntry
            }
            zis.close()
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        }
        return bitmaps
    }

    /**
     * Saves the downloaded category list as <filesDir>/purchase/category.json, replacing the
     * previous copy, and then starts the next step from that file.
     */
    fun storeItemCategoryList(inputStream: InputStream, activity: FragmentActivity) {
        Log.d(TAG, "storeItemCategoryList")
        try {
            val path = activity.applicationContext.filesDir.path
            val length = 1024
            val data = ByteArray(length)
            // Creates filesDir/purchase on first use; the per-item folders inside it are created
            // later by createItemDirectory.
            val dir = File("$path/purchase")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File("$path/purchase/category.json")
            val dest = BufferedOutputStream(FileOutputStream(file))
            var count = inputStream.read(data)
            while (count != -1) {
                dest.write(data, 0, count)
                count = inputStream.read(data)
            }
            dest.close()
            // The caller's stream is closed here after the copy.
            inputStream.close()
            Log.d(TAG, "storeItemCategoryList: stored -> ${file.path}")

            // getBillingItemInfoList handles its own errors and always returns a pair, so after a
            // parse failure the lists reaching the next step may be partly filled or empty.
            val pair = getBillingItemInfoList(activity)
            val billingItemInfoList = pair.first
            val paidItemIdList = pair.second
            // In restore-only mode the returned lists are not used here.
            if (billingFragment.onlyRestore) {
                billingFragment.restoreItemThumbnails()
            } else {
                // runBlocking lets this non-suspending method call the suspending querySkuDetails,
                // blocking the current thread until that call returns.
                runBlocking {
                    billingFragment.querySkuDetails(billingItemInfoList, paidItemIdList)
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        }
    }

    /**
     * Stores the update-history stream as <filesDir>/purchase/itemUpDate.json, replacing any
     * earlier copy. Unlike the category list, it makes no follow-up call on success and only shows
     * the failure dialog on error.
     */
    fun itemUpdateHistory(inputStream: InputStream, activity: FragmentActivity) {
        Log.d(TAG, "itemUpdateHistory")
        try {
            val path = activity.applicationContext.filesDir.path
            val length = 1024
            val data = ByteArray(length)
            val dir = File("$path/purchase")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File("$path/purchase/itemUpDate.json")
            val dest = BufferedOutputStream(FileOutputStream(file))
            var count = inputStream.read(data)
            while (count != -1) {
                dest.write(data, 0, count)
                count = inputStream.read(data)
            }
            dest.close()
            inputStream.close()
            Log.d(TAG, "itemUpdateHistory: stored -> ${file.path}")
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        }
    }

    /**
     * Rewrites an item's purchaseInfo.properties with newFlag set to "1". itemName,
     * itemDescription, expire and itemCategory are copied from the existing file, and itemId comes
     * from the argument. The file must already exist; if it is missing, FileInputStream throws and
     * the failure dialog is shown.
     */
    fun updateNewFlag(itemId: String, activity: FragmentActivity) {
        Log.d(TAG, "updateNewFlag: itemId = $itemId")
        try {
            val path = activity.applicationContext.filesDir.path
            val file = File("$path/purchase/$itemId/purchaseInfo.properties")
            val properties = Properties()
            val data = FileInputStream(file)
            properties.load(data)
            val itemName = properties.getProperty("itemName")
            val itemDescription = properties.getProperty("itemDescription")
            val expire = properties.getProperty("expire")
            val itemCategory = properties.getProperty("itemCategory")
            data.close()

            // A fresh Properties object is stored instead of the loaded one, so only these six
            // keys remain after the rewrite.
            val propertiesUpdated = Properties().apply {
                setProperty("itemName", itemName)
                setProperty("itemId", itemId)
                setProperty("itemDescription", itemDescription)
                setProperty("expire", expire)
                setProperty("newFlag", "1")
                setProperty("itemCategory", itemCategory)
            }
            val output = FileOutputStream(file)
            propertiesUpdated.store(output, "")
            output.close()
            Log.d(TAG, "updateNewFlag: Properties file is updated.")
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        }
    }

    /**
     * Parses category.json into BillingItemInfo, then CategoryInfo, then BillingItemDetail,
     * writing each item's folder and properties file along the way. It returns the display tree
     * together with the ids of paid items. In restore-only mode it writes files only for items in
     * restoredPurchaseList, so every detail list stays empty and every returned BillingItemInfo
     * has no categories.
     */
    private fun getBillingItemInfoList(activity: FragmentActivity): Pair<ArrayList<BillingItemInfo>, ArrayList<String>> {
        Log.d(TAG, "getBillingItemInfoList")
        // numOfProcesses is reset before counting, so a second parse does not add to the previous
        // total; it ends up equal to the number of items placed in the tree.
        if (!billingFragment.onlyRestore) {
            billingFragment.numOfProcesses = 0
        }
        val billingItemInfoList = arrayListOf<BillingItemInfo>()
        val paidItemIdList = arrayListOf<String>()
        try {
            val itemsPath = "${activity.applicationContext.filesDir.path}/purchase/category.json"
            val itemsFile = File(itemsPath)
            val itemsInput = FileInputStream(itemsFile)
            val reader = BufferedReader(InputStreamReader(itemsInput))
            val chunk = reader.readText()
            reader.close()
            itemsInput.close()

            // Expects {"BillingItemInfo":[{ContentTypeId, ContentTypeName, ShowBadgeFlag,
            // CategoryInfo:[{CategoryId, CategoryName, ShowBadgeFlag,
            // BillingItemDetail:[...]}]}]}. A missing key or a wrong type throws JSONException,
            // which stops parsing and returns whatever was built so far.
            val jsonObject = JSONObject(chunk)
            val jsonArray = jsonObject.getJSONArray("BillingItemInfo")
            for (i in 0 until jsonArray.length()) {
                val billingItemInfoObject = jsonArray.getJSONObject(i)
                val categoryInfoArray = billingItemInfoObject.getJSONArray("CategoryInfo")
                val categoryInfoList = arrayListOf<CategoryInfo>()

                for (x in 0 until categoryInfoArray.length()) {
                    val categoryInfoObject = categoryInfoArray.getJSONObject(x)
                    val billingItemDetailArray = categoryInfoObject.getJSONArray("BillingItemDetail")
                    val billingItemDetailList = arrayListOf<BillingItemDetail>()

                    for (y in 0 until billingItemDetailArray.length()) {
                        val billingItemDetailObject = billingItemDetailArray.getJSONObject(y)

                        if (!billingFragment.onlyRestore) {
                            // 復元処理のみでない場合
                            val expire = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
                            // The formatter uses the device's default time zone, so the parsed day
                            // starts at that zone's midnight; only the resulting instant is
                            // compared below. An empty Expire means the item never expires.
                            val sdf = SimpleDateFormat("yyyy/MM/dd")
                            if (billingItemDetailObject.getString("Expire") != "") {
                                // For an Expire on day D, expire becomes the midnight that starts
                                // D+1. The item is therefore valid for all of D and counts as
                                // expired from the first moment of D+1.
                                expire.time = sdf.parse(billingItemDetailObject.getString("Expire")!!)
                                expire.add(Calendar.DATE, 1) // 有効期限の最終日を含めるため
                            }
                            // An expired item (non-empty Expire and the current time at or past
                            // expire) is never listed. If its id is in purchasedItemIdList, its
                            // folder and properties are still rewritten; otherwise nothing
                            // happens. Valid and non-expiring items take the else branch and are
                            // added to the tree.
                            val currentDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
                            Log.d(TAG, "getBillingItemInfoList: ItemId = ${billingItemDetailObject.getString("ItemId")}, "
                                    + "expire = $expire, current = $currentDate")

                            // 有効期限切れの場合、購入済なら復元。未購入なら何もしない（現状維持）
                            if (billingItemDetailObject.getString("Expire") != "" &&
                                currentDate >= expire) {
                                // 購入済の場合にアイテム保存（復元）
                                // 未購入の場合は何もしない（現状維持）
                                if (billingFragment.purchasedItemIdList.contains(billingItemDetailObject.getString("ItemId"))) {
                                    // 購入済の場合
                                    createItemDirectory(billingItemDetailObject.getString("ItemId")!!, activity)
                                    // The returned newFlag is ignored here because this item is
                                    // not listed.
                                    storeItemProperties(
                                        billingItemDetailObject.getString("ItemName")!!,
                                        billingItemDetailObject.getString("ItemId")!!,
                                        billingItemDetailObject.getString("ItemDescription")!!,
                                        billingItemDetailObject.getString("Expire")!!,
                                        billingItemDetailObject.getString("NewFlag")!!,
                                        billingItemDetailObject.getString("ItemCategory")!!,
                                        activity
                                    )
                                }
                            } else {
                                // 有効期限内の場合と無期限の場合はアイテム情報を保存
                                createItemDirectory(billingItemDetailObject.getString("ItemId")!!, activity)
                                // Once the properties file exists, the flag stored on disk wins
                                // over the JSON NewFlag, so the detail shows the stored flag.
                                val propertiesNewFlag = storeItemProperties(
                                    billingItemDetailObject.getString("ItemName")!!,
                                    billingItemDetailObject.getString("ItemId")!!,
                                    billingItemDetailObject.getString("ItemDescription")!!,
                                    billingItemDetailObject.getString("Expire")!!,
                                    billingItemDetailObject.getString("NewFlag")!!,
                                    billingItemDetailObject.getString("ItemCategory")!!,
                                    activity
                                )

                                val billingItemDetail = BillingItemDetail(
                                    billingItemDetailObject.getString("ItemName"),
                                    billingItemDetailObject.getString("ItemId"),
                                    billingItemDetailObject.getString("ItemDescription"),
                                    billingItemDetailObject.getString("PriceFlag"),
                                    billingItemDetailObject.getString("Expire"),
                                    propertiesNewFlag,
                                    billingItemDetailObject.getString("Variation")
                                )
                                billingItemDetailList.add(billingItemDetail)
                                // PriceFlag "1" marks a paid item, and only these ids go into
                                // paidItemIdList for querySkuDetails. Free items are still counted
                                // in numOfProcesses.
                                if (billingItemDetailObject.getString("PriceFlag") == "1") {  // 有償アイテムの場合
                                    paidItemIdList.add(billingItemDetailObject.getString("ItemId"))
                                }
                                billingFragment.numOfProcesses++
                            }

                        } else {
                            // Writes files only for items whose id equals the first SKU of a
                            // restored purchase. If two purchases share that SKU, the same values
                            // are written twice.
                            for (purchase in billingFragment.restoredPurchaseList) {
                                if (purchase.skus[0] == billingItemDetailObject.getString("ItemId")) {
                                    createItemDirectory(billingItemDetailObject.getString("ItemId")!!, activity)
                                    storeItemProperties(
                                        billingItemDetailObject.getString("ItemName")!!,
                                        billingItemDetailObject.getString("ItemId")!!,
                                        billingItemDetailObject.getString("ItemDescription")!!,
                                        billingItemDetailObject.getString("Expire")!!,
                                        billingItemDetailObject.getString("NewFlag")!!,
                                        billingItemDetailObject.getString("ItemCategory")!!,
                                        activity
                                    )
                                }
                            }
                        }
                    }
                    // A category with no listed items, for example because all of them expired, is
                    // dropped. Its content type is still added even if every one of its categories
                    // was dropped.
                    if (billingItemDetailList.isNotEmpty()) {
                        val categoryInfo = CategoryInfo(
                            categoryInfoObject.getString("CategoryId"),
                            categoryInfoObject.getString("CategoryName"),
                            categoryInfoObject.getBoolean("ShowBadgeFlag"),
                            billingItemDetailList
                        )
                        categoryInfoList.add(categoryInfo)
                    }
                }

                val billingItemInfo = BillingItemInfo(
                    billingItemInfoObject.getString("ContentTypeId"),
                    billingItemInfoObject.getString("ContentTypeName"),
                    billingItemInfoObject.getBoolean("ShowBadgeFlag"),
                    categoryInfoList
                )
                billingItemInfoList.add(billingItemInfo)
            }
            Log.d(TAG, "getBillingItemInfoList: got -> $chunk")
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        }
        // Returned after both success and failure; on failure the dialog has already been shown.
        return Pair(billingItemInfoList, paidItemIdList)
    }

    /**
     * Creates <filesDir>/purchase/<itemId> when it is missing and leaves an existing folder
     * untouched. mkdirs reports failure through its return value rather than by throwing.
     */
    private fun createItemDirectory(itemId: String, activity: FragmentActivity) {
        Log.d(TAG, "createItemDirectory: itemId = $itemId")
        val path = activity.applicationContext.filesDir.path
        val dir = File("$path/purchase/$itemId")
        if (dir.exists()) {
            Log.d(TAG, "createItemDirectory: Directory exists.")
        } else {
            try {
                dir.mkdirs()
                Log.d(TAG, "createItemDirectory: Directory is created.")
            } catch (e: Throwable) {
                Timber.e(e)
                billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            }
        }
    }

    /**
     * Writes the item's purchaseInfo.properties and returns the newFlag to display. When the file
     * is first created, the newFlag argument is written and returned; when the file exists, its
     * stored newFlag is kept. For example, a JSON NewFlag of "1" with a stored newFlag of "0"
     * writes and returns "0". The other fields are always taken from the arguments.
     */
    private fun storeItemProperties(itemName: String, itemId: String, itemDescription: String, expire: String, newFlag: String, itemCategory: String, activity: FragmentActivity): String {
        Log.d(TAG, "storeItemProperties: itemName = $itemName, itemId = $itemId, itemDescription = $itemDescription, expire = $expire, newFlag = $newFlag, itemCategory = $itemCategory")
        var propertiesNewFlag = newFlag
        try {
            val path = activity.applicationContext.filesDir.path
            val file = File("$path/purchase/$itemId/purchaseInfo.properties")
            if (!file.exists()) {
                // createNewFile makes an empty file that the FileOutputStream below then fills. It
                // throws if the item folder is missing, which reaches the outer catch.
                file.createNewFile()
            } else {
                val properties = Properties()
                val data = FileInputStream(file)
                properties.load(data)
                propertiesNewFlag = properties.getProperty("newFlag")
                try {
                    data.close()
                } catch (e: Throwable) {
                    Timber.e(e)
                    billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
                    // Returns before the write, so the file keeps its old content.
                    return propertiesNewFlag
                }
            }
            try {
                val propertiesUpdated = Properties().apply {
                    setProperty("itemName", itemName)
                    setProperty("itemId", itemId)
                    setProperty("itemDescription", itemDescription)
                    setProperty("expire", expire)
                    setProperty("newFlag", propertiesNewFlag)
                    setProperty("itemCategory", itemCategory)
                }
                // FileOutputStream truncates the file, so these six keys replace its whole
                // content.
                val output = FileOutputStream(file)
                propertiesUpdated.store(output, "")
                output.close()
                Log.d(TAG, "storeItemProperties: Properties file is created. propertiesNewFlag = $propertiesNewFlag")
            } catch (e: Throwable) {
                Timber.e(e)
                billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
            }
        } catch (e: Throwable) {
            Timber.e(e)
            billingFragment.showItemDialog("tlbs_billing_msg0001", ProcessTypeAfterDialogClosing.TO_NAVI_WITH_FAILURE)
        }
        // After a failure, this is either the argument or the value read before the failure.
        return propertiesNewFlag
    }
    /**
     * SharedPreferencesに
     * ItemDownloadTimeを保存する。
     */
    fun saveItemDownloadTime(itemId: String,activity: FragmentActivity){
        //保存先/SharedPreferencesの呼び出し
        val sp = activity.applicationContext.getSharedPreferences(
            itemDownloadTimeFileName, Context.MODE_PRIVATE
        )
        //保存するデータ
        val datetime: CharSequence =
            SimpleDateFormat("yyyy-MM-DD-HH:dd").format(Date())
        // Each call overwrites the entry for itemId, so only the latest time is kept. apply
        // updates the in-memory copy at once and writes to disk in the background.
        Timber.d("ItemDownloadTime:%s", datetime.toString())
        //データへの追記用
        val editor = sp.edit()
        //アイテムIDをキーに時刻を保存
        editor.putString(itemId, datetime.toString())
        //データへの書き込み実行
        editor.apply()
    }
    /**
     * 保存しているSharedPreferencesから
     * ItemDownloadTimeを取得する
     * @return datetime//ダウンロードした時間
     */
    fun getItemDownloadTime(itemId: String,activity: FragmentActivity): String? {
        //読み出し/SharedPreferencesの呼び出し
        val sp = activity.applicationContext.getSharedPreferences(
            itemDownloadTimeFileName, Context.MODE_PRIVATE
        )
        //データの取得
        val datetime = sp.getString(itemId, null)
        // Null when no time was ever saved for itemId; the log then prints "null".
        Timber.d("ItemDownloadTime:%s", datetime.toString())
        return datetime;
    }
    /**
     * SharedPreferencesに
     * detailsOpenTimeを保存する
     */
    fun savedetailsOpenTime(itemId: String,activity: FragmentActivity){
        //保存先/SharedPreferencesの呼び出し
        val sp = activity.applicationContext.getSharedPreferences(
            detailsOpenTimeFileName, Context.MODE_PRIVATE
        )
        //保存するデータ
        val datetime: CharSequence =
            SimpleDateFormat("yyyy-MM-DD-HH:dd").format(Date())
        // Same write as saveItemDownloadTime, but to the detailsOpenTime preferences file, so the
        // two times never overwrite each other.
        Timber.d("ItemDownloadTime:%s", datetime.toString())
        //データへの追記用
        val editor = sp.edit()
        //アイテムIDをキーに時刻を保存
        editor.putString(itemId, datetime.toString())
        //データへの書き込み実行
        editor.apply()
    }
    /**
     * 保存しているSharedPreferencesから
     * detailsOpenTimeを取得する
     */
    fun getdetailsOpenTime(itemId: String,activity: FragmentActivity): String? {
        //読み出し/SharedPreferencesの呼び出し
        val sp = activity.applicationContext.getSharedPreferences(
            detailsOpenTimeFileName, Context.MODE_PRIVATE
        )
        //データの取得
        val datetime = sp.getString(itemId, null)
        // Null when savedetailsOpenTime has never run for itemId.
        Timber.d("ItemDownloadTime:%s", datetime.toString())
        return datetime
    }
}
