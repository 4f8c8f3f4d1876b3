/*
 * Handles incoming push messages in two independent passes and posts a notification for them. The
 * first pass runs on a data payload whose type is group. If its group, image, target and updatedAt
 * fields are all present and the stamp is not older than the one saved for that group, it starts
 * the image and avatar downloads. It then saves the new stamp and target uid under group-suffixed
 * keys and enqueues a SwitchThunk for the group on the same queue. The notification pass takes
 * title and body from the notification object or the data map, then posts at once or first loads
 * the image through Glide. showNotification stores a filtered copy of the data under pushDataKey
 * and posts under one fixed id, and onNewToken saves the refreshed token.
 */
package com.sytenia.util

import app.json.JsonParser
import app.group.actions.ResultCallback
import app.ui.mixed.SaveBitmapCallback
import logging.LoggerHolder
import app.tasks.TaskQueue
import app.constants.Constants
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import app.actions.NotificationIconTarget
import app.widget4.ReminderPrefs
import app.detail.handlers.SwitchThunk
import com.bumptech.glide.Glide
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.model.DynamicHandleType
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Runs the group pass only for non-empty data whose type is group, and every other message
     * falls straight through to the notification pass below.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val logger = LoggerHolder.logger
        logger.relayFourth("From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            logger.relayFourth("Message data payload: ${remoteMessage.data}")
            val dataJson = remoteMessage.data
            logger.relayFourth("Processing data payload")

            // A missing key gives null here, and the check below turns that into a bad-request
            // rejection.
            val type = dataJson["type"] as? String
            if (type == "group") {
                val groupId = dataJson["groupId"] as? String
                val imageUrl = dataJson["image"] as? String
                val targetUid = dataJson["targetUid"] as? String
                val updatedAt = dataJson["updatedAt"] as? String

                // An empty image URL counts as a bad request. The avatar may be absent or empty,
                // and that case is handled later by removing the stored avatar.
                if (groupId != null && imageUrl != null && targetUid != null && imageUrl.isNotEmpty() && updatedAt != null) {
                    // Parse the updatedAt date string
                    val utcTimeZone = TimeZone.getTimeZone("UTC")
                    val groupImageFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    // The stamp is read as UTC wall time, so updatedAt must be sent in UTC with
                    // exactly this pattern. The also block sets the zone on the same formatter
                    // object it returns.
                    val messageFormatTime = groupImageFormatter.also { it.timeZone = utcTimeZone }
                    val messageDate = messageFormatTime.parse(updatedAt)
                    
                    // Get saved timestamp
                    val savedTimestamp = PrefsUtils.readDatePref(Constants.GROUP_UPDATED_AT_KEY + groupId)

                    if (messageDate != null && savedTimestamp != null) {
                        // Only download if the message is not older than the saved timestamp
                        if (messageDate.compareTo(savedTimestamp) < 0 ) {
                            // Only a strictly earlier stamp lands here. A message one second older
                            // than the saved time is rejected, while one equal to it is accepted
                            // and downloads again.
                            logger.relayFourth("Update rejected: Message date $messageDate is older than saved date $savedTimestamp, going for this dataJson $dataJson")
                        } else {
                            // Download and save the new image
                            val latch = TaskQueue(12, false)

                            // start is called once for each download handed to this queue, right
                            // before its load call, so it runs once or twice depending on the
                            // avatar.
                            latch.start()
                            // The main image uses 1 and the avatar 2 as the third argument, each
                            // with its own ResultCallback on the same queue.
                            val imageDownload1 = ResultCallback(imageUrl, latch, 1)
                            WidgetUtils.loadImageWithCallback(this, imageUrl, SaveBitmapCallback(0, imageDownload1, Constants.GROUP_IMAGE_KEY + groupId))

                            val urlJson = dataJson["avatar"] as? String ?: ""
                            val image2Key = Constants.GROUP_AVATAR_KEY + groupId
                            // A missing or empty avatar clears any avatar stored for the group
                            // instead of keeping the old one.
                            if (urlJson.isEmpty()) {
                                PrefsUtils.removePref(image2Key)
                            } else {
                                latch.start()
                                val imageDownload2 = ResultCallback(urlJson, latch, 2)
                                WidgetUtils.loadImageWithCallback(this, urlJson, SaveBitmapCallback(0, imageDownload2, image2Key))
                            }

                            // Save the new timestamp
                            PrefsUtils.writeDatePref(messageDate, Constants.GROUP_UPDATED_AT_KEY + groupId)
                            logger.relayFourth("Updated timestamp for groupId: $groupId to $messageDate")

                            // The target uid is written on every accepted update and overwrites
                            // the previous one for this group.
                            PrefsUtils.writeStringPref(targetUid, Constants.GROUP_TARGET_UID_KEY + groupId)
                            logger.relayFourth("[group][image][save] uid ${targetUid}")

                            // Enqueued last, after every download for this update has been
                            // registered on the queue.
                            latch.enqueue(SwitchThunk(3, this, groupId))
                        }
                    } else {
                        // Reached whenever either stamp is null. This includes a group with no
                        // stamp saved yet, so a stamp must already exist under
                        // GROUP_UPDATED_AT_KEY plus the group id before this pass downloads
                        // anything.
                        logger.relayFourth("Update rejected: Missing date for comparison (message date $messageDate, saved date $savedTimestamp), going for this dataJson $dataJson")
                    }
                }else{
                    logger.relayFourth("Update rejected: bad request, going for this dataJson $dataJson")
                }
            }
        }

        // Also get from the FCM object if available
        var notificationBody = ""
        var notificationTitle = ""
        // The notification image reads the same image data key as the group pass, so a group
        // message also carries its group image into the notification.
        val imageUrl = remoteMessage.data["image"]
        val messageParsed = remoteMessage.notification

        // A notification object wins over data fields, and a message with neither returns without
        // posting. A data-only message lacking the title and body keys still posts, with empty
        // text.
        if (messageParsed != null) {
            notificationBody = messageParsed.body.orEmpty()
            logger.relayFourth(messageParsed.body.orEmpty())
            notificationTitle = messageParsed.title.orEmpty()
        } else if (remoteMessage.data.isNotEmpty()) {
            notificationTitle = remoteMessage.data["notification_title"] ?: ""
            notificationBody = remoteMessage.data["notification_body"] ?: ""
        }else{
            return
        }

        // Without an image the notification is posted at once with no bitmap. Otherwise Glide
        // loads the normalized URL as a Bitmap and hands it, with the title, body and whole
        // message, to NotificationIconTarget.
        if (imageUrl == null) {
            showNotification(notificationTitle, notificationBody, null, remoteMessage.data)
        } else {
            Glide.with(this)
                .asBitmap()
                .load(WidgetUtils.normalizeImageUrl(imageUrl))
                .into(NotificationIconTarget(this, notificationTitle, notificationBody, remoteMessage))
        }
    }

    /**
     * Stores the token under FCM_TOKEN through PrefsUtils, and the widgetclubapp preferences are
     * opened only to check that they exist.
     */
    override fun onNewToken(token: String) {
        val logger = LoggerHolder.logger
        logger.relayFourth("Refreshed token received")
        logger.relayFourth("Saving refreshed token")

        // Save the token to shared preferences
        if (token != null) {
            // Application holder and constants are loaded before the preferences are read
            MyApp.instance
            val context = android.support.v4.media.session.b_2.appContext()
            Constants.items
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                PrefsUtils.writeStringPref(token, "FCM_TOKEN")
            }
        }
    }

    fun showNotification(title: String, body: String, bitmap: Bitmap?, alpha: Map<String, String>) {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP  // Prevents multiple instances
        intent.putExtra("fromPush", true)

        ReminderPrefs.instance
        // Cleared first, so a push whose type does not map to a DynamicHandleType leaves no
        // payload from an earlier push behind.
        PrefsUtils.removePref("pushDataKey")

        // A missing type becomes the text null through toString and is passed on as such.
        val dynamicType = alpha["type"].toString()
        DynamicHandleType.Companion.fromRawValue(dynamicType)?.let {
            // Works on a copy, so the caller's map and the logged alpha keep the original URL.
            val modifiedAlpha = alpha.toMutableMap() as MutableMap<String, String>
            val url = modifiedAlpha["url"]
            if (url != null) {
                // The match is case-sensitive. Both the http and https forms of the share host
                // become the https open host and the rest of the URL is kept, but a URL containing
                // the host without either prefix stays as it is.
                if (url.contains("share.example", ignoreCase = false)) {
                    modifiedAlpha["url"] = url.replace("https://share.example", "https://open.example", ignoreCase = false).replace("http://share.example", "https://open.example", ignoreCase = false)
                }
            }
            PrefsUtils.writeStringPref(JsonParser().toJson(modifiedAlpha), "pushDataKey")
        }

        LoggerHolder.logger.relayFourth("Notification sent to canonical $alpha}")
        // Using the current time as request code keeps each PendingIntent separate instead of
        // returning one made earlier with the same code. FLAG_IMMUTABLE supplies the mutability
        // flag that newer Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            this, System.currentTimeMillis().toInt(), // Unique request code
            intent, PendingIntent.FLAG_IMMUTABLE
        )

        // The same channel id feeds both the builder and the NotificationChannel created below, so
        // the notification lands in that channel.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setDefaults(3)
        notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
        notificationBuilder.setSmallIcon(R.drawable.notification)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)
        notificationBuilder.setLargeIcon(bitmap)
        notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        notificationBuilder.setAutoCancel(true)
        // Default notification sound on the default stream with sonification/notification attributes
        notificationBuilder.setSound(defaultSoundUri)
        notificationBuilder.setContentIntent(pendingIntent)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Created on every post, and re-creating an existing channel keeps the user's settings. It
        // must exist before notify is called for the notification to show on Android 8 and later.
        val channel = NotificationChannel(
            channelId,
            "App Notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        )

        manager.createNotificationChannel(channel)
        // Every post uses the fixed id 0, so a new push replaces the notification still shown
        // instead of adding another.
        manager.notify(id, notificationBuilder.build())

    }

    companion object {
        const val id = 0
    }
}
