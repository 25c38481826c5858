package jp.co.telririx.tlbsapp.repository.remote

/**
 * @param errorTag エラーメッセージタグ
 * @param returnCode サーバーからのレスポンスコード If only,set null.
 **/
data class ApiErrorResponse<T>(
    val errorTag: String,
    val returnCode: String? = null
) : ApiResponse<T>()
