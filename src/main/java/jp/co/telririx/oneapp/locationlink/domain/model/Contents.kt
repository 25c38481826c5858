/*
 * Models a location-link content response as nested immutable data classes. The outer record holds
 * a content ID, an optional content body and the story ID to send with the next request. The body
 * nests a publication window, a provider, location details and service info. Each service type
 * maps a string value to an enum constant, and each constant picks the LoclinkSettings flag that
 * decides whether it applies.
 */
package jp.co.telririx.oneapp.locationlink.domain.model

import java.util.Date
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

/**
 * ロケーションリンクのコンテンツ情報
 *
 * @param contentId ID
 * @param content コンテンツ情報
 * @param lastReceivedStoryId 次リクエストストーリーID
 */
data class Contents(
    val contentId: String, // コンテンツID -> contentId
    val content: Content?, // コンテンツ
    val lastReceivedStoryId: String // ストーリID
) {
    /**
     * Only expirationDate and effectiveDistance are required here; every other section is
     * nullable, so callers must handle a response in which any of those sections is absent.
     */
    data class Content(
        val contentId: String, // コンテンツID
        val expirationDate: Date, // 掲載有効期限
        val effectiveDistance: Int, // 掲載有効期間（距離）
        val publicationPeriod: PublicationPeriod?, // 掲載期間
        val contentProvider: ContentProvider?, // コンテンツプロバイダ
        val contentInfo: ContentInfo?, // コンテンツ情報
        val serviceInfo: ServiceInfo?, // サービス情報
    ) {
        data class PublicationPeriod(
            val start: Date, // 開始
            val end: Date // 終了
        )

        data class ContentProvider(
            val company: String // 会社名
        )

        data class ContentInfo(
            val location: Location? // 位置情報
        ) {
            /**
             * lat and lon must be read in the given datum, because the same pair of numbers names
             * a different position under Tokyo than under WGS84.
             */
            data class Location(
                val datum: Datum, // 測地系
                val lat: Double, // 緯度
                val lon: Double, // 経度
                val facilityInfo: FacilityInfo?, // ファシリティ情報
                val displayInfo: DisplayInfo?, // 表示情報
                val soundInfo: SoundInfo?, // 音声情報
            ) {
                /**
                 * value holds the lowercase string form of each datum, such as "wgs84" for WGS84.
                 */
                enum class Datum(override val value: String) : StringEnum {
                    Tokyo("tokyo"), // 日本測地系
                    WGS84("wgs84") // 世界測地系
                }

                data class FacilityInfo(
                    val name: String?,
                    val address: String?,
                    val tel: String?,
                )

                data class DisplayInfo(
                    val icon: String?,
                    val image: Array<String>,
                    val title: String?,
                    val subtitle: String?,
                    val caption: String?,
                    val advertisement: String?,
                    val externalLink: String?
                )

                data class SoundInfo(
                    val notificationSound: String?,
                    val guidance: String?
                )
            }
        }

        data class ServiceInfo(
            val serviceName: Service, // サービスタイプ
            val uiTemplate: String?, // UIテンプレート情報
        ) {
            /**
             * サービスタイプ
             */
            enum class Service(override val value: String) : StringEnum {

                /**
                 * Each constant overrides isStatusCheck to return one boolean from the settings,
                 * so a service counts as enabled exactly when its flag is true.
                 */
                ChargingSpot("charging_spot") {
                    override fun isStatusCheck(locLinkSettings: LoclinkSettings): Boolean = locLinkSettings.chargingSpot
                },
                SapaRecommendation("sapa_recommendation") {
                    override fun isStatusCheck(locLinkSettings: LoclinkSettings): Boolean = locLinkSettings.sapaRecommendation
                },
                /**
                 * Both construction banner types read the same constructionBanner flag, so one
                 * setting switches both of them on or off together.
                 */
                ConstructionBannerRouteview("construction_banner_routeview") {
                    override fun isStatusCheck(locLinkSettings: LoclinkSettings): Boolean = locLinkSettings.constructionBanner
                },
                ConstructionBannerParking("construction_banner_parking") {
                    override fun isStatusCheck(locLinkSettings: LoclinkSettings): Boolean = locLinkSettings.constructionBanner
                };

                /**
                 * The function is abstract, so any new service constant must name the settings
                 * flag that governs it.
                 */
                abstract fun isStatusCheck(locLinkSettings: LoclinkSettings): Boolean

            }
        }
    }
}
