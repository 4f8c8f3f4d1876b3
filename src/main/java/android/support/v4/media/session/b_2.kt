package android.support.v4.media.session

import android.content.Context
import android.content.Intent
import app.constants.Constants
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import app.ui.mixed.SaveBitmapCallback
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/** App-wide helpers: the application context and intent checks. */
object b_2 {
    /** The application context (the MyApp instance). */
    @JvmStatic
    fun appContext(): Context = MyApp.instance

    /** The app's API client, which turns endpoints into addresses. */
    @JvmStatic
    fun apiClient(): common.ApiClient = common.ApiClient

    /** True when [intent] was opened from a link, i.e. it carries a data URI. */
    @JvmStatic
    fun isLinkIntent(intent: Intent?): Boolean = intent?.data != null

    /** True on a large screen (smallest width of 600dp or more), where lists show two items a run. */
    @JvmStatic
    fun isLargeScreen(): Boolean = appContext().resources.configuration.smallestScreenWidthDp >= 600

    /** Equality of two values, nulls included. */
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b

    /**
     * Refreshes the group [groupId] a group widget shows: reads the group document, saves its
     * background and avatar images, updated time and owner uid under the group keys, then runs
     * [onDone] once every download has finished (also when the read fails or finds nothing).
     */
    @JvmStatic
    fun refreshGroup(context: Context, groupId: String, onDone: () -> Unit) {
        FirebaseFirestore.getInstance().collection("groups").document(groupId).get()
            .addOnCompleteListener { task ->
                val data = if (task.isSuccessful) task.result?.data else null
                if (data == null) {
                    onDone()
                    return@addOnCompleteListener
                }
                val group = GroupListEntity(data, groupId)
                val pending = AtomicInteger(1)
                val finish: (Boolean) -> Unit = { if (pending.decrementAndGet() == 0) onDone() }
                if (group.image.isNotEmpty()) {
                    pending.incrementAndGet()
                    WidgetUtils.loadImageWithCallback(context, group.image, SaveBitmapCallback(0, finish, Constants.GROUP_IMAGE_KEY + groupId))
                }
                if (group.avatar.isNotEmpty()) {
                    pending.incrementAndGet()
                    WidgetUtils.loadImageWithCallback(context, group.avatar, SaveBitmapCallback(0, finish, Constants.GROUP_AVATAR_KEY + groupId))
                }
                PrefsUtils.writeDatePref(group.updatedAt ?: Date(), Constants.GROUP_UPDATED_AT_KEY + groupId)
                PrefsUtils.writeStringPref(group.uid, Constants.GROUP_OWNER_UID_KEY + groupId)
                finish(true)
            }
    }

    // Plain music layout metrics; every size is in the unit of [scale] (the shorter widget side).

    /** Record/art size of the plain music layout: 62% of the scale, at least 1. */
    @JvmStatic
    fun musicArtSize(scale: Float): Float = (scale * 0.62f).coerceAtLeast(1f)

    /** Horizontal offset that centres the square music cell of [scale] in [width], never negative. */
    @JvmStatic
    fun musicCellOffsetX(width: Float, scale: Float): Float = ((width - scale) * 0.5f).coerceAtLeast(0f)

    /** Vertical offset of the record container: 3% of the scale. */
    @JvmStatic
    fun musicRecordOffsetY(scale: Float): Float = scale * 0.03f

    /** Horizontal offset of the title/artist text: 5% of the scale. */
    @JvmStatic
    fun musicTextOffsetX(scale: Float): Float = scale * 0.05f

    /** Gap above the title line: 2% of the scale. */
    @JvmStatic
    fun musicTitleGap(scale: Float): Float = scale * 0.02f

    /** Gap above the artist line: 3% of the scale. */
    @JvmStatic
    fun musicArtistGap(scale: Float): Float = scale * 0.03f

    /** Vertical offset of the play controls: 4% of the scale. */
    @JvmStatic
    fun musicControlsOffsetY(scale: Float): Float = scale * 0.04f

    /** Spacing between the play buttons: 4% of the scale. */
    @JvmStatic
    fun musicButtonSpacing(scale: Float): Float = scale * 0.04f

    /** Gap under the artist line in dp: 1% of [scalePx], converted through [density]. */
    @JvmStatic
    fun musicArtistBottomGapDp(scalePx: Float, density: Float): Float = scalePx * 0.01f / density
}
