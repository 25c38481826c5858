/*
 * Contract for use-case results that turn themselves into an Android Bundle.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.output

import android.os.Bundle

interface UseCaseOutput
{
    fun toBundle(): Bundle
}
