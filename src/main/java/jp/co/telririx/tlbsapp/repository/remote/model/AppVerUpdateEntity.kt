/*
 * Carries five mutable Boolean flags; being var, callers can change each after construction.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class AppVerUpdateEntity (
    var needAplForceUpdate: Boolean,
    var needAplOptionalUpdate: Boolean,
    var needAgreementTerms: Boolean,
    var needNotificationBatch: Boolean,
    var needPopupVerBatch: Boolean
)
