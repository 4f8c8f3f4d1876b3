/*
 * Lists the three kinds of shop menu: carousel, creator and items.
 */
package com.sytenia.model

/**
 * ショップメニューの種類
 */
enum class ShopMenu {
    carousel, creator, items
}
