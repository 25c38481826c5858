package jp.co.telririx.tlbsapp.repository.remote

/**
 * @param errorTag エラーメッセージタグ
 **/
data class FreeItemInfoListApiErrorResponse(
    val errorTag: String?
) : FreeItemInfoListApiResponse()
