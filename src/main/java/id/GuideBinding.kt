package id

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

/**
 * The views of a guide layout, with the layout's tag: 8 is the editor's last-modified row (its
 * button), 9 is the guide screen (its white background and the recommendation list).
 */
class GuideBinding private constructor(
    val root: ConstraintLayout,
    val tag: Int,
    private val buttonView: MaterialButton?,
    private val backgroundView: View?,
    private val listView: RecyclerView?,
) {
    /** Tag 8: the row with its button. */
    constructor(tag: Int, root: ConstraintLayout, button: MaterialButton) : this(root, tag, button, null, null)

    /** Tag 9: the guide screen with its background and list. */
    constructor(root: ConstraintLayout, background: View, recyclerView: RecyclerView, tag: Int) :
        this(root, tag, null, background, recyclerView)

    val button: MaterialButton
        get() = buttonView ?: throw IllegalStateException("No button in this layout (tag $tag)")

    val background: View
        get() = backgroundView ?: throw IllegalStateException("No background in this layout (tag $tag)")

    val recyclerView: RecyclerView
        get() = listView ?: throw IllegalStateException("No list in this layout (tag $tag)")
}
