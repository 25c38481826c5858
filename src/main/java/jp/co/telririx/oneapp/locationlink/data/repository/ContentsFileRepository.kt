/*
 * Builds paths under the app's internal filesDir for per-content assets and hands them, with the
 * bytes, to FileDataSource to save, list or delete. Each path is
 * filesDir/loclinkcontents/<contentId>, then an InfoDirectory folder, sometimes a DisplayDirectory
 * subfolder, then an ImageFile or SoundFile name. Each getter rebuilds the exact path its matching
 * saver writes, so the two must change together.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import android.content.Context
import jp.co.telririx.oneapp.locationlink.data.datasource.file.FileDataSource
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

/**
 * ローカルファイルアクセス用のレポジトリクラス
 *
 * [FileDataSource]を呼び出し、ローカルファイルにアクセスを行うレポジトリ
 *
 */
class ContentsFileRepository (context: Context) {

    companion object {
        /**
         * Top folder name under filesDir; all contents share it, and contentId separates them one
         * level below.
         */
        private const val rootPath: String = "loclinkcontents"
    }

    /**
     * 表示情報ディレクトリ種類
     *
     * loclinkcontents以下に格納される表示情報ファイルのディレクトリの種別を定義
     *
     * @param value ディレクトリ名
     */
    enum class InfoDirectory(override val value: String): StringEnum {
        DisplayInfo("display_info"),
        SoundInfo("sound_info")
    }

    /**
     * 表示用ディレクトリ種類
     *
     * 表示情報ディレクトリ以下に格納される表示用ファイルのディレクトリの種別を定義
     *
     * @param value ディレクトリ名
     */
    enum class DisplayDirectory(override val value: String): StringEnum {
        IconDisplay("icon_display"),
        BannerDisplay("banner_display")
    }

    /**
     * 画像ファイルのファイル種別
     *
     * 表示用ディレクトリ以下に格納される画像ファイルの種別を定義
     *
     * @param value ファイル名
     */
    enum class ImageFile(override val value: String): StringEnum {
        Icon("icon"),
        Image("image");

        /**
         * Builds the file name from value plus .png, appending an index only for Image:
         * Image.getFileName(2) gives image2.png, Image with null gives image.png, and Icon ignores
         * any index and gives icon.png.
         */
        fun getFileName(index: Int? = null): String {
            var fileName = value
            if(index != null && this == Image) {
                fileName += index
            }
            fileName += ".png"
            return fileName
        }
    }

    /**
     * 音声ファイルの種別
     *
     * サウンドディレクトリ以下に格納される音声ファイルの種別を定義
     *
     * @param value ファイル名
     */
    enum class SoundFile(override val value: String): StringEnum {
        /**
         * These values already include the .wav extension and are used as file names directly,
         * unlike ImageFile, which adds .png in getFileName.
         */
        NotificationSound("notification_sound.wav"),
        Guidance("guidance.wav")
    }

    /**
     * ファイルデータソース
     *
     * [FileDataSource]を呼び出し、ファイルアクセスを行う
     *
     * @see FileDataSource
     */
    private val dataSource = FileDataSource()


    /**
     * ファイルディレクトリ
     *
     * ルートパスの取得のために使う
     */
    private val filesDir = context.filesDir


    val TAG: String
        get() = "ContentsFileRepository"


    /**
     * アイコン画像保存
     *
     * アイコン画像データを保存します
     * @param[contentId] コンテンツID
     * @param[data] アイコン画像データ
     */
    fun saveIconDisplayIcon(contentId: String, data: ByteArray) {

        // Path is filesDir/loclinkcontents/<contentId>/display_info with file icon.png;
        // getIconDisplayIconPath must build the same string to find it.
        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.DisplayInfo.value}"
        val filename = ImageFile.Icon.getFileName()
        dataSource.saveFile(directory, filename, data)
    }

    /**
     * アイコン画像ファイルパス取得
     *
     * アイコン画像ファイルへの絶対パスを文字列で取得できます
     * @param[contentId] コンテンツID
     * @return ファイルへの絶対パス
     */
    fun getIconDisplayIconPath(contentId: String): String {

        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.DisplayInfo.value}"
        val filename = ImageFile.Icon.getFileName()
        return  "$directory/$filename"
    }

    /**
     * 表示用画像保存
     *
     * 表示用画像データを保存します
     * @param[contentId] コンテンツID
     * @param[dataList] 画像データ
     */
    fun saveDisplayImage(contentId: String, dataList: List<ByteArray>) {

        // Each list element is saved as image<index>.png in display_info, with the index starting
        // at 0, so three elements give image0.png, image1.png and image2.png; an empty list writes
        // nothing.
        dataList.forEachIndexed { index, data ->
            val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.DisplayInfo.value}"
            val filename = ImageFile.Image.getFileName(index)
            dataSource.saveFile(directory, filename, data)
        }
    }

    /**
     * 表示用画像ファイルパス配列取得
     *
     * 表示情報ディレクトリ以下に格納される表示用画像ファイル群の絶対パスの配列を取得できます
     * @param[contentId] コンテンツID
     * @return ファイルへの絶対パスの配列
     */
    fun getDisplayImagePath(contentId: String): Array<String> {
        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.DisplayInfo.value}"
        // Delegates the listing of display_info to FileDataSource.getFileName; the array's
        // contents and order come from that method.
        return dataSource.getFileName(directory)
    }

    /**
     * 表示用アイコン画像保存
     *
     * バナー表示用アイコン画像データを保存します
     * @param[contentId] コンテンツID
     * @param[data] アイコン画像データ
     */
    fun saveBannerDisplayIcon(contentId: String, data: ByteArray) {

        // Banner assets go one level deeper, in display_info/banner_display, so their icon.png
        // does not collide with the one saveIconDisplayIcon writes in display_info.
        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.DisplayInfo.value}/${DisplayDirectory.BannerDisplay.value}"
        val filename = ImageFile.Icon.getFileName()
        dataSource.saveFile(directory, filename, data)
    }

    /**
     * 表示用画像保存
     *
     * バナー表示用画像データを保存します
     * @param[contentId] コンテンツID
     * @param[data] 画像データ
     */
    fun saveBannerDisplayImage(contentId: String, data: ByteArray) {

        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.DisplayInfo.value}/${DisplayDirectory.BannerDisplay.value}"
        // No index is passed, so every call targets the same file name, image.png.
        val filename = ImageFile.Image.getFileName()
        dataSource.saveFile(directory, filename, data)
    }

    /**
     * 通知音ファイルパス取得
     *
     * 通知音ファイルへの絶対パスを文字列で取得できます
     * @param[contentId] コンテンツID
     * @return ファイルへの絶対パス
     */
    fun getNotificationSound(contentId: String): String {

        return "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.SoundInfo.value}/${SoundFile.NotificationSound.value}"
    }

    /**
     * 通知音保存
     *
     * 通知音ファイルを保存します
     * 引数[contentId]が指し示すディレクトリに対して通知音ファイルを保存します
     * @param[contentId] コンテンツID
     * @param[data] 通知音ファイル
     */
    fun saveNotificationSound(contentId: String, data: ByteArray) {

        // Writes into sound_info using SoundFile.NotificationSound.value as the file name, the
        // same path getNotificationSound returns.
        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.SoundInfo.value}"
        dataSource.saveFile(directory, SoundFile.NotificationSound.value, data)
    }

    /**
     * 音声ガイダンスファイルパス取得
     *
     * 音声ガイダンスファイルへの絶対パスを文字列で取得できます
     * @param[contentId] コンテンツID
     * @return ファイルへの絶対パス
     */
    fun getGuidanceSoundPath(contentId: String): String {

        return "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.SoundInfo.value}/${SoundFile.Guidance.value}"
    }

    /**
     * 音声ガイダンスファイル保存
     *
     * 音声ガイダンスファイルを保存します
     * 引数[contentId]が指し示すディレクトリに対して音声ガイダンスファイルを保存します
     * @param[contentId] コンテンツID
     * @param[data] 音声ガイダンスファイル
     */
    fun saveGuidanceSound(contentId: String, data: ByteArray) {

        // Same sound_info folder as the notification sound but a different file name, so both
        // sounds can sit side by side.
        val directory = "${filesDir.path}/${rootPath}/${contentId}/${InfoDirectory.SoundInfo.value}"
        dataSource.saveFile(directory, SoundFile.Guidance.value, data)
    }

    /**
     * ディレクトリ削除
     *
     * loclinkcontents配下のcontentIdで指定されたディレクトリを削除します
     * @param[contentId] コンテンツID
     */
    fun deleteDirectory(contentId: String) {
        LogUtil.d(TAG, "loclinkcontentsフォルダ削除(contentID:$contentId)")
        // Targets the contentId folder, the parent of both display_info and sound_info, so all
        // assets saved for that content are covered at once.
        dataSource.deleteDirectory("${filesDir.path}/${rootPath}/${contentId}")
    }
}
