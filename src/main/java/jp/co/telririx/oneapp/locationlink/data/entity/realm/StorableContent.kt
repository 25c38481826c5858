/*
 * Maps a domain Contents.Content into a tree of Realm objects so it can be persisted. create walks
 * each optional section of the model and builds the matching Storable object only when that
 * section is non-null, so a missing section is stored as a null link rather than an empty object.
 * Enum-typed values are kept as their value property, and the image array is kept as a RealmList
 * of wrapper objects. StorableContents.model later reverses each of these steps.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date
import jp.co.telririx.oneapp.locationlink.domain.model.Contents
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate

/**
 * 永続化するContent情報
 */
open class StorableContent : RealmObject() {
    companion object {
        /**
         * Returns a new object that is not yet attached to any Realm, so the caller decides when
         * to write it; every nested section is copied field by field into fresh Storable objects.
         */
        fun create(model: Contents.Content): StorableContent {
            return StorableContent().apply {
                content_id = model.contentId
                expiration_date = model.expirationDate
                effective_distance = model.effectiveDistance
                publication_period = model.publicationPeriod?.let {
                    StorablePublicationPeriod().apply {
                        start = it.start
                        end = it.end
                    }
                }
                content_provider = model.contentProvider?.let {
                    StorableContentProvider().apply {
                        company = it.company
                    }
                }
                content_info = model.contentInfo?.let {
                    StorableContentInfo().apply {
                        location = it.location?.let {
                            StorableLocation().apply {
                                // Only the datum's value string is stored; reading back matches it
                                // against the Datum entries.
                                datum = it.datum.value
                                lat = it.lat
                                lon = it.lon
                                facilityInfo = it.facilityInfo?.let {
                                    StorableFacilityInfo().apply {
                                        name = it.name
                                        address = it.address
                                        tel = it.tel
                                    }
                                }
                                displayInfo = it.displayInfo?.let {
                                    StorableDisplayInfo().apply {
                                        icon = it.icon
                                        // Each image string becomes its own StorableImageList
                                        // entry in array order, and an empty array gives an empty
                                        // list.
                                        image = convertToRealmList(it.image)
                                        title = it.title
                                        subtitle = it.subtitle
                                        caption = it.caption
                                        advertisement = it.advertisement
                                        external_link = it.externalLink
                                    }
                                }
                                soundInfo = it.soundInfo?.let {
                                    StorableSoundInfo().apply {
                                        notification_sound = it.notificationSound
                                        guidance = it.guidance
                                    }
                                }
                            }
                        }
                    }
                }
                service_info = model.serviceInfo?.let {
                    StorableServiceInfo().apply {
                        // Stored as the service's value string and matched back to a Service entry
                        // when read.
                        service_name = it.serviceName.value
                        ui_template = it.uiTemplate
                    }
                }
            }
        }

        /**
         * Wraps each string in a StorableImageList in iteration order; used only by create.
         */
        private fun convertToRealmList(list: Array<String>): RealmList<StorableImageList> {
            return RealmList<StorableImageList>().apply {
                list.forEach { string ->
                    add(StorableImageList().apply { value = string }) }
            }
        }
    }

    /**
     * content_id is the primary key, so it identifies one stored content per id.
     */
    @PrimaryKey
    public var content_id: String = ""

    /**
     * The default comes from LocalDate.currentDate at construction, and create overwrites it with
     * the model's expiration date.
     */
    public var expiration_date: Date = LocalDate.currentDate

    public var effective_distance: Int = 0

    public var publication_period: StorablePublicationPeriod? = null

    public var content_provider: StorableContentProvider? = null

    public var content_info: StorableContentInfo? = null

    public var service_info: StorableServiceInfo? = null

}
