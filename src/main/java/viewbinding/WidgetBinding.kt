/*
 * Holds the five views of the action sheet layout so callers reach them without their own lookups.
 * inflate builds the view tree without attaching it to the parent and hands it to bind.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R

/** The views of the action dialog and sheets (layout ui_action_sheet): title, message, the buttons' container and cancel. */
class WidgetBinding(
    val root: LinearLayout,
    val titleText: TextView,
    val messageText: TextView,
    val actionsContainer: LinearLayout,
    val cancelButton: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): WidgetBinding = bind(inflater.inflate(R.layout.ui_action_sheet, parent, false))

        /**
         * The root must be a LinearLayout or the cast fails; the four ids are then looked up under
         * that root.
         */
        @JvmStatic
        fun bind(view: View): WidgetBinding = WidgetBinding(
            view as LinearLayout,
            view.findViewById(R.id.titleText),
            view.findViewById(R.id.messageText),
            view.findViewById(R.id.actionsContainer),
            view.findViewById(R.id.cancelButton),
        )
    }
}
