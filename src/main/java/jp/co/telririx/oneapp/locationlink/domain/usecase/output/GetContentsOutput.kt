/*
 * Converts a domain Contents model into a flat output object and then into nested Android Bundles
 * keyed by snake_case names. Data enters through the secondary constructor, which unwraps the
 * model via convertToContent into the nested Content classes declared here. toBundle then walks
 * those classes and copies each present value into a Bundle that sits inside the common bundle
 * produced by CommonOutput.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.output

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.model.Contents

/**
 * コンテンツ取得ユースケース-出力データ
 *
 * @property content コンテンツ情報
 */
data class GetContentsOutput(
    override val result: Result,
    override val message: String?,
    val content: Content?
) : CommonOutput(result, message) {
    /**
     * Builds the output straight from the model. When modelContent or its inner content is null,
     * the content property becomes null.
     */
    constructor(
        result: Result,
        message: String,
        modelContent: Contents?
    ) : this(
        result,
        message,
        convertToContent(modelContent?.content)
    )

    /**
     * Bundleに変換
     * @return convertData Bundle形式の変換データ
     */
    override fun toBundle(): Bundle {
        // Keys from the common bundle are copied to the top level of the result first, and the
        // content bundle is placed beside them.
        val commonBundle = super.toBundle()
        val contentBundle = Bundle().apply {
            // When content is null this block is skipped, so "content" still holds a Bundle, but
            // an empty one.
            content?.let { c ->
                c.contentId?.let { putString("content_id", it) }
                // content_provider is always added, even when company yields no key and the nested
                // Bundle is empty.
                putBundle(
                    "content_provider",
                    Bundle().apply {
                        c.contentProvider.company?.let {
                            putString("company", it)
                        }
                    }
                )
                putBundle(
                    "content_info",
                    Bundle().apply {
                        putBundle(
                            "location",
                            Bundle().apply {
                                c.contentInfo.location.datum?.let {
                                    putString("datum", it)
                                }
                                // lat and lon are primitive doubles, so they are written
                                // unconditionally.
                                putDouble("lat", c.contentInfo.location.lat)
                                putDouble("lon", c.contentInfo.location.lon)
                                // facility_info is added only if at least one field was written.
                                // With name "A" and the other two null, it holds just "name"; with
                                // all three null, the key is absent.
                                c.contentInfo.location.facilityInfo?.let { f ->
                                    Bundle().apply {
                                        f.name?.let { putString("name", it) }
                                        f.address?.let { putString("address", it) }
                                        f.tel?.let { putString("tel", it) }
                                    }.takeIf {
                                        !it.isEmpty
                                    }?.let {
                                        putBundle("facility_info", it)
                                    }
                                }
                                // Unlike facility_info and sound_info, display_info is always
                                // added, even when displayInfo is null and the Bundle stays empty.
                                putBundle(
                                    "display_info",
                                    Bundle().apply {
                                        c.contentInfo.location.displayInfo?.let { d ->
                                            d.icon?.let { putString("icon", it) }
                                            // An empty image array produces no "image" key rather
                                            // than an empty string array.
                                            if (d.image.isNotEmpty()) {
                                                putStringArray("image", d.image)
                                            }
                                            d.title?.let { putString("title", it) }
                                            d.subtitle?.let { putString("subtitle", it) }
                                            d.caption?.let { putString("caption", it) }
                                            d.advertisement?.let { putString("advertisement", it) }
                                            d.externalLink?.let { putString("external_link", it) }
                                        }
                                    }
                                )
                                // sound_info follows the same rule as facility_info: it is dropped
                                // when neither notificationSound nor guidance is set.
                                c.contentInfo.location.soundInfo?.let {
                                    Bundle().apply {
                                        it.notificationSound?.let { v -> putString("notification_sound", v) }
                                        it.guidance?.let { v -> putString("guidance", v) }
                                    }.takeIf {
                                        !it.isEmpty
                                    }?.let {
                                        putBundle("sound_info", it)
                                    }
                                }
                            }
                        )
                    }
                )
                // service_info is always added, holding whichever of service_name and ui_template
                // are present.
                putBundle(
                    "service_info",
                    Bundle().apply {
                        c.serviceInfo.serviceName?.let { putString("service_name", it) }
                        c.serviceInfo.uiTemplate?.let { putString("ui_template", it) }
                    }
                )
            }
        }
        val convertData = Bundle().apply {
            putAll(commonBundle)
            // Because this runs after putAll, a "content" key coming from the common bundle would
            // be overwritten here.
            putBundle("content", contentBundle)
        }
        return convertData
    }

    /**
     * Holds the converted content tree that toBundle serialises; contentProvider, contentInfo and
     * serviceInfo are non-null here, because the conversion requires them.
     */
    data class Content(
        val contentId: String,
        val contentProvider: ContentProvider,
        val contentInfo: ContentInfo,
        val serviceInfo: ServiceInfo
    )

    data class ContentProvider(
        val company: String
    )

    data class ContentInfo(
        val location: Location
    ) {
        /**
         * The coordinates and datum are required, while the facility, display and sound sections
         * are each optional and are converted only when present in the model.
         */
        data class Location(
            val datum: String,
            val lat: Double,
            val lon: Double,
            val facilityInfo: FacilityInfo?,
            val displayInfo: DisplayInfo?,
            val soundInfo: SoundInfo?
        ) {
            data class FacilityInfo(
                val name: String?,
                val address: String?,
                val tel: String?
            )

            /**
             * image is a non-null array, so toBundle tests it for emptiness rather than for null.
             */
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
        val serviceName: String,
        val uiTemplate: String?
    )

    companion object {
        /**
         * Returns null for a null input. Otherwise it needs contentProvider, contentInfo, its
         * location and serviceInfo to be non-null, and the !! operators throw NullPointerException
         * if any of them is missing. datum and serviceName are read through their value property.
         * Optional sub-sections are mapped one-to-one with let, so a missing section stays null.
         */
        private fun convertToContent(modelContent: Contents.Content?): Content? {
            return modelContent?.let {
                Content(
                    it.contentId,
                    ContentProvider(
                        it.contentProvider!!.company
                    ),
                    ContentInfo(
                        ContentInfo.Location(
                            it.contentInfo!!.location!!.datum.value,
                            it.contentInfo.location.lat,
                            it.contentInfo.location.lon,
                            it.contentInfo.location.facilityInfo?.let { f ->
                                ContentInfo.Location.FacilityInfo(
                                    f.name,
                                    f.address,
                                    f.tel
                                )
                            },
                            it.contentInfo.location.displayInfo?.let { d ->
                                ContentInfo.Location.DisplayInfo(
                                    d.icon,
                                    d.image,
                                    d.title,
                                    d.subtitle,
                                    d.caption,
                                    d.advertisement,
                                    d.externalLink

                                )
                            },
                            it.contentInfo.location.soundInfo?.let { s ->
                                ContentInfo.Location.SoundInfo(
                                    s.notificationSound,
                                    s.guidance
                                )
                            }
                        )
                    ),
                    ServiceInfo(
                        it.serviceInfo!!.serviceName.value,
                        it.serviceInfo.uiTemplate
                    )
                )
            }
        }
    }
}
