/*
 * Conveys how route guidance ended, parsed from the guide_end_type Bundle key.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

data class NoticeEndGuidanceInput(
    val guideEndType: GuideEndType,
) : UseCaseInput {
    /**
     * A value other than arrival or cancel, or an absent key, throws.
     */
    constructor(bundle: Bundle) : this(
        guideEndType = GuideEndType.entries.firstOrNull { it.value == bundle.getString("guide_end_type") }!!,
    )

    enum class GuideEndType(override val value: String) : StringEnum {
        Arrival("arrival"),
        Cancel("cancel")
    }
}
