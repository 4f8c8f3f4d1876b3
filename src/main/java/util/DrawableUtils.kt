package util

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.widget4.BitmapCache

/** The app's decoded-image cache (cleared on logout) and the nav controller of a fragment. */
object DrawableUtils {

    fun getInstance(): DrawableUtils = this

    /** Drops every decoded design image held in memory. */
    fun clear() {
        synchronized(BitmapCache.lock) {
            BitmapCache.cache.evictAll()
        }
    }

    fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
}
