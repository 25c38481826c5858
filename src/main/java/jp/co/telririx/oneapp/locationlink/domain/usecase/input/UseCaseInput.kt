/*
 * Marker type for use-case inputs; it declares no members.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

interface UseCaseInput
