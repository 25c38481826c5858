/*
 * Stores route candidates keyed by transportation_plan_no and exposes the content IDs of a
 * candidate. addRouteCandidate writes one candidate in a transaction.
 * getContentIdsForRouteCandidate reads the first candidate for a plan number. delete clears all
 * candidates together with all StorableContentId rows.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate
import jp.co.telririx.oneapp.locationlink.domain.model.RouteCandidate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class RouteCandidateRepository {
    private val dataSource = RealmDataSource<StorableRouteCandidate>()

    val TAG: String
        get() = "RouteCandidateRepository"

    /**
     * The elvis applies to the result of use, so this returns an empty set both when no candidate
     * matches and when its model has null contentIds.
     */
    fun getContentIdsForRouteCandidate(transportationPlanNo: String): Set<String> {
        return dataSource.realmInstance.use { realm ->
            val routeCandidate = realm
                .where(StorableRouteCandidate::class.java)
                .equalTo(
                    "transportation_plan_no",
                    transportationPlanNo
                )
                .findFirst()
            routeCandidate?.model?.contentIds
        } ?: setOf()
    }

    fun addRouteCandidate(item: RouteCandidate) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                realm.insertOrUpdate(StorableRouteCandidate.create(item))
            }
        }
    }

    /**
     * Empties both tables in one transaction, so if either delete throws, neither table changes.
     * Every StorableContentId row is removed, not only those reached through a candidate.
     */
    fun delete() {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val targets = realm
                    .where(StorableRouteCandidate::class.java)
                    .findAll()
                val targetContentId = realm
                    .where(StorableContentId::class.java)
                    .findAll()
                targets?.deleteAllFromRealm()
                targetContentId?.deleteAllFromRealm()

                LogUtil.d(TAG, "候補ルート削除")
            }
        }
    }
}
