/*
 * Decodes the URI's content through the activity's content resolver, giving back whatever
 * WidgetUtils returns.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.net.Uri
import app.ui.WidgetUtils

suspend fun Uri.readUriContent(activity: EditWidgetActivity): Bitmap? =
    WidgetUtils.decodeBitmapFromUri(activity.contentResolver, this)
