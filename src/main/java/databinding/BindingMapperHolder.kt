package databinding

import android.view.View
import app.binding.PostCardBinding
import app.binding.PostCardCompactBinding
import app.binding.RecordDialogBinding
import com.sytenia.R

/** Finds the binding of a layout's views from an inflated view of it. */
object BindingMapperHolder {
    val mapper = Mapper()

    class Mapper {
        /** The binding of layout [layoutId] whose view is [view]. */
        fun b(layoutId: Int, view: View): Any = when (layoutId) {
            R.layout.record_dialog -> RecordDialogBinding.bind(view)
            R.layout.preview_iconset_dialog_view -> PostCardCompactBinding.bind(view)
            R.layout.preview_template_dialog_view -> PostCardBinding.bind(view)
            R.layout.cancel_reason -> com.sytenia.DataBinderMapperImpl().b(R.layout.set_widget_dialog_view, view)
            else -> throw IllegalArgumentException("No binding for layout " + view.resources.getResourceName(layoutId))
        }
    }
}
