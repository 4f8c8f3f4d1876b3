/*
 * Enumerates twelve search categories and maps some of them to a display title and a search key.
 * Any category without a mapping gets an empty string. The two mappings differ: shop has a title
 * but an empty key, while recommend has a key but an empty title.
 */
package com.sytenia.model

import com.sytenia.R
import constants.SearchKeys
import app.ui.appString

enum class SearchType {
    templates,
    widgets,
    iconsets,
    icons,
    backgrounds,
    lockscreens,
    wallpapers,
    livephotos,
    shop,
    favorites,
    recommend,
    diys;
    
    companion object {
    }

    /**
     * Computed on every read through appString rather than stored; seven categories map to string
     * resources.
     */
    val title: String
        get() {
            return when (this) {
                templates -> appString(R.string.template)
                widgets -> appString(R.string.widget)
                iconsets -> appString(R.string.iconsets)
                wallpapers -> appString(R.string.wallpaper)
                livephotos -> appString(R.string.livephoto)
                icons -> appString(R.string.icon)
                shop -> appString(R.string.shop)
                else -> ""
            }
        }

    /**
     * Computed on every read; seven categories map to SearchKeys constants, the rest to an empty
     * string.
     */
    val key: String
        get() {
            return when (this) {
                templates -> SearchKeys.templates
                widgets -> SearchKeys.widgets
                iconsets -> SearchKeys.iconsets
                wallpapers -> SearchKeys.wallpapers
                livephotos -> SearchKeys.livephotos
                icons -> SearchKeys.icons
                recommend -> SearchKeys.recommend
                else -> ""
            }
        }
}
