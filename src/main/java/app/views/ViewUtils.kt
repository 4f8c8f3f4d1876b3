package app.views

import android.widget.TextView
import com.sytenia.ui.group.GroupDetailActivity

/** Small view updates that callbacks make on a screen. */
object ViewUtils {
    /** Shows title in the group screen's title label. */
    @JvmStatic
    fun updateTitle(activity: GroupDetailActivity, title: String) {
        (activity.binding.titleText as TextView).text = title
    }
}
