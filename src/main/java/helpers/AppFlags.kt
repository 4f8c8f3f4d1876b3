package helpers

import app.constants.AspectRatio
import app.widget4.AppState

/**
 * Process-wide launch flags (what MainActivity should open next) and the signed-in user's
 * profile as restored from local storage.
 */
object AppFlags {

    /** The user's profile fields, restored by MainActivity from the saved prefs. */
    object user {
        var uid: String = ""
        var userName: String = ""
        var userBiography: String = ""
        var userCode: String = ""
        var userUrl: String = ""
        var userImage: String = ""
        var userViews: Int = 0
        var userFavorites: Int = 0
        var userDownloads: Int = 0
        var userItems: Int = 0
        var groupUserName: String = ""
        var groupUserImage: String = ""
        var isPartner: Boolean = false
        var isCreator: Boolean = false
        var forceVip: Boolean = false
        var userList: List<String> = emptyList()
    }

    @JvmField var openSelect: Boolean = false
    @JvmField var openWallpaper: Boolean = false
    @JvmField var openWallpaperWidget: Boolean = false
    /** The group-open request; openPendingGroup reads it as AppState.groupPending. */
    var openGroup: Boolean
        get() = AppState.groupPending
        set(value) {
            AppState.groupPending = value
        }
    @JvmField var openNotifications: Boolean = false
    /** Set by a tapped push; handlePending reads it as AppState.pushDataPending. */
    var openedFromPush: Boolean
        get() = AppState.pushDataPending
        set(value) {
            AppState.pushDataPending = value
        }
    @JvmField var checkReviewOnLaunch: Boolean = false
    @JvmField var justPurchased: Boolean = false

    val instance: AppFlags
        get() = this

    /** The group display image the group editor last stored (pref "group_display_image"). */
    fun currentValue(): String = app.prefs.PrefsUtils.readStringPref("group_display_image")

    /** The codes and items the user has unlocked without buying them (rewards and codes). */
    fun unlockedCodes(): List<String> = AppState.currentUser.rewards

    /** The screen size in pixels; the same value AppState keeps. */
    var screenSize: AspectRatio
        get() = AppState.screenSize
        set(value) {
            AppState.screenSize = value
        }
}
