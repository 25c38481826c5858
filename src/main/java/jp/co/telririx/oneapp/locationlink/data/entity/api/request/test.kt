/*
 * Declares an empty interface named test that has no members to implement.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

interface test
