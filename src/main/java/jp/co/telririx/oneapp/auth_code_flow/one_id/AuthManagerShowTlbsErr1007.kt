/*
 * Shows the 1007 message dialog on the fragment, with no exception attached.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.DialogStrings

internal fun AuthManager.showTlbsErr1007() {
    fragment.showDialog(DialogStrings.TLBS_ERR_MSG_1007.value)
}
