package data

import com.bumptech.glide.c_2

/** The user's subscription state as the invite screen asks for it. */
object SubscriptionWrapper {
    /** True when a premium purchase has been recorded. */
    suspend fun hasVipAccess(): Boolean = c_2.F()
}
