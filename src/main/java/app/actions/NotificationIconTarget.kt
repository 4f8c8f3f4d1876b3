/*
 * Receives a Glide bitmap load and turns it into a notification, in one of two ways chosen by the
 * constructor used. The first constructor hands the image, title, message and remote message data
 * to the messaging service, which builds and shows the notification itself. The second attaches
 * the image as a big picture to a prepared builder and posts it under an id derived from the
 * notification key. If the load fails, it posts without the picture.
 */
package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.RemoteMessage
import logging.LoggerHolder
import com.sytenia.util.MyFirebaseMessagingService

/**
 * Serves two roles picked by kind, with the four fields reused. Kind 0 holds service, title,
 * message and remote message. Kind 1 holds builder, context, manager and notification key.
 */
class NotificationIconTarget private constructor(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val fourth: Any
) : CustomTarget<Bitmap>() {

    constructor(
        service: MyFirebaseMessagingService,
        title: String,
        message: String,
        remoteMessage: RemoteMessage
    ) : this(0, service, title, message, remoteMessage)

    constructor(
        builder: NotificationCompat.Builder,
        title: String,
        context: Context,
        manager: NotificationManagerCompat,
        notificationKey: String
    ) : this(1, builder, context, manager, notificationKey)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        when (kind) {
            0 -> {
                val bitmap = resource as Bitmap
                val service = first as MyFirebaseMessagingService
                val title = second as String
                val message = third as String
                val data = (fourth as RemoteMessage).data
                service.showNotification(title, message, bitmap, data)
            }
            else -> {
                val bitmap = resource as Bitmap
                val builder = first as NotificationCompat.Builder
                // The big picture fills the expanded layout, and bigLargeIcon(null) hides the
                // large icon while the notification is expanded.
                val style = NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?)
                builder.setStyle(style)
                LoggerHolder.instance.relayFourth()

                // Posts only when the POST_NOTIFICATIONS check returns 0, the granted value;
                // otherwise nothing is posted.
                if (V0.a_2.checkSelfPermission(second as Context, android.Manifest.permission.POST_NOTIFICATIONS) == 0) {
                    val manager = third as NotificationManagerCompat
                    // The id is the key's hashCode, so a second post with the same key replaces
                    // the first; for example "abc" always maps to 96354.
                    val id = (fourth as String).hashCode()
                    manager.notify(id, builder.build())
                    LoggerHolder.instance.relayFourth()
                }
            }
        }
    }

    /**
     * Only the second role recovers from a failed load, posting the builder as it stands; the
     * first role shows nothing.
     */
    override fun onLoadFailed(drawable: Drawable?) {
        when (kind) {
            1 -> {
                LoggerHolder.instance.relayFourth()
                if (V0.a_2.checkSelfPermission(second as Context, android.Manifest.permission.POST_NOTIFICATIONS) == 0) {
                    val manager = third as NotificationManagerCompat
                    val id = (fourth as String).hashCode()
                    manager.notify(id, (first as NotificationCompat.Builder).build())
                    LoggerHolder.instance.relayFourth()
                }
            }
            else -> return
        }
    }

    override fun onLoadCleared(drawable: Drawable?) {
        // No-op
    }

    private fun setPlaceholder(drawable: Drawable) {
        // No-op
    }

    private fun clearPlaceholder(drawable: Drawable) {
        // No-op
    }
}
