/*
 * Holds one content record as a Realm object: its id, the last received story id and an optional
 * StorableContent. It converts this record both ways with the domain Contents model. create builds
 * the stored tree from a model and hands the content body to StorableContent.create, while the
 * model getter rebuilds a fresh Contents tree on each read. The two directions must match field
 * for field, because a field mapped on one side only is silently lost on a round trip.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.Contents

/**
 * コンテンツ Realmオブジェクト
 */
@RealmClass
open class StorableContents() : RealmObject(), Storable<Contents> {
    companion object {
        /**
         * When the model has no content, the field is set to null, which overrides the non-null
         * default that the bare constructor gives.
         */
        fun create(model: Contents): StorableContents {
            return StorableContents().apply {
                content_id = model.contentId
                last_received_story_id = model.lastReceivedStoryId
                content = model.content?.let { StorableContent.create(it) }
            }
        }

        /**
         * Copies each wrapper's value in list order; an empty list gives an empty array.
         */
        private fun convertToStringList(realmList: RealmList<StorableImageList>): Array<String> {
            val list = ArrayList<String>()
            realmList.forEach {
                list.add(it.value)
            }
            return list.toTypedArray()
        }
    }

    @PrimaryKey
    public var content_id: String = ""

    /**
     * Defaults to an empty StorableContent, so an object built without create has non-null
     * content; create replaces it.
     */
    public var content: StorableContent? = StorableContent()

    public var last_received_story_id: String = ""

    /**
     * The nested let calls mirror StorableContent.create, so each null link maps back to a null
     * section in the model.
     */
    override val model: Contents get() {
        return Contents(
            contentId = content_id,
            lastReceivedStoryId = last_received_story_id,
            content = content?.let {
                Contents.Content(
                    contentId = it.content_id,
                    expirationDate = it.expiration_date,
                    effectiveDistance = it.effective_distance,
                    publicationPeriod = it.publication_period?.let {
                        Contents.Content.PublicationPeriod(
                            start = it.start,
                            end = it.end)
                    },
                    contentProvider = it.content_provider?.let {
                        Contents.Content.ContentProvider(
                            company = it.company
                        )
                    },
                    contentInfo = it.content_info?.let {
                        Contents.Content.ContentInfo(
                            location = it.location?.let {
                                Contents.Content.ContentInfo.Location(
                                    datum = Contents.Content.ContentInfo.Location.Datum.values()
                                        .firstOrNull { item -> item.value == it.datum }!!,
                                    lat = it.lat,
                                    lon = it.lon,
                                    facilityInfo = it.facilityInfo?.let {
                                        Contents.Content.ContentInfo.Location.FacilityInfo(
                                            name = it.name,
                                            address = it.address,
                                            tel = it.tel)
                                    },
                                    displayInfo = it.displayInfo?.let {
                                        Contents.Content.ContentInfo.Location.DisplayInfo(
                                            icon = it.icon,
                                            image = convertToStringList(it.image),
                                            title = it.title,
                                            subtitle = it.subtitle,
                                            caption = it.caption,
                                            advertisement = it.advertisement,
                                            externalLink = it.external_link)
                                    },
                                    soundInfo = it.soundInfo?.let {
                                        Contents.Content.ContentInfo.Location.SoundInfo(
                                            notificationSound = it.notification_sound,
                                            guidance = it.guidance)
                                    }
                                )
                            }
                        )
                    },
                    serviceInfo = it.service_info?.let {
                        Contents.Content.ServiceInfo(
                            serviceName = Contents.Content.ServiceInfo.Service.values()
                                .firstOrNull { item -> item.value == it.service_name }!!,
                            uiTemplate = it.ui_template
                        )
                    }
                )
            }
        )
    }
}
