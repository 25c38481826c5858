/*
 * Models the JSON body of a contents request, read by Moshi through the @Json names, together with
 * the result code and message passed up to ResultInfo. The body carries a list of location-based
 * content entries and a separate list of content updates. Content.toContent turns one wire entry
 * into the domain Contents.Content. It parses the date strings with LocalDate.utcStringToDate and
 * resolves the datum and service-name strings against domain enums. Optional nested blocks that
 * are absent become null in the result.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json
import java.text.ParseException
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

/**
 * Both arrays may be absent from the JSON; they then stay null, not empty, so callers must check
 * for null before iterating.
 */
data class GetContentsResponse(
    @Json(name = "res_code")
    override val responseCode: ResultInfo.ResponseCode,
    @Json(name = "message")
    override val message: String?,
    @Json(name = "contents")
    val contents: Array<Content>?,
    @Json(name = "content_updates")
    val contentUpdates: Array<ContentUpdate>?
) : ResultInfo(responseCode, message) {
    /**
     * Dates are kept here as raw strings and are only parsed when toContent runs, so a malformed
     * date surfaces there rather than during JSON reading.
     */
    data class Content(
        @Json(name = "content_id")
        val contentId: String,
        @Json(name = "expiration_date")
        val expirationDate: String,
        @Json(name = "effective_distance")
        val effectiveDistance: Int,
        @Json(name = "publication_period")
        val publicationPeriod: PublicationPeriod,
        @Json(name = "content_provider")
        val contentProvider: ContentProvider,
        @Json(name = "content_info")
        val contentInfo: ContentInfo,
        @Json(name = "service_info")
        val serviceInfo: ServiceInfo?
    ) {
        /**
         * start and end are converted in toContent, start first, so a bad start stops the
         * conversion before end is parsed.
         */
        data class PublicationPeriod(
            @Json(name = "start")
            val start: String,
            @Json(name = "end")
            val end: String
        )

        data class ContentProvider(
            @Json(name = "company")
            val company: String
        )

        data class ContentInfo(
            val location: Location
        ) {
            /**
             * datum stays a plain String; toContent matches it exactly and case-sensitively
             * against the domain Datum values, so "WGS84" and "wgs84" are different inputs.
             */
            data class Location(
                @Json(name = "datum")
                val datum: String,
                @Json(name = "lat")
                val lat: Double,
                @Json(name = "lon")
                val lon: Double,
                @Json(name = "facility_info")
                val facilityInfo: FacilityInfo?,
                @Json(name = "display_info")
                val displayInfo: DisplayInfo?,
                @Json(name = "sound_info")
                val soundInfo: SoundInfo?
            ) {
                /**
                 * Lists the wire strings "tokyo" and "wgs84"; toContent resolves datum against
                 * Contents.Content.ContentInfo.Location.Datum, not against this enum.
                 */
                enum class Datum(override val value: String) : StringEnum {
                    Tokyo("tokyo"),
                    WGS84("wgs84"),
                }

                data class FacilityInfo(
                    @Json(name = "name")
                    val name: String?,
                    @Json(name = "address")
                    val address: String?,
                    @Json(name = "tel")
                    val tel: String?
                )

                /**
                 * Every field may be missing; toContent copies each one across and only replaces a
                 * null image with an empty array.
                 */
                data class DisplayInfo(
                    @Json(name = "icon")
                    val icon: String?,
                    @Json(name = "image")
                    val image: Array<String>?,
                    @Json(name = "title")
                    val title: String?,
                    @Json(name = "subtitle")
                    val subtitle: String?,
                    @Json(name = "caption")
                    val caption: String?,
                    @Json(name = "advertisement")
                    val advertisement: String?,
                    @Json(name = "external_link")
                    val externalLink: String?
                )

                data class SoundInfo(
                    @Json(name = "notification_sound")
                    val notificationSound: String?,
                    @Json(name = "guidance")
                    val guidance: String?
                )
            }
        }

        data class ServiceInfo(
            @Json(name = "service_name")
            val serviceName: String,
            @Json(name = "ui_template")
            val uiTemplate: String?
        )

        /**
         * Builds the domain object in one expression, calling utcStringToDate on expirationDate,
         * start and end, which is why ParseException is declared. Both enum lookups use
         * firstOrNull followed by !!, so a datum or service name that equals no enum value throws
         * a NullPointerException instead of giving null. The nullable facilityInfo, displayInfo,
         * soundInfo and serviceInfo blocks are mapped only when present, through ?.run.
         */
        @Throws(ParseException::class)
        fun toContent() = Contents.Content(
            contentId = contentId,
            expirationDate = LocalDate.utcStringToDate(expirationDate),
            effectiveDistance = effectiveDistance,
            publicationPeriod = publicationPeriod.run {
                Contents.Content.PublicationPeriod(
                    start = LocalDate.utcStringToDate(start),
                    end = LocalDate.utcStringToDate(end)
                )
            },
            contentProvider = contentProvider.run {
                Contents.Content.ContentProvider(
                    company = company
                )
            },
            contentInfo = contentInfo.run {
                Contents.Content.ContentInfo(
                    location.run {
                        Contents.Content.ContentInfo.Location(
                            datum = Contents.Content.ContentInfo.Location.Datum.values().firstOrNull { it.value == datum }!!,
                            lat = lat,
                            lon = lon,
                            facilityInfo = facilityInfo?.run {
                                Contents.Content.ContentInfo.Location.FacilityInfo(
                                    name = name,
                                    address = address,
                                    tel = tel
                                )
                            },
                            displayInfo = displayInfo?.run {
                                // An absent image list becomes arrayOf(), so the domain image
                                // value is never null; for example, a missing image key yields a
                                // zero-length array.
                                Contents.Content.ContentInfo.Location.DisplayInfo(
                                    icon = icon,
                                    image = image ?: arrayOf(),
                                    title = title,
                                    subtitle = subtitle,
                                    caption = caption,
                                    advertisement = advertisement,
                                    externalLink = externalLink
                                )
                            },
                            soundInfo = soundInfo?.run {
                                Contents.Content.ContentInfo.Location.SoundInfo(
                                    notificationSound = notificationSound,
                                    guidance = guidance
                                )
                            }
                        )
                    }
                )
            },
            serviceInfo = serviceInfo?.run {
                // Runs only when service_info is present. serviceName must equal a Service value
                // exactly, or the !! throws.
                Contents.Content.ServiceInfo(
                    serviceName = Contents.Content.ServiceInfo.Service.values().firstOrNull { it.value == serviceName }!!,
                    uiTemplate = uiTemplate
                )
            }
        )
    }

    /**
     * Holds only an id and the raw expiration string; nothing in this class parses it.
     */
    data class ContentUpdate(
        @Json(name = "content_id")
        val contentId: String,
        @Json(name = "expiration_date")
        val expirationDate: String
    )
}
