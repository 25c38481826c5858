package jp.co.telririx.tlbsapp

import kotlin.Pair
import kotlin.Triple

/**
 * This returns null if any argument is null; for example, safe(1, null) is null.
 */
fun <T1: Any, T2: Any> safe(t1: T1?, t2: T2?): Pair<T1, T2>? =
    if (t1 != null && t2 != null) Pair(t1,t2) else null

fun <T1: Any, T2: Any, T3: Any> safe(t1: T1?, t2: T2?, t3: T3?): Triple<T1, T2, T3>? =
    if (t1 != null && t2 != null && t3 != null) Triple(t1,t2,t3) else null
