/*
 * Base result of a location-link use case, written to a Bundle as a fixed category, a result
 * string and an optional message.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.output

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

open class CommonOutput(
    open val result:    Result,
    open val message:   String?,
) : UseCaseOutput
{
    // The Bundle stores the lowercase value string, not the enum constant name.
    enum class Result(override val value: String) : StringEnum
    {
        Success ("success"),
        Fail    ("fail"),
    }

    private val category: String = "LOCLINK"

    override fun toBundle(): Bundle
    {
        return Bundle().apply {
            putString("category", category)
            putString("result",   result.value)
            putString("message",  message)
        }
    }
}
