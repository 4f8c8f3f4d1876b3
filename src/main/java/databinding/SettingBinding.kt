package databinding

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The settings page's kept views: the root, the contact and location cells and the list of rows. */
class SettingBinding(
    val root: ConstraintLayout,
    val cellContact: View,
    val cellLocation: LinearLayout,
    val recyclerView: RecyclerView,
)
