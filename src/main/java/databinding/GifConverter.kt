package databinding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton

/** The views of MainActivity's layout: root, the action button and its bar, and the bottom navigation. */
class GifConverter(
    val root: ConstraintLayout,
    val actionButton: MaterialButton,
    val actionLayout: LinearLayout,
    val bottomNavigationView: BottomNavigationView,
)
