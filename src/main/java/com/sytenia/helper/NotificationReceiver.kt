package com.sytenia.helper

import logging.LoggerHolder
import app.actions.NotificationIconTarget
import app.ui.getAppString
import app.ui.normalizeImageUrl
import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.sytenia.R

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        private const val CHANNEL_ID = "local_push_channel"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra("title") ?: ""
        val body = intent.getStringExtra("body") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        // Left nullable: null and empty both mean no image.
        val imageUrl = intent.getStringExtra("imageURL")
        // Its hash is the notification id, so reusing an identifier replaces the earlier
        // notification, and every notification without one shares the id from "default_id".
        val identifier = intent.getStringExtra("identifier") ?: "default_id"

        // If the title or the body is empty, skip showing the notification.
        if (title.isEmpty() || body.isEmpty()) {
            return
        }

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // Created only once; after that the app can no longer raise or lower this channel's
        // importance.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val channelName = getAppString(R.string.local_push_channel_name)
            val descriptionText = getAppString(R.string.local_push_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(CHANNEL_ID, channelName, importance).apply {
                    description = descriptionText
                }
            notificationManager.createNotificationChannel(channel)
        }

        // Create the notification builder.
        val builder =
            NotificationCompat
                .Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                // Ensure you have an appropriate icon in your resources.
                .setSmallIcon(R.drawable.target_cart)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Set the action if a URL is provided.
        if (url.isNotEmpty()) {
            val intentAction = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // Ensure the activity launches as a new task and brings any existing instance to the foreground.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            val pendingIntent = PendingIntent.getActivity(
                context,
                identifier.hashCode(),
                intentAction,
                // Use FLAG_IMMUTABLE for security on Android 12+ and update current data.
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(pendingIntent)
        }
        LoggerHolder.logger.log()
        // On Android 13 (API level 33) and above, check POST_NOTIFICATIONS permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without this permission nothing is posted; the notification is dropped and only
            // logged.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Consider requesting the permission via a UI flow in your Activity/Fragment.
                LoggerHolder.logger.log()
                return
            }
        }

        // If notifications are disabled at the system level for this app, exit.
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            LoggerHolder.logger.log()
            return
        }

        // If an image URL is provided, try to load it.
        if (!imageUrl.isNullOrEmpty()) {
            val normalizeImageUrl = imageUrl.normalizeImageUrl()
            // Loads asynchronously, so the target gets the builder, manager and identifier to
            // finish the work later; it receives the raw URL, not the normalized one.
            Glide.with(context).asBitmap().load(normalizeImageUrl)
                .into(NotificationIconTarget(builder, imageUrl, context, notificationManagerCompat, identifier))
            return // Return here as the target will handle showing the notification.
        }

        // Show the notification immediately if there's no image to load.
        notificationManagerCompat.notify(identifier.hashCode(), builder.build())
        LoggerHolder.logger.log()
    }
}
