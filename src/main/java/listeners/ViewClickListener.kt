package listeners

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.widget.dialog.IconInfoFragment

/** A click listener chosen by kind; 5 is the icon picker's info button, which explains icons. */
class ViewClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val activity = view.context as? FragmentActivity ?: return
                IconInfoFragment().show(activity.supportFragmentManager, IconInfoFragment::class.java.name)
            }
        }
    }
}
