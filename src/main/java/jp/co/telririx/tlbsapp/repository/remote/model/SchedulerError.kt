/*
 * Contract for result types that report whether they are an error.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

interface SchedulerError {
    fun isError(): Boolean
}
