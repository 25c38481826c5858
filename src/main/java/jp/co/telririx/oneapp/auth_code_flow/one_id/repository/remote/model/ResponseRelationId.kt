/*
 * Models a JSON reply that lists linked IDs, each of which is turned into a RelationIdKind.
 * getRelationIdList asks every acquisition_result entry for its kind and keeps only the non-null
 * ones. hasRelationId only tests whether that list is empty. One group also parses its
 * attribute_info string as nested JSON, so a parse failure can raise IOException from both public
 * methods.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

data class ResponseRelationId(
    @Json(name = "data") val data: AttributesResponse
) : LicenseError {

    @Throws(IOException::class)
    fun getRelationIdList(): List<RelationIdKind> {
        val result = mutableListOf<RelationIdKind>()

        // Entries with a null or unlisted group_name map to null and are skipped, so the list may
        // be shorter than acquisition_result, or empty.
        data.acquisition_result.forEach {
            it.relationIdKind()?.let { relationIdKind ->
                result.add(relationIdKind)
            }
        }

        return result
    }

    /**
     * Builds the whole list just to test it, so any nested parse error propagates here too.
     */
    @Throws(IOException::class)
    fun hasRelationId(): Boolean = getRelationIdList().isNotEmpty()

    data class AttributesResponse(
        @Json(name = "acquisition_result") val acquisition_result: List<AttributesResult>
    ) {
        data class AttributesResult(
            @Json(name = "relation_id") val relation_id: String,
            @Json(name = "group_name") val group_name: String?,
            @Json(name = "attribute_info") val attribute_info: String?,
            @Json(name = "link_info_regist_at") val link_info_regist_at: String?
        ) {
            @Throws(IOException::class)
            private fun getAttributeInfo(): AttributesInfo? {
                if (attribute_info != null) {
                    // A new Moshi with the Kotlin reflection adapter is built on each call;
                    // malformed attribute_info JSON surfaces as IOException.
                    val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                    return moshi.adapter(AttributesInfo::class.java).fromJson(attribute_info)
                }
                return null
            }

            @Throws(IOException::class)
            fun relationIdKind(): RelationIdKind? = when (group_name) {
                GroupName.tConnect.value -> {
                    RelationIdKind.userId(relation_id)
                }
                GroupName.lexusOwnersCard.value,
                GroupName.lexusServiceCard.value,
                GroupName.glinkLite.value -> {
                    RelationIdKind.cardId(relation_id)
                }
                GroupName.gBook.value -> {
                    // A gb-type of "13GB" yields userId. A null attribute_info, or any other type,
                    // falls back to gbookId.
                    if (getAttributeInfo()?.isGbook13() == true) {
                        RelationIdKind.userId(relation_id)
                    } else {
                        RelationIdKind.gbookId(relation_id)
                    }
                }
                GroupName.subaru.value -> {
                    RelationIdKind.subaruId(relation_id)
                }
                else -> null
            }

            /**
             * Each value must equal group_name exactly, since matching is a case-sensitive string
             * comparison.
             */
            enum class GroupName(val value: String) {
                tConnect("T-CONNECT"), // user_id
                lexusOwnersCard("LEXUS_OWNERS_CARD"), // card_id
                lexusServiceCard("LEXUS_SERVICE_CARD"), // card_id
                glinkLite("G-LINK_LITE"), // card_id
                gBook("G-BOOK"),
                subaru("SUBARU")
            }

            data class AttributesInfo(
                @Json(name = "gb-type") val gb_type: String
            ) {
                enum class GbookType(val value: String) {
                    gbook13("13GB")
                }

                fun isGbook13(): Boolean = gb_type == GbookType.gbook13.value
            }
        }
    }
}
