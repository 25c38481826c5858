/*
 * Groups the API keys, endpoint URLs, string flags and one interval into a single immutable value,
 * which getServiceKeyList returns as whatever serviceKeyList holds.
 */
package jp.co.telririx.tlbsapp.repository.local

/**
 * Being a data class, it gets equals, hashCode and copy from all its vals, so changing one setting
 * means calling copy. The flag fields such as StartBadgeDelFlg are Strings, not Booleans, and
 * InitIntervalSec is the only numeric field.
 */
data class ServiceKeyList(
    val TcsnsApiKey: String,
    val TcsnsAplVerURL: String,
    val TcsnsTermURL: String,
    val TcsnsNotificationURL: String,
    val TcsnsLicenseURL: String,
    val InitIntervalSec: Int,
    val StoreURL: String,
    val StartBadgeDelFlg: String,
    val GetAplVerErrFlg: String,
    val ReceiptVerificationURL: String,
    val GetItemURL: String,
    val GetThumbnailItemURL: String,
    val GetCategoryURL: String,
    val AppPublicKey: String,
    val TcsnsApiKeyUsEast: String,
    val RegisterDeviceURL: String,
    val CompatibleModelsURL: String,
    val GetUpDateHistoryURL: String,
    val CreateNaviConURL: String,
    val CreateNaviConURLApiKey: String,
    val GetEConnectVehicleInfoURL: String,
    val OcpApimSubscriptionKey: String,
    val LexusOwnerURL: String,
    val ToyotaAppUserURL: String,
    val MytMylCarChangeURL: String,
    val QrCodeLinkDomain: String,
    val ToyotaAccountCenterLink: String,
    val moviLinkLpLink: String,
    val PassableRouteMapLink: String,
    val QrCodeLinkStep2Domain: String,
    val GetInputQRInfoURL: String,
    val QrCodeApiKey: String
)

/**
 * The list read by GetServiceKeyList.serviceKeyListCreate.
 */
fun getServiceKeyList(): ServiceKeyList = serviceKeyList
