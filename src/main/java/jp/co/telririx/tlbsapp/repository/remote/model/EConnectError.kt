/*
 * Empty marker interface: implementers share a common type but gain no members.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

interface EConnectError
{
}
