package views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sytenia.R

/** One button row of the action dialog and sheets (layout ui_action_item). */
class ActionItemBinding(val root: View, val button: Button) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ActionItemBinding {
            val view = inflater.inflate(R.layout.ui_action_item, parent, false)
            return ActionItemBinding(view, view.findViewById(R.id.button))
        }
    }
}
