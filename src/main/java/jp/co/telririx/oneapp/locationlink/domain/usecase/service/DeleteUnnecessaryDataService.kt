/*
 * Removes expired contents together with their files and status records, gated by updateOlderDate
 * on LastDateTimeRepository. Errors come back as a Result instead of being thrown, and a skipped
 * run also counts as Success.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.service

import android.content.Context
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsFileRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsRepository
import jp.co.telririx.oneapp.locationlink.data.repository.ContentsStatusRepository
import jp.co.telririx.oneapp.locationlink.data.repository.LastDateTimeRepository
import jp.co.telririx.oneapp.locationlink.domain.usecase.Result
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class DeleteUnnecessaryDataService(context: Context) {

    val TAG = "DeleteUnnecessaryDataService"

    private val lastDateTimeRepository = LastDateTimeRepository()
    private val contentsRepo = ContentsRepository()
    private val contentsStatusRepo = ContentsStatusRepository()
    private val fileRepo = ContentsFileRepository(context)

    /**
     * コンテンツデータの期限を確認・削除
     */
    fun deleteUnnecessaryContents(): Result<Exception?> {
        LogUtil.d(TAG, " 不要コンテンツ削除 ブロック")
        try {
            // Deletion runs only when updateOlderDate returns true for the deleteContents key with
            // 3600; otherwise the method returns Success without deleting anything.
            val isUpdate = lastDateTimeRepository.updateOlderDate(
                LastDateTimeRepository.TypeKeys.deleteContents,
                3600
            )
            if (isUpdate) {
                LogUtil.d(TAG, " 不要コンテンツ削除 実行")
                // 削除対象のcontentId取得・テーブルからデータ削除
                val deletedIds = contentsRepo.deleteExpiredContents(LocalDate.getCurrentDate())
                // ファイル削除
                for (id in deletedIds) {
                    // Table rows are already deleted at this point, so an exception partway
                    // through leaves the directories and status rows of the remaining IDs in place
                    // and returns Failure.
                    fileRepo.deleteDirectory(id)
                    contentsStatusRepo.delete(id)
                }
            }
        } catch (e: Exception) {
            return Result.Failure(e, null)
        }
        return Result.Success(null)
    }
}
