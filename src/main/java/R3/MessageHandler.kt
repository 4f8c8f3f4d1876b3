package R3

import android.content.Context
import app.widget4.WidgetStore

/** The last step of a group push: the group's images and keys are saved, so the widgets redraw. */
object MessageHandler {
    @JvmStatic
    fun handleMessage(context: Context, groupId: String) {
        WidgetStore.updateAllWidgets(context)
    }
}
