package core

import android.content.Context

/** Whether the user sees the limited result lists: everyone without the VIP flag. */
object AccessChecker {
    @JvmStatic
    fun isLimited(context: Context): Boolean = !com.bumptech.glide.c_2.F()
}
