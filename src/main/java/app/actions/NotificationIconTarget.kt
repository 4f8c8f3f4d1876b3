package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.IconCompat
import app.logging.LoggerHolder
import com.sytenia.util.MyFirebaseMessagingService
import kotlin.jvm.internal.O_2

/**
 * Serves two roles picked by kind, with the four fields reused. Kind 0 holds service, title ref,
 * message ref and remote message. Kind 1 holds builder, context, manager and notification key.
 */
class NotificationIconTarget private constructor(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val fourth: Any
) : L4.b_2() {

    constructor(
        service: MyFirebaseMessagingService,
        titleRef: O_2,
        messageRef: O_2,
        remoteMessage: S9.u_2
    ) : this(0, service, titleRef, messageRef, remoteMessage)

    /**
     * The title is not stored. It is dropped here.
     */
    constructor(
        builder: U0.q_2,
        title: String,
        context: Context,
        manager: U0.v_2,
        notificationKey: String
    ) : this(1, builder, context, manager, notificationKey)

    override fun a(resource: Any, transition: M4.c_2?) {
        when (kind) {
            0 -> {
                val bitmap = resource as Bitmap
                val service = first as MyFirebaseMessagingService
                // Title and message are read from the refs when the bitmap arrives, not when the
                // target is built.
                val title = (second as O_2).a as String?
                val message = (third as O_2).a as String?
                val data = (fourth as S9.u_2).data
                service.showNotification(title, message, bitmap, data)
            }
            else -> {
                val bitmap = resource as Bitmap
                val builder = first as U0.q_2
                val style = U0.k(5, false)
                style.c = IconCompat.a(bitmap)
                style.d = null
                style.e = true
                // The loaded bitmap goes onto the style before the style is applied to the
                // builder, so the posted notification carries the picture.
                builder.e(style)
                LoggerHolder.instance.relayFourth()

                // A result of 0 means permission granted. Without POST_NOTIFICATIONS, nothing is
                // posted and no error is raised.
                if (V0.a_2.checkSelfPermission(second as Context, android.Manifest.permission.POST_NOTIFICATIONS) == 0) {
                    val manager = third as U0.v_2
                    // The id comes from the key's hash, so posting the same key again replaces the
                    // earlier notification. Distinct keys can still collide.
                    val id = (fourth as String).hashCode()
                    manager.a(builder.a(), id)
                    LoggerHolder.instance.relayFourth()
                }
            }
        }
    }

    /**
     * For kind 1 the notification is still posted here, without the picture. Kind 0 posts nothing.
     */
    override fun i(drawable: Drawable?) {
        when (kind) {
            1 -> {
                LoggerHolder.instance.relayFourth()
                if (V0.a_2.checkSelfPermission(second as Context, android.Manifest.permission.POST_NOTIFICATIONS) == 0) {
                    val manager = third as U0.v_2
                    val id = (fourth as String).hashCode()
                    manager.a((first as U0.q_2).a(), id)
                    LoggerHolder.instance.relayFourth()
                }
            }
            else -> return
        }
    }

    override fun f(drawable: Drawable?) {
        // No-op
    }

    private fun setPlaceholder(drawable: Drawable) {
        // No-op
    }

    private fun clearPlaceholder(drawable: Drawable) {
        // No-op
    }
}
