package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import timber.log.Timber

class BadgeDataSource {

    private val VERSION_FILE_NAME = "versioninfofile"
    private val BADGE_FILE_NAME   = "badge_info_file"
    private val badgeNameList = listOf("information")
    private val badgeVersionNameMap = mapOf("information" to "MenuBadgeInformationVer")

    fun badgeCheck(activity: FragmentActivity) :Bundle{
        Timber.d("badgeCheck start")

        val badgePreferences =
            activity.applicationContext.getSharedPreferences(BADGE_FILE_NAME, Context.MODE_PRIVATE)!!

        val versionPreferences =
            activity.applicationContext!!.getSharedPreferences(VERSION_FILE_NAME, Context.MODE_PRIVATE)!!

        var displayVersion: Int
        var existNewVersion: Int
        val bundle = Bundle()

        var badgeFlag = false
        // バージョンチェック&BadgeFlag ON処理
        for(badgeId in badgeNameList) {
            // 表示しVersion Check
            displayVersion = 0
            try {
                // The viewed version is stored under "Tcsns_Viewed<id>Ver". A missing or
                // non-numeric value falls through the empty catch and leaves 0.
                val viewVer = badgePreferences.getString("Tcsns_Viewed" + badgeId + "Ver", "0")
                Timber.d( "badgeViewVersion $badgeId viewedVer=$viewVer")
                displayVersion = viewVer!!.toInt()
            } catch (ex: Exception) {
            }

            // 新規登録Version Check
            existNewVersion = 0
            try {
                // The published version key comes from badgeVersionNameMap. As above, a missing or
                // unparsable value stays 0.
                val newVer = versionPreferences?.getString(badgeVersionNameMap.get(badgeId), "0")
                Timber.d( "badgeNewVersion $badgeId NewVer=$newVer")
                existNewVersion = newVer!!.toInt()
            } catch (ex: Exception) {
            }

            // Flags only a nonzero published version newer than the viewed one. Published "3" over
            // viewed "2" gives true; "0" over "0" gives false.
            if((existNewVersion > displayVersion) && (existNewVersion != 0)){
                bundle.putBoolean("${badgeId}_flag", true)
                badgeFlag = true
                Timber.d( "badge_flag $badgeId true")
            }else{
                bundle.putBoolean("${badgeId}_flag", false)
                Timber.d( "badge_flag $badgeId false")
            }
        }

        // ドローワーメニュー フラグセット処理
        // Version確認の結果全てで新規無しの場合 → False
        // Version確認の結果1つでも新規有の場合 → True
        bundle.putBoolean("drawermenu_flag", badgeFlag)
        return bundle
    }

    /*
     * 各メニューのバッジ判定
     * 各メニューのメニュー選択時に使用する
     */
    fun menuBadgeCheck(activity: FragmentActivity, menuName: String): Boolean{
        val badgePreferences =
            activity.applicationContext.getSharedPreferences(BADGE_FILE_NAME, Context.MODE_PRIVATE)!!

        val versionPreferences =
            activity.applicationContext!!.getSharedPreferences(VERSION_FILE_NAME, Context.MODE_PRIVATE)!!

        val displayVersion = badgePreferences.getString(menuName , "0")!!
        val existNewVersion = versionPreferences?.getString(badgeVersionNameMap.get(menuName), "0")!!

        // This compares strings, not numbers as badgeCheck does, so "10" against "9" yields false.
        if(existNewVersion.compareTo(displayVersion) > 0){
            return true// 未読情報有
        }else{
            return false// 未読情報無
        }
    }

    fun menuBadgeUpdate(activity: FragmentActivity, menuName: String) :Boolean{
        Timber.d("menuBadgeUpdate start")
        val badgePreferences =
            activity.applicationContext.getSharedPreferences(BADGE_FILE_NAME, Context.MODE_PRIVATE)!!
        val versionPreferences =
            activity.applicationContext!!.getSharedPreferences(VERSION_FILE_NAME, Context.MODE_PRIVATE)!!
        try{
            //アップデート対象バージョン取得
            val updateVer = versionPreferences?.getString(badgeVersionNameMap.get(menuName), "0")

            //アップデート対象がない場合
            if(updateVer.equals("0")){
                return false
            }else{
                //読込南バージョンアップデート
                val editor = badgePreferences.edit()
                // Copies the published version into the viewed key, which turns the badgeCheck
                // flag off for this menu.
                editor.putString("Tcsns_Viewed" + menuName + "Ver", updateVer)
                // apply() saves asynchronously, so true is returned before the write reaches disk.
                editor.apply()
                Timber.d( "badge " + menuName + " displayVersion= " + updateVer)
                return true
            }
        } catch (ex:Exception){
            ex.stackTrace
            return false
        }
    }
}
