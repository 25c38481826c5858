/*
 * Reads purchase data kept under the app's files directory in a "purchase" folder. category.json
 * lists item ids, nested as BillingItemInfo, then CategoryInfo, then BillingItemDetail. Each item
 * folder may hold a purchaseItem content tree and a purchaseInfo.properties file, which are turned
 * into Bundles for the UI. itemUpDate.json is parsed with Gson into UpdateInfoList to decide
 * whether an item needs re-downloading and which badge it shows. init must run before any other
 * method, because every file path is built from the stored activity.
 */
package jp.co.telririx.tlbsapp.viewmodel

import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Properties

import jp.co.telririx.tlbsapp.repository.local.ItemDataSource
import jp.co.telririx.tlbsapp.repository.local.model.IconBadgeEnum
import jp.co.telririx.tlbsapp.repository.local.model.UpdateInfoList
import jp.co.telririx.tlbsapp.utils.Event

import kotlin.io.readText

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

class BillingViewModel : ViewModel() {
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException, so every
     * path-building method depends on init having run.
     */
    lateinit var activity: FragmentActivity
    /**
     * This event and the four below are not posted to by any method in this class; the owning
     * screens set and observe them.
     */
    val stopShopSuccessEvent = MutableLiveData<Event<Unit>>()
    val stopShopFailureEvent = MutableLiveData<Event<Unit>>()
    val showItemListToolBarEvent = MutableLiveData<Event<Unit>>()
    val showItemDetailsToolBarEvent = MutableLiveData<Event<Unit>>()
    val showWebViewToolBarEvent = MutableLiveData<Event<Unit>>()
    /**
     * Not read or written by any method in this class.
     */
    var isPurchasing = false


    fun init(activity: FragmentActivity) {
        Log.d("tag_billing", "init")
        this.activity = activity
    }

    /**
     * Returns one Bundle per listed item whose folder contains purchaseItem. A missing
     * category.json gives an empty list. Any Throwable is logged and ends the scan, so the items
     * collected before the failure are still returned.
     */
    fun getItemList(): ArrayList<Bundle> {
        Log.d("tag_billing", "getItemList")
        val itemList = ArrayList<Bundle>()
        try {
            // All item folders are resolved relative to this purchase folder, which is named after
            // the item id.
            val downloadDirPath = activity.applicationContext.filesDir.path + "/purchase"
            val jsonFile = File("${downloadDirPath}/category.json")
            if (!jsonFile.exists()) {
                Log.d("tag_billing", "getItemList: itemList = $itemList, category.json doesn't exist.")
                return itemList
            }
            val jsonFileInputStream = FileInputStream(jsonFile)
            val jsonReader = BufferedReader(InputStreamReader(jsonFileInputStream))
            val jsonString: String = jsonReader.readText()
            jsonReader.close()
            jsonFileInputStream.close()
            val itemIdList: ArrayList<String> = ArrayList()
            val jsonData = JSONObject(jsonString)
            // getJSONArray and getString throw JSONException when a key is missing; the catch
            // below then returns the list built so far.
            val categoryInfoArray: JSONArray = jsonData.getJSONArray("BillingItemInfo")
            val categoryInfoArrayCount: Int = categoryInfoArray.length()
            for (i in 0 until categoryInfoArrayCount) {
                val categoryInfoObject = categoryInfoArray.getJSONObject(i)
                val categoryInfoItemArray = categoryInfoObject.getJSONArray("CategoryInfo")
                val categoryInfoItemArrayCount: Int = categoryInfoItemArray.length()
                for (j in 0 until categoryInfoItemArrayCount) {
                    val categoryInfoItemObject = categoryInfoItemArray.getJSONObject(j)
                    val categoryInfoItemObjectArray =
                        categoryInfoItemObject.getJSONArray("BillingItemDetail")
                    val categoryInfoItemObjectArrayCount = categoryInfoItemObjectArray.length()
                    for (k in 0 until categoryInfoItemObjectArrayCount) {
                        val categoryInfoItemObjectItem =
                            categoryInfoItemObjectArray.getJSONObject(k)
                        val itemId = categoryInfoItemObjectItem.getString("ItemId")
                        itemIdList.add(itemId)
                    }
                }
            }
            // Ids are visited in category.json order, so an id listed twice produces two identical
            // Bundles.
            itemIdList.forEach {
                val itemDirPath = downloadDirPath + "/" + it
                // A regular file at the item path is skipped; a path that does not exist is not a
                // file, so it still reaches the purchaseItem check below.
                if (!File(itemDirPath).isFile) {
                    val purchaseInfofile =
                        File("${itemDirPath}/purchaseItem")
                    // Only the existence of purchaseItem is checked. If purchaseInfo.properties is
                    // then missing, FileNotFoundException stops the whole loop, and later items
                    // are dropped.
                    if (purchaseInfofile.exists()) {
                        val purchaseInfoFileInputStream =
                            FileInputStream("${itemDirPath}/purchaseInfo.properties")
                        val properties = Properties()
                        properties.load(purchaseInfoFileInputStream)
                        val item = Bundle()
                        item.putString("itemName", properties.getProperty("itemName"))
                        // The icon path is built from the folder, not read from the properties,
                        // and is not checked for existence.
                        item.putString("itemIcon", itemDirPath + "/thumbnail.png")
                        item.putString("itemId", properties.getProperty("itemId"))
                        item.putString("itemDescription", properties.getProperty("itemDescription"))
                        item.putString("itemCategory", properties.getProperty("itemCategory"))
                        // The properties key "expire" is exposed under the Bundle key
                        // "expirationDate".
                        item.putString("expirationDate", properties.getProperty("expire"))
                        itemList.add(item)
                    }
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
        Log.d("tag_billing", "getItemList: itemList = $itemList")
        return itemList
    }

    fun getItemDetails(itemId: String?): ArrayList<Bundle> {
        Log.d("tag_billing", "getItemDetails: itemId = $itemId")
        val itemDetails = ArrayList<Bundle>()
        if (itemId == null) {
            return itemDetails
        }
        try {
            val itemDirPath = activity.applicationContext.filesDir.path + "/purchase/" + itemId
            val purchaseInfofile =
                File("${itemDirPath}/purchaseItem")
            if (!purchaseInfofile.exists()) {
                return itemDetails
            }
            val propertiesFileInputStream =
                FileInputStream("${itemDirPath}/purchaseInfo.properties")
            val properties = Properties()
            properties.load(propertiesFileInputStream)
            // list() returns null for a path that is not a directory; calling forEach on it then
            // throws, and the catch returns what was collected.
            val itemNames = File("${itemDirPath}/purchaseItem").list()
            itemNames.forEach { itemName ->
                val contentNames = File("${itemDirPath}/purchaseItem/${itemName}").list()
                contentNames.forEach { contentName ->
                    val itemDetail = Bundle()
                    itemDetail.putString("itemName", properties.getProperty("itemName"))
                    itemDetail.putString("content", "${itemDirPath}/purchaseItem/${itemName}/${contentName}")
                    // The id is the file name up to its last underscore: "abc_01.png" gives "abc".
                    // A name with no underscore makes substring(0, -1) throw, which ends the scan.
                    val id = contentName.substring(0, contentName.lastIndexOf("_"))
                    itemDetail.putString("itemId", id)
                    // The subfolder name under purchaseItem becomes the usage label.
                    itemDetail.putString("itemUsage", "${itemName}")
                    itemDetails.add(itemDetail)
                }
            }

        } catch (e: Throwable) {
            Timber.e(e)
        }
        Log.d("tag_billing", "getItemDetails: itemDetails = $itemDetails")
        return itemDetails
    }

    /**
     * Returns true only when purchase/<itemId>/purchaseItem exists and is a directory; a plain
     * file of that name counts as absent.
     */
    fun checkForExistenceOfImageFolder(itemId: String): Boolean {
        Log.d("tag_billing", "checkForExistenceOfImageFolder: itemId = $itemId")
        val downloadPath = activity.applicationContext.filesDir.path
        val previewDir = File("$downloadPath/purchase/$itemId/purchaseItem")
        val result = if (previewDir.isDirectory) {
            Log.d("tag_billing", "checkForExistenceOfImageFolder: return true")
            true
        } else {
            Log.d("tag_billing", "checkForExistenceOfImageFolder: return false")
            false
        }
        return result
    }

    /**
     * アイテムが更新されているかを判定
     */
    @Throws(IOException::class, ParseException::class)
    fun getItemUpDateCheck(itemId:String ,purchasedCheck: Boolean,itemData: ItemDataSource):Boolean{
        // itemUpDate.json is read and parsed before any check, so a missing or unreadable file
        // throws even for unpurchased items. After that: not purchased gives false; no content
        // folder gives true. Otherwise the result is true if any update entry naming this item has
        // no stored download time, or a time later than that download time.
        Timber.d("getItemUpDateCheck start itemID:$itemId")
        val downloadDirPath:String = activity.applicationContext.filesDir.path
        val jsonFile = File("$downloadDirPath/purchase/itemUpDate.json")
        val jsonResources = FileInputStream(jsonFile)
        val strJson = InputStreamReader(jsonResources, "UTF-8").readText()
        val upDateValue = Gson().fromJson(strJson, UpdateInfoList::class.java)

        //未購入時は更新対象外にする
        if(!purchasedCheck){
            Timber.d("getItemUpDateCheck 未購入")
            return false
        }

        // A purchased item whose content folder is absent is reported as needing an update by the
        // else branch.
        if(checkForExistenceOfImageFolder(itemId)) {
            for (updateInfo in upDateValue.ItemUpdateInfo) {
                for (item in updateInfo.updateItem) {
                    Timber.d("getItemUpDateCheck item.itemID:${item.itemId}")
                    if (item.itemId == itemId) {
                        //アイテムダウンロードの時間を取得
                        val updateTime = itemData.getItemDownloadTime(itemId,activity)
                        Timber.d("getItemUpDateCheck 購入済みかつ更新あり")
                        // With no recorded download time, any matching update entry is enough to
                        // return true.
                        if (updateTime.isNullOrEmpty()) {
                            Timber.d("getItemUpDateCheck 購入済みかつ更新あり not updateTime")
                            return true
                        } else {
                            Timber.d("getItemUpDateCheck 購入済みかつ更新あり time")
                            val downloadTimeData = stringToDate(updateTime)
                            // A time string that does not fit the stringToDate pattern throws
                            // ParseException out of this method.
                            val updateTimeData = stringToDate(updateInfo.updateTime)

                            // 更新日時とダウンロード日時で比較（更新日時の方が最新であれば更新アリ）
                            val isNewesUpdate =
                                updateTimeData?.compareTo(downloadTimeData)
                            // Only a strictly later update counts: an update at 13:30 against a
                            // download at 12:00 on the same day gives 1, so true. Equal times give
                            // 0, and the search goes on.
                            if(isNewesUpdate !=null && isNewesUpdate > 0){
                                return true
                            }
                        }
                    }
                }
            }
            // Reached when no entry names the item, or every matching entry is not newer than the
            // download.
            Timber.d("getItemUpDateCheck 更新なし")
            return false
        }else{
            //未ダウンロード時は更新ありと判定する
            return true
        }
    }

    /**
     * Returns the latest updateTime among entries that list itemId, or an empty string when none
     * do. Read and parse errors propagate as IOException or Gson exceptions.
     */
    @Throws(IOException::class)
    fun getItemUpDateTime(itemId:String): String {
        val downloadDirPath:String = activity.applicationContext.filesDir.path
        val file = File("$downloadDirPath/purchase/itemUpDate.json")
        val jsonResources = FileInputStream(file)
        val strJson = InputStreamReader(jsonResources, "UTF-8").readText()
        val upDateValue = Gson().fromJson(strJson, UpdateInfoList::class.java)
        val itemUpdateTime = ArrayList<String>()

        //更新日の取得
        for (updateInfo in upDateValue.ItemUpdateInfo){
            for (item in updateInfo.updateItem) {
                if (item.itemId == itemId) {
                    itemUpdateTime.add(updateInfo.updateTime)
                }
            }
        }
        //最新の更新日を取得
        var newUpdateTime = ""

        // Times are compared as strings. That matches time order only for fixed-width, zero-padded
        // text such as the yyyy-MM-dd-HH:mm form used by stringToDate.
        for(updateTime in itemUpdateTime){
            // The empty string marks "no candidate yet", so the first match is taken as it is.
            if(newUpdateTime == ""){
                newUpdateTime = updateTime
            }else{
                if(newUpdateTime < updateTime ){
                    newUpdateTime = updateTime
                }
            }
        }
        Timber.d("getItemUpDateTime:%s",newUpdateTime)

        return newUpdateTime

    }


    /**
     * 表示期間中に更新があるかの判定を行いマークの種類を返す
     */
    @Throws(IOException::class, ParseException::class)
    fun getMarkCheck(itemId:String):Int{
        // Returns the markType of the item's latest update entry while the current minute is still
        // before that entry's displayPeriod; otherwise it returns IconBadgeEnum.None.type.
        Timber.d( "getNewMarkCheck start")
        val downloadDirPath:String = activity.applicationContext.filesDir.path
        val file = File("$downloadDirPath/purchase/itemUpDate.json")
        val jsonResources = FileInputStream(file)
        val strJson = InputStreamReader(jsonResources, "UTF-8").readText()
        val upDateValue = Gson().fromJson(strJson, UpdateInfoList::class.java)

        Timber.d( "getNewMarkCheck upDateValue:$upDateValue")

        //返却値の初期化

        var updateTypeResult = IconBadgeEnum.None.type

        val date = java.util.Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm")
        // Formatting and then re-parsing cuts the current time down to whole minutes, the same
        // precision as the stored strings.
        val currentDate = dateFormat.parse(dateFormat.format(date))
        //更新日の取得
        val itemUpdateTime = ArrayList<String>()
        for (updateInfo in upDateValue.ItemUpdateInfo){
            for (item in updateInfo.updateItem) {
                if (item.itemId == itemId) {
                    itemUpdateTime.add(updateInfo.updateTime)
                }
            }
        }

        //該当データのチェック
        if(itemUpdateTime.size == 0){
            Timber.d("getNewMarkCheck No target data")
            return updateTypeResult
        }

        //最新の更新日を取得
        var newUpdateTime = ""
        for(updateTime in itemUpdateTime){
            if(newUpdateTime == ""){
                Timber.d("getNewMarkCheck newUpdateTime:$updateTime")
                newUpdateTime = updateTime
            }else{
                // Unlike getItemUpDateTime, this compares parsed dates. On a tie the later entry
                // in the list replaces the current one, which has the same time.
                if(stringToDate(newUpdateTime)!!.compareTo(stringToDate(updateTime)) > 0 ){
                    continue
                }else {
                    Timber.d("getNewMarkCheck newUpdateTime:$updateTime")
                    newUpdateTime = updateTime
                }
            }
        }

        if(newUpdateTime.isNotEmpty()){
            Timber.d( "getNewMarkCheck newUpdateTime isNotEmpty")
            Timber.d( "getNewMarkCheck $upDateValue")
            // This second pass visits every entry for the item. If several share the latest time
            // and are still in their display period, the last one in file order sets the result.
            for (updateInfo in upDateValue.ItemUpdateInfo){
                for (item in updateInfo.updateItem) {
                    if (item.itemId == itemId) {
                        Timber.d( "getNewMarkCheck update.updateTime:%s",updateInfo.updateTime)
                        // Date equality here means the same instant, so two strings that parse to
                        // the same minute match even if their text differs.
                        if(stringToDate(updateInfo.updateTime) == stringToDate(newUpdateTime)){
                            //カレントデータより表示期間前かどうかのチェック(表示期間が終了している場合の考慮)
                            if(currentDate!= null && currentDate.compareTo(stringToDate(updateInfo.displayPeriod))<0){
                                updateTypeResult = updateInfo.markType
                            }
                        }

                    }
                }
            }
        }else{
            Timber.d( "getNewMarkCheck newUpdateTime isEmpty")
        }




        Timber.d( "getNewMarkCheck Completed")
        return updateTypeResult


    }

    @Throws(ParseException::class)
    private fun stringToDate(strDate: String): Date? {
        // A new formatter is built on each call, in the pattern every time string in
        // itemUpDate.json is expected to follow; text that does not match throws ParseException.
        var formatter : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm")
        return formatter.parse(strDate)
    }


    /**
     * Returns true if at least one item listed in category.json has a purchaseItem directory. A
     * missing file, bad JSON or any other Exception gives false.
     */
    fun fileCheck(): Boolean {
        try {
            val downloadDirPath = activity.applicationContext.filesDir.path + "/purchase"
            val jsonFile = File("${downloadDirPath}/category.json")
            if (!jsonFile.exists()) {
                Log.d("tag_billing", "fileCheck: category.json doesn't exist.")
                return false
            }
            val jsonFileInputStream = FileInputStream(jsonFile)
            val jsonReader = BufferedReader(InputStreamReader(jsonFileInputStream))
            val jsonString: String = jsonReader.readText()
            jsonReader.close()
            jsonFileInputStream.close()
            val itemIdList: ArrayList<String> = ArrayList()
            val jsonData = JSONObject(jsonString)
            val categoryInfoArray: JSONArray = jsonData.getJSONArray("BillingItemInfo")
            val categoryInfoArrayCount: Int = categoryInfoArray.length()
            for (i in 0 until categoryInfoArrayCount) {
                val categoryInfoObject = categoryInfoArray.getJSONObject(i)
                val categoryInfoItemArray = categoryInfoObject.getJSONArray("CategoryInfo")
                val categoryInfoItemArrayCount: Int = categoryInfoItemArray.length()
                for (j in 0 until categoryInfoItemArrayCount) {
                    val categoryInfoItemObject = categoryInfoItemArray.getJSONObject(j)
                    val categoryInfoItemObjectArray =
                        categoryInfoItemObject.getJSONArray("BillingItemDetail")
                    val categoryInfoItemObjectArrayCount = categoryInfoItemObjectArray.length()
                    for (k in 0 until categoryInfoItemObjectArrayCount) {
                        val categoryInfoItemObjectItem =
                            categoryInfoItemObjectArray.getJSONObject(k)
                        val itemId = categoryInfoItemObjectItem.getString("ItemId")
                        itemIdList.add(itemId)
                    }
                }
            }
            var isExists = false
            // All ids are still checked after a hit; once isExists is true it never goes back to
            // false, so the result is a logical OR.
            itemIdList.forEach {
                val exists = checkForExistenceOfImageFolder(it)
                if (!isExists) {
                    isExists = exists
                }
            }
            return isExists
        } catch (ex: Exception) {
            ex.stackTrace
            // Every caught failure gives the same answer as "nothing downloaded".
            return false
        }
    }

    /**
     * ダウンロードファイルチェック
     */
    fun getDownloadFileList(): ArrayList<String> {
        // Returns, in category.json order, the ids whose purchaseItem directory exists; duplicates
        // in the JSON are kept. Any Exception yields an empty list.
        try {
            val result=ArrayList<String>()

            val downloadDirPath = activity.applicationContext.filesDir.path + "/purchase"
            val jsonFile = File("${downloadDirPath}/category.json")
            if (!jsonFile.exists()) {
                Log.d("tag_billing", "fileCheck: category.json doesn't exist.")
                return result
            }
            val jsonFileInputStream = FileInputStream(jsonFile)
            val jsonReader = BufferedReader(InputStreamReader(jsonFileInputStream))
            val jsonString: String = jsonReader.readText()
            jsonReader.close()
            jsonFileInputStream.close()
            val itemIdList: ArrayList<String> = ArrayList()
            val jsonData = JSONObject(jsonString)
            val categoryInfoArray: JSONArray = jsonData.getJSONArray("BillingItemInfo")
            val categoryInfoArrayCount: Int = categoryInfoArray.length()
            for (i in 0 until categoryInfoArrayCount) {
                val categoryInfoObject = categoryInfoArray.getJSONObject(i)
                val categoryInfoItemArray = categoryInfoObject.getJSONArray("CategoryInfo")
                val categoryInfoItemArrayCount: Int = categoryInfoItemArray.length()
                for (j in 0 until categoryInfoItemArrayCount) {
                    val categoryInfoItemObject = categoryInfoItemArray.getJSONObject(j)
                    val categoryInfoItemObjectArray =
                        categoryInfoItemObject.getJSONArray("BillingItemDetail")
                    val categoryInfoItemObjectArrayCount = categoryInfoItemObjectArray.length()
                    for (k in 0 until categoryInfoItemObjectArrayCount) {
                        val categoryInfoItemObjectItem =
                            categoryInfoItemObjectArray.getJSONObject(k)
                        val itemId = categoryInfoItemObjectItem.getString("ItemId")
                        itemIdList.add(itemId)
                    }
                }
            }
            itemIdList.forEach {
                if (checkForExistenceOfImageFolder(it)) {
                    result.add(it)
                }
            }
            return result
        } catch (ex: Exception) {
            ex.stackTrace
            return ArrayList<String>()
        }
    }

    /**
     * Returns downloaded item ids that are neither in purchaseList nor equal to
     * "icon_free_season". For example, downloaded [a, icon_free_season, b] with purchases [a]
     * gives [b].
     */
    fun checkNotPurchaseItem(purchaseList: ArrayList<String>): ArrayList<String> {
        var checkList = getDownloadFileList()
        var result=ArrayList<String>()
        checkList.forEach {
            // contains uses exact, case-sensitive string equality, and the list is scanned once
            // per downloaded id.
            if(it != "icon_free_season" && !purchaseList.contains(it)){
                result.add(it)
            }
        }
        return result
    }


}
