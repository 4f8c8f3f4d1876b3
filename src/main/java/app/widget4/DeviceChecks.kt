package app.widget4

import android.content.Context
import android.os.Build

object DeviceChecks {
    /**
     * The MIUI launcher (Xiaomi, Redmi, POCO) rebuilds a widget's views when it is moved, so a moved music
     * widget has to be drawn again.
     */
    fun isReloadOnMoveDevice(context: Context): Boolean {
        val makers = listOf("xiaomi", "redmi", "poco")
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val brand = Build.BRAND.orEmpty()
        return makers.any { manufacturer.equals(it, ignoreCase = true) || brand.equals(it, ignoreCase = true) }
    }
}
