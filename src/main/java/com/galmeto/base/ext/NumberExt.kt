/*
 * Formats coin strings for display and never returns null.
 */
package com.galmeto.base.ext

/** A coin amount for display: 10000 and up in 万 with one decimal, e.g. "12500" -> "1.3万". */
fun String?.coinNumformat(): String {
    // A null string gives "0"; a non-number such as "abc" comes back unchanged, and below 10000
    // the original string is kept, so "9999" stays "9999".
    val number = this?.toDoubleOrNull() ?: return this ?: "0"
    return if (number >= 10000) String.format("%.1f万", number / 10000) else this
}
