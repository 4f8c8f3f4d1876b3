package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.IconInfoBinding
import com.sytenia.R

/** Inflates a layout and returns the binding of its views (the layouts that have one here). */
object BindingBase {
    @JvmStatic
    fun inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean, bindingComponent: Any?): Any {
        val view = inflater.inflate(layoutId, parent, false)
        if (attachToParent && parent != null) parent.addView(view)
        return when (layoutId) {
            R.layout.icon_info -> IconInfoBinding.bind(view)
            else -> throw IllegalArgumentException("No binding for layout " + view.resources.getResourceName(layoutId))
        }
    }
}
