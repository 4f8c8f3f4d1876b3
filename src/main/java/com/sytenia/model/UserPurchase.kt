/*
 * Holds one purchase record and turns its purchaseTime, epoch milliseconds stored as text, into a
 * Date.
 */
package com.sytenia.model

import java.util.Date

data class UserPurchase(
    private val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val purchaseTime: String,
    var obfuscatedAccountId: String?
) {
    fun getPurchaseDate(): Date {
        return Date(purchaseTime.toLong())
    }
}
