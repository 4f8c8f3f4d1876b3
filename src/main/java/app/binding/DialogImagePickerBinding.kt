package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.GridView
import com.sytenia.R

/** The views of the icon-set image picker dialog: the image grid and its confirm button. */
class DialogImagePickerBinding(val root: View, val imageGrid: GridView, val confirmButton: Button) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogImagePickerBinding {
            val root = inflater.inflate(R.layout.dialog_image_picker_grid, null, false)
            return DialogImagePickerBinding(
                root,
                root.findViewById(R.id.p3as2_image_picker_grid),
                root.findViewById(R.id.p3as2_image_picker_confirm),
            )
        }
    }
}
