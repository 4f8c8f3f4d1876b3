package com.sytenia.start

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Robolectric registers no manifest receivers when it reads the app from its binary resource apk. The
 * system hands a broadcast to every manifest receiver whose intent-filter matches it; [deliver] does
 * the same, resolving the intent through the package manager (the manifest's receivers and filters).
 */
object ManifestReceivers {
    fun deliver(context: Context, intent: Intent) =
        context.packageManager.queryBroadcastReceivers(intent, 0).forEach {
            (Class.forName(it.activityInfo.name).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context, intent)
        }
}
