package widgetconfig

import android.view.View
import app.widget.dialog.IconInfoFragment
import com.sytenia.widget.IconAppWidgetConfigureActivity

/**
 * Buttons of the icon widget's configure screen by [kind]: 0 closes the screen (the host gets the
 * canceled result), any other the help sheet about icon widgets.
 */
class IconConfigureClickListener(
    private val activity: IconAppWidgetConfigureActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.finish()
            else -> IconInfoFragment().show(activity.supportFragmentManager, IconAppWidgetConfigureActivity::class.java.name)
        }
    }
}
