/*
 * Use-case input with no fields; instances carry no data.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

class NoticeSetCommonLocationInfoInput : UseCaseInput
