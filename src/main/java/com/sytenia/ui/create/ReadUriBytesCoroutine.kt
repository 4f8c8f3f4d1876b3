/*
 * Decodes a bitmap from a content URI through the activity's content resolver.
 */
package com.sytenia.ui.create

import android.net.Uri
import app.ui.decodeBitmapFromUri

suspend fun readUriBytesCoroutine(uri: Uri, activity: EditWidgetActivity) =
    decodeBitmapFromUri(activity.contentResolver, uri)
