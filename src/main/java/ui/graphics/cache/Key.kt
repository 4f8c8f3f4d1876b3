/*
 * Identifies a cache entry by theme and Int id, compared by value.
 */
package ui.graphics.cache

import android.content.res.Resources

internal data class Key(val theme: Resources.Theme, val id: Int)
