/*
 * Persists version-check results and notification-popup settings in one private SharedPreferences
 * file, and keeps a date string in a separate private internal file. setJson and
 * setJsonNavigationPopup write flat keys, and getJson reads them back into a VersionInfo with
 * nested Popup details. removeJsonNavigationPopup clears only the popup keys, so the version keys
 * and PopupVer stay in place. notificationUpdate and setPopupVer each change a single key in the
 * same file. Each public method takes a FragmentActivity and uses its application context, so
 * every caller in the process shares the same stores.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import androidx.fragment.app.FragmentActivity
import java.io.FileNotFoundException
import jp.co.telririx.tlbsapp.repository.remote.model.Info
import jp.co.telririx.tlbsapp.repository.remote.model.NoticeDetail
import jp.co.telririx.tlbsapp.repository.remote.model.OnlyViewDetail
import jp.co.telririx.tlbsapp.repository.remote.model.Popup
import jp.co.telririx.tlbsapp.repository.remote.model.QuestionsDetail
import jp.co.telririx.tlbsapp.repository.remote.model.ReviewDetail
import jp.co.telririx.tlbsapp.repository.remote.model.VersionInfo
import timber.log.Timber

class ConfigDataSource{

    /**
     * Most methods set this from the activity's application context before using it.
     * notificationUpdate reads the activity directly and never assigns it.
     */
    lateinit var context: Context
    /**
     * One preferences file holds the version keys, the popup keys and PopupVer. getJson treats it
     * as empty only when none of these keys is present.
     */
    private val FILE_NAME = "versioninfofile"
    /**
     * Name of the internal-storage file that holds the date string, kept apart from the
     * preferences file.
     */
    private val DATE_FILE_NAME = "datefile"

    /**
     * SharedPreferencesにバージョン情報を保存する
     */
    fun setJson(versionInfo: VersionInfo, activity: FragmentActivity){
        context = activity.applicationContext
        // MODE_PRIVATE limits the file to this app. Every preferences method here opens the same
        // name, so all keys live in one shared map.
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()

        //アプリ強制アップデートバージョンを保存
        edit.putString("AplForceVer", versionInfo.VersionInfo.AplForceVer)

        //アプリ任意アップデートバージョンを保存
        edit.putString("AplOptionalVer", versionInfo.VersionInfo.AplOptionalVer)

        //メイン画面通知ポップアップ情報バージョンを保存
        edit.putString("NotificationVer", versionInfo.VersionInfo.NotificationVer)

        //利用規約バージョンを保存
        edit.putString("TermsVer", versionInfo.VersionInfo.TermsVer)

        //画面ナビゲーションメニューバッジアイコン・お知らせ情報バージョンを保存
        edit.putString("MenuBadgeInformationVer", versionInfo.VersionInfo.MenuBadgeInformationVer)

        // apply updates the in-memory map at once and writes to disk in the background, so the log
        // below already shows the new values.
        edit.apply()

        Timber.d("setJson:${sharedPreferences.all}")
    }

    /**
     * SharedPreferencesに通知ポップアップ内容を保存する
     */
    fun setJsonNavigationPopup(versionInfo: VersionInfo, activity: FragmentActivity){
        context = activity.applicationContext
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // When NotificationPopup or one of its parts is null, putString receives null.
        // SharedPreferences treats that as removing the key, and getJson later reads the key back
        // as an empty string.
        val edit = sharedPreferences.edit()

        //仕向けによる最低アプリバージョンを保存
        edit.putString("TargetMinAplVer", versionInfo.NotificationPopup?.TargetMinAplVer)

        //通知ポップアップ種別の識別名
        edit.putString("Type", versionInfo.NotificationPopup?.Type)

        //webView表示用URL
        edit.putString("ViewUrl", versionInfo.NotificationPopup?.ViewUrl)

        //お知らせ表示用ボタン名称
        edit.putString("NoticeBtnName", versionInfo.NotificationPopup?.Notice?.BtnName)

        //お知らせに設定されたURL
        edit.putString("NoticeBtnFuncUrl", versionInfo.NotificationPopup?.Notice?.BtnFuncUrl)

        //Reviewに誘導するボタン名称
        edit.putString("ReviewBtnName", versionInfo.NotificationPopup?.Review?.BtnName)

        //Reviewに設定されたURL
        edit.putString("ReviewBtnFuncUrl", versionInfo.NotificationPopup?.Review?.BtnFuncUrl)

        //アンケートに誘導するボタンの表示・非表示
        edit.putBoolean("QuestionsExists", versionInfo.NotificationPopup?.Questions != null)

        //表示のみポップアップの表示・非表示
        edit.putBoolean("OnlyViewExists", versionInfo.NotificationPopup?.OnlyView != null)


        //HTML表示フラグ(trueの場合は表示)
        versionInfo.ShowHTML?.let {

            // ShowHTML is written only when it is non-null, so a null keeps whatever flag an
            // earlier call stored. getJson reads a missing flag as false.
            edit.putBoolean("ShowHTML", it)
        }

        // A single apply commits all the puts above together.
        edit.apply()

        Timber.d("setJsonNavigationPopup:${sharedPreferences.all}")
    }

    /**
     * SharedPreferencesの通知ポップアップ内容を削除する
     */
    fun removeJsonNavigationPopup(activity: FragmentActivity){
        context = activity.applicationContext
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()



        // Removes exactly the keys that setJsonNavigationPopup writes, including ShowHTML. The
        // version keys and PopupVer remain, so getJson still takes its non-empty branch and
        // rebuilds the popup with empty strings and false flags.
        edit.remove("TargetMinAplVer")
        edit.remove("Type")
        edit.remove("ViewUrl")
        edit.remove("NoticeBtnName")
        edit.remove("NoticeBtnFuncUrl")
        edit.remove("ReviewBtnName")
        edit.remove("ReviewBtnFuncUrl")
        edit.remove("QuestionsExists")
        edit.remove("OnlyViewExists")
        edit.remove("ShowHTML")
        edit.apply()

        Timber.d("removeJsonNavigationPopup")
    }

    /**
     * SharedPreferencesからバージョン管理情報を取得する
     * @return VersionInfo バージョン管理情報
     */
    fun getJson(activity: FragmentActivity): VersionInfo{
        context = activity.applicationContext
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // all returns every key in the file, including PopupVer, so a file holding only PopupVer
        // counts as non-empty.
        val allData = sharedPreferences.all
        val versionInfo: VersionInfo
        // Only a completely empty file gets the fixed defaults. A partly filled file goes to the
        // else branch, where each missing string becomes "" and each missing flag becomes false.
        // For example, after only setPopupVer has run, the result has AplForceVer "" rather than
        // "0.0.1".
        if(allData.isEmpty()){
            Timber.d("Not file get")

            //null以外のデータで処理を進めたいためここで必要な情報を作成しておく
            val info = Info(
                "0.0.1",
                "0.0.1",
                "0",
                "0",
                "0"
            )
            // The default popup uses empty strings and sets both existence flags to false, so
            // callers can read every nested field without null checks.
            val notificationPopups = Popup(
                "",
                "",
                "",
                NoticeDetail("", ""),
                ReviewDetail("", ""),
                QuestionsDetail(false),
                OnlyViewDetail(false)
            )

            // ShowHTML defaults to false here, the same value the else branch uses for a missing
            // key.
            versionInfo = VersionInfo(info, notificationPopups, false)
        } else {

            //アプリ強制アップデートバージョンを取得
            val aplForceVer = sharedPreferences.getString("AplForceVer", "") ?: ""

            //アプリ任意アップデートバージョンを取得
            val aplOptionalVer = sharedPreferences.getString("AplOptionalVer", "") ?: ""

            //利用規約バージョンを取得
            val termsVer = sharedPreferences.getString("TermsVer", "") ?: ""

            //メイン画面通知ポップアップ情報バージョンを取得
            val notificationVer = sharedPreferences.getString("NotificationVer", "") ?: ""

            //画面ナビゲーションメニューバッジアイコン・お知らせ情報バージョンを取得
            val menuBadgeInformationVer = sharedPreferences.getString("MenuBadgeInformationVer", "") ?: ""

            // These are positional arguments, so the five strings must stay in the order the Info
            // constructor takes them.
            val info = Info(
                aplForceVer,
                aplOptionalVer,
                termsVer,
                notificationVer,
                menuBadgeInformationVer
            )


            //仕向けによる最低アプリバージョンを取得
            val targetMinAplVer = sharedPreferences.getString("TargetMinAplVer", "") ?: ""

            //通知ポップアップ種別の識別名
            val type = sharedPreferences.getString("Type", "") ?: ""

            //webView表示用URL
            val viewUrl = sharedPreferences.getString("ViewUrl", "") ?: ""

            //お知らせ表示用ボタン名称
            val noticeBtnName = sharedPreferences.getString("NoticeBtnName", "") ?: ""

            //お知らせに設定されたURL
            val noticeBtnFuncUrl = sharedPreferences.getString("NoticeBtnFuncUrl", "") ?: ""

            //Reviewに誘導するボタン名称
            val reviewBtnName = sharedPreferences.getString("ReviewBtnName", "") ?: ""

            //Reviewに設定されたURL
            val reviewBtnFuncUrl = sharedPreferences.getString("ReviewBtnFuncUrl", "") ?: ""

            //アンケートに誘導するボタンの表示を取得
            val questionsExists = sharedPreferences.getBoolean("QuestionsExists", false)

            //表示のみポップアップの表示を取得
            val onlyViewExists = sharedPreferences.getBoolean("OnlyViewExists", false)

            val noticePopup = NoticeDetail(
                noticeBtnName,
                noticeBtnFuncUrl
            )
            val reviewPopup = ReviewDetail(
                reviewBtnName,
                reviewBtnFuncUrl
            )
            // QuestionsDetail and OnlyViewDetail carry only the existence flags stored by
            // setJsonNavigationPopup.
            val questionsPopup = QuestionsDetail(
                questionsExists
            )
            val onlyViewPopup = OnlyViewDetail(
                onlyViewExists
            )

            val notificationPopups = Popup(
                targetMinAplVer,
                type,
                viewUrl,
                noticePopup,
                reviewPopup,
                questionsPopup,
                onlyViewPopup
            )

            //HTML表示フラグ(trueの場合は表示)
            val showHTML = sharedPreferences.getBoolean("ShowHTML", false)

            versionInfo = VersionInfo(info, notificationPopups, showHTML)

            Timber.d("getJson:%s", versionInfo)
        }

        return versionInfo
    }

    /**
     * SharedPreferencesのメイン画面通知ポップアップ情報バージョンを更新する
     * @param ver メイン画面通知ポップアップ情報バージョン
     */
    fun notificationUpdate(ver: String, activity: FragmentActivity){
        // Uses the activity's application context directly and leaves the context field untouched.
        val sharedPreferences = activity.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()

        //メイン画面通知ポップアップ情報バージョンを保存
        edit.putString("NotificationVer", ver)

        // apply updates the in-memory map immediately, so reading NotificationVer below already
        // returns ver.
        edit.apply()

        //アプリ強制アップデートバージョンを取得
        val aplForceVer = sharedPreferences.getString("AplForceVer", "") ?: ""

        //アプリ任意アップデートバージョンを取得
        val aplOptionalVer = sharedPreferences.getString("AplOptionalVer", "") ?: ""

        //利用規約バージョンを取得
        val termsVer = sharedPreferences.getString("TermsVer", "") ?: ""

        //メイン画面通知ポップアップ情報バージョンを取得
        val notificationVer = sharedPreferences.getString("NotificationVer", "") ?: ""

        //画面ナビゲーションメニューバッジアイコン・お知らせ情報バージョンを取得
        val menuBadgeInformationVer = sharedPreferences.getString("MenuBadgeInformationVer", "") ?: ""

        val info = Info(
            aplForceVer,
            aplOptionalVer,
            termsVer,
            notificationVer,
            menuBadgeInformationVer
        )


        //仕向けによる最低アプリバージョンを取得
        val targetMinAplVer = sharedPreferences.getString("TargetMinAplVer", "") ?: ""

        //通知ポップアップ種別の識別名
        val type = sharedPreferences.getString("Type", "") ?: ""

        //webView表示用URL
        val viewUrl = sharedPreferences.getString("ViewUrl", "") ?: ""

        //お知らせ表示用ボタン名称
        val noticeBtnName = sharedPreferences.getString("NoticeBtnName", "") ?: ""

        //お知らせに設定されたURL
        val noticeBtnFuncUrl = sharedPreferences.getString("NoticeBtnFuncUrl", "") ?: ""


        //Reviewに誘導するボタン名称
        val reviewBtnName = sharedPreferences.getString("ReviewBtnName", "") ?: ""

        //Reviewに設定されたURL
        val reviewBtnFuncUrl = sharedPreferences.getString("ReviewBtnFuncUrl", "") ?: ""

        //アンケートに誘導するボタンの表示を取得
        val questionsExists = sharedPreferences.getBoolean("QuestionsExists", false)

        //表示のみポップアップの表示を取得
        val onlyViewExists = sharedPreferences.getBoolean("OnlyViewExists", false)

        val noticePopup = NoticeDetail(
            noticeBtnName,
            noticeBtnFuncUrl
        )
        val reviewPopup = ReviewDetail(
            reviewBtnName,
            reviewBtnFuncUrl
        )
        val questionsPopup = QuestionsDetail(
            questionsExists
        )
        val onlyViewPopup = OnlyViewDetail(
            onlyViewExists
        )

        val notificationPopups = Popup(
            targetMinAplVer,
            type,
            viewUrl,
            noticePopup,
            reviewPopup,
            questionsPopup,
            onlyViewPopup
        )
        // This object feeds only the log call. ShowHTML is passed as false whatever flag is
        // stored.
        val versionInfo = VersionInfo(
            info,
            notificationPopups,
            false
        )

        Timber.d("notificationUpdate:%s", versionInfo)
    }

    /**
     * ポップアップ情報バージョンを保存する
     * @param NotificationVer ポップアップ情報バージョン
     * @param activity FragmentActivity
     */
    fun setPopupVer(NotificationVer: String, activity: FragmentActivity){
        // Saved under PopupVer in the same preferences file, so it survives
        // removeJsonNavigationPopup. Its presence alone also makes getJson take the non-empty
        // branch.
        context = activity.applicationContext
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()

        //ポップアップバージョンを保存する
        edit.putString("PopupVer", NotificationVer)

        edit.apply()

        Timber.d("setPopupVer:${sharedPreferences.all}")
    }

    /**
     * ポップアップ表示済みデータから、該当のポップアップバージョンのデータを取得する
     * @param activity FragmentActivity
     * @return String 保存したバージョン
     */
    fun getPopupVer(activity: FragmentActivity): String?{
        context = activity.applicationContext
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)


        // The null default means no popup version has been saved yet, which callers can tell apart
        // from any stored string.
        return sharedPreferences.getString("PopupVer", null)
    }

    /**
     * 登録日時を保存する
     * @param date 登録日時
     */
    fun setFileGettingDate(date: String,activity: FragmentActivity){
        context = activity.applicationContext
        // MODE_PRIVATE replaces any earlier contents instead of appending, so the file holds only
        // the latest date. toByteArray encodes the string as UTF-8.
        context.openFileOutput(DATE_FILE_NAME, Context.MODE_PRIVATE)?.use {
            it.write(date.toByteArray())
        }

        Timber.d(date)
    }

    /**
     * 登録日時を取得する
     * @return fileDate 登録日時
     */
    @Throws(FileNotFoundException::class)
    fun getFileGettingDate(activity: FragmentActivity): String{
        context = activity.applicationContext
        val fileDate: String

        // getFileStreamPath only builds the path to the file in the app's files directory.
        // exists() then decides whether to read it.
        val readFile = context.getFileStreamPath(DATE_FILE_NAME)

        // If the file is deleted between exists() and openFileInput, openFileInput throws
        // FileNotFoundException, and the @Throws annotation passes it on to the caller.
        if(readFile.exists()) {
            // 全行を連結して読み込む
            val dataStr = context.openFileInput(DATE_FILE_NAME)?.bufferedReader()?.useLines {
                // useLines closes the reader after the fold. Lines are joined with no separator,
                // so a file with lines "a" and "b" yields "ab".
                it.fold("") {
                    acc, text -> acc + text
                }
            }

            if(dataStr != null) {
                // An empty file and a missing file both return the literal pattern string instead
                // of a date, so callers must check for that value.
                if(dataStr.isEmpty()){
                    fileDate = "yyyy/MM/dd HH:mm:ss"
                    Timber.d("not Null date file get")
                    Timber.d("get$dataStr")
                } else {
                    Timber.d("date file get")
                    Timber.d(dataStr)
                    fileDate = dataStr
                }
            } else {
                Timber.d("Not date file get")
                fileDate = "yyyy/MM/dd HH:mm:ss"
            }
        } else {
            Timber.d("First file")
            fileDate = "yyyy/MM/dd HH:mm:ss"
        }
        return fileDate
    }

    /**
     * Exposes the preferences file name so other code can open the same store.
     */
    fun getFileName(): String{
        return FILE_NAME
    }

    /**
     * Exposes the date file name so other code can reach the same file.
     */
    fun getDateFileName(): String{
        return DATE_FILE_NAME
    }

}
