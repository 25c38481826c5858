/*
 * Stores a RouteCandidate in Realm, keyed by transportation plan number, with its content ids held
 * as a list of StorableContentId children. create and the model getter convert between the domain
 * Set<String> and that list through the two private extensions.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.RouteCandidate

@RealmClass
open class StorableRouteCandidate : RealmObject(), Storable<RouteCandidate> {
    var content_ids: RealmList<StorableContentId> = RealmList()

    /**
     * Writing another candidate with the same plan number targets the same primary key.
     */
    @PrimaryKey
    var transportation_plan_no: String = ""

    override val model: RouteCandidate
        get() = RouteCandidate(
            transportationPlanNo = this.transportation_plan_no,
            contentIds = this.content_ids.toStringList()
        )

    companion object {
        fun create(model: RouteCandidate): StorableRouteCandidate {
            return StorableRouteCandidate().apply {
                this.transportation_plan_no = model.transportationPlanNo
                this.content_ids = model.contentIds.toRealmList()
            }
        }

        // toSet drops duplicate ids and keeps first-seen order, so a list of a, b, a reads back as
        // {a, b}.
        private fun RealmList<StorableContentId>.toStringList(): Set<String> =
            map { it.content_id }.toSet()

        // Creates one new child per id, with the children following the set's iteration order.
        private fun Set<String>.toRealmList(): RealmList<StorableContentId> =
            RealmList<StorableContentId>().also { list ->
                forEach { s ->
                    list.add(StorableContentId().apply {
                        this.content_id = s
                    })
                }
            }
    }
}
