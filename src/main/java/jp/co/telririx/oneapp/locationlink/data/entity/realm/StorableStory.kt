/*
 * Maps between the domain Story and a Realm-persisted object. model builds a new Story from the
 * two stored fields, and create copies a Story's fields into a fresh, unmanaged StorableStory.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.Story

/**
 * [Story]のRealmモデル
 */
@RealmClass
open class StorableStory : RealmObject(), Storable<Story> {

    /**
     * Both fields are nullable and default to null, so a Story read back may carry null in either
     * position.
     */
    var StoryId: String? = null
    var TransportationPlanNo: String? = null

    /**
     * DomainModelを取得
     *
     * RealmモデルからStoryを取得します
     *
     * @return [Story]
     */
    override val model: Story get()
        = Story(this.StoryId, this.TransportationPlanNo)

    companion object {

        /**
         * StorableStoryを作成
         *
         * [Story]からRealmモデル[StorableStory]を作成します。
         *
         * @param model [Story]
         * @return StorableStory
         */
        fun create(model: Story): StorableStory {
            return StorableStory().apply {
                this.StoryId = model.storyId
                this.TransportationPlanNo = model.transportationPlanNo
            }
        }

    }

}
