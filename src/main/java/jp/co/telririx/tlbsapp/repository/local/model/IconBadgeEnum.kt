/*
 * Maps each badge kind to an integer code: None 0, New 1, Sale 2.
 */
package jp.co.telririx.tlbsapp.repository.local.model

enum class IconBadgeEnum(val type: Int) {
    None(0),
    New(1),
    Sale(2);
}
