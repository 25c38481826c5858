package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

/**
 * Marker interface for API responses whose errors are license errors.
 */
sealed interface LicenseError
