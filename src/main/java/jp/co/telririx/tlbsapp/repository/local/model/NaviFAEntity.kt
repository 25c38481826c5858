package jp.co.telririx.tlbsapp.repository.local.model

/**
 * ナビ連携時に保持するFA情報
 * @param qrId QRID
 * @param routePointName 名称（施設名称 or プラン名称）
 * @param publication 発行日（施設ストック状況 or プラン発信日）
 * @param creationDate 更新日
 * @param readCount 読込回数情報
 * @param loadingType 読込ファイル種別
 */
data class NaviFAEntity (
    val qrId: String,
    val routePointName: String?,
    val publication: String?,
    val creationDate: String,
    val readCount: String?,
    val loadingType: String?
)
