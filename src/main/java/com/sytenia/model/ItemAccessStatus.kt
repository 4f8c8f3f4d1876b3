/*
 * Enumerates five access states for an item; only the names are defined here.
 */
package com.sytenia.model

enum class ItemAccessStatus {
    paymentRequired,
    premiumRequired,
    adWatchRequired,
    codeRequired,
    configurable;
}
