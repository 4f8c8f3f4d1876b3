/*
 * Passes pathRef.a, the index and "/" to StringFormatter, then shows the resulting message in a
 * timed dialog.
 */
package app.launch

import android.content.Context
import app.strings.MessageDialogHelper
import app.text.StringFormatter
import kotlin.jvm.internal.M_2

internal suspend fun displayNoticeLateJob(context: Context, pathRef: M_2, index: Int) {
    val message = StringFormatter.format(pathRef.a, index, "/")
    MessageDialogHelper.showTimedDialog(context, message)
}
