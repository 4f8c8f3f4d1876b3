package app.startup

import app.core.ValueHandler
import app.widget4.WidgetStore
import callbacks.ResultCallback
import com.google.firebase.storage.StorageMetadata
import com.sytenia.entity.TimeFormatType

/**
 * One callback class for several call sites; the kind says which one. It serves as a plain
 * function, a [ResultCallback] (dialog buttons, HTTP client configuration) and a [ValueHandler].
 *
 * Kinds: 0 the secure-key result (nothing more to do), 10 a bitmap task stage, 11 the 24/12-hour
 * switch of the widget design dialog, 12 the delayed reset, 13 the share button, 14 and 15 dialog
 * buttons that only close their dialog, 19 the metadata of an uploaded PNG, 22 and 23 the HTTP
 * client's default plugin and engine configuration (nothing to change).
 */
class ActionEvent(val kind: Int) : ResultCallback, ValueHandler {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            11 -> {
                // Index 0 is 24-hour and 1 is 12-hour, the order the control's items were given in.
                WidgetStore.options.timeFormat =
                    if (value == 1) TimeFormatType.HOUR_12 else TimeFormatType.HOUR_24
            }
            19 -> {
                (value as StorageMetadata.Builder).setContentType("image/png")
            }
            else -> Unit
        }
        return Unit
    }
}
