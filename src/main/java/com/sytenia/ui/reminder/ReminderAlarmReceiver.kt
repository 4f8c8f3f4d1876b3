/*
 * Handles a broadcast carrying a "reminderId" extra: it loads that reminder from the database and
 * posts a high-priority alarm notification for it. A notification channel named after the reminder
 * id is created before each post. Tapping the notification opens MainReminderActivity with the
 * same id and "from" set to "Notification", which makes that activity show the reminder in a
 * dialog. The reminder id also serves as the PendingIntent request code and the notification id,
 * so a repeat alarm for the same reminder replaces its earlier notification.
 */
package com.sytenia.ui.reminder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import logging.LoggerHolder
import app.logging2.CodecCallbacks
import app.reminder.Reminder
import app.reminder.ReminderDbHelper
import app.ui.WidgetUtils
import com.sytenia.R

class ReminderAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        LoggerHolder.logger
        CodecCallbacks.logE("onReceive called")

        // A null intent does nothing, and no notification is posted.
        intent?.let {

            // 🔹 Reminder ID ko receive karein (Long type)
            val reminderId: Long = it.getLongExtra("reminderId", 0)

            // 🔹 Database se reminder lein
            val reminderDatabaseHandler = ReminderDbHelper(context)
            // onReceive runs on the main thread, so this lookup runs synchronously there.
            val reminder: Reminder = reminderDatabaseHandler.findById(reminderId)

            // 🔔 Notification show karein
            showAlarmNotification(context, reminder)
        }
    }

    private fun showAlarmNotification(context: Context, reminder: Reminder) {
        CodecCallbacks.logE("showAlarmNotification called")

        // Each reminder gets its own channel; for example, id 42 gives channel "42". Creating a
        // channel that already exists does not reset its importance, so settings the user changed
        // for it are kept.
        val channelId = reminder.id.toInt().toString()
        val channelName = "Reminder Notification Channel"

        // ✅ Create Notification Channel
        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Channel for reminder notifications"
            enableVibration(true)
            enableLights(true)
            setShowBadge(true)
        }

        // Register the channel with the system
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // If the manager is null, the channel is not created and the builder below still runs.
        notificationManager?.createNotificationChannel(channel)

        // 🔔 Notification content
        val title = "✅" + WidgetUtils.getAppString(R.string.Alarm_reminder) + "：" + reminder.title
        val textContent: String = reminder.description

        // ✅ Build the notification
        val builder = NotificationCompat.Builder(context, reminder.id.toString())
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(textContent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setCategory(NotificationCompat.CATEGORY_ALARM)

        // 📲 Notification click → open MainReminderActivity
        val intent = Intent(context, MainReminderActivity::class.java).apply {
            // If a MainReminderActivity is already in the task, the activities above it are
            // finished.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("reminderId", reminder.id)
            putExtra("from", "Notification")
        }

        // The reminder id as request code keeps a separate PendingIntent for each reminder.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and FLAG_IMMUTABLE is
        // needed to state mutability on recent Android versions.
        val pendingIntent = PendingIntent.getActivity(
            context,
            reminder.id.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(pendingIntent)

        // 🔔 Build and post the notification
        val notification: Notification = builder.build()
        val poster = NotificationManagerCompat.from(context)
        // Posting again with the same id replaces the reminder's visible notification instead of
        // adding a second one.
        poster.notify(reminder.id.toInt(), notification)
    }
}
