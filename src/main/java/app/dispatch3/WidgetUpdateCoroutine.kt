/*
 * Shows a timed dialog whose text joins a shared counter and an index.
 */
package app.dispatch3

import android.content.Context
import app.strings.MessageDialogHelper
import kotlin.jvm.internal.Ref

fun widgetUpdateCoroutine(
    context: Context,
    ref: Ref.IntRef,
    index: Int
) {
    // The counter is read when called, so counter 3 and index 10 give "3/10".
    MessageDialogHelper.instance.showTimedDialog(
        context,
        "${ref.element}/$index"
    )
}
