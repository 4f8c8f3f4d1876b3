/*
 * Handles dialog callbacks for the create-iconset screen, with the behavior picked by the action
 * code given at construction. Codes 0 and 1 serve the leave-confirmation dialog: 0 finishes the
 * activity and 1 reloads icon bitmaps. Code 2 builds an image-picker dialog that shows the given
 * images in a four-column grid, with its confirm button wired to a listener that receives the
 * dialog, the activity and the binding.
 */
package com.sytenia.ui.create

import android.view.LayoutInflater
import dialog.AlertDialogBuilder
import app.binding.DialogImagePickerBinding
import app.dialog2.DialogAction
import app.reminder.ActionClickListener

class CreateIconsetDialogHandler(
    @JvmField val activity: CreateIconsetActivity,
    @JvmField val action: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // The cast throws ClassCastException for any other value type, before the activity
                // is finished.
                value as DialogAction
                activity.finish()
            }

            1 -> {
                value as DialogAction
                activity.loadIconBitmaps()
            }

            2 -> {
                val images = value as List<*>
                AlertDialogBuilder(activity).apply {
                    val binding = DialogImagePickerBinding.inflate(
                        LayoutInflater.from(activity)
                    )
                    setView(binding.root)
                    // The dialog is created before the confirm listener is built so that the
                    // listener can be given this dialog instance.
                    val dialog = create()
                    binding.imageGrid.apply {
                        adapter = IconsetAdapter(activity, images)
                        // Each column takes a quarter of the grid's layout width; for example, a
                        // width of 800 px gives 200 px columns.
                        val columnWidth = layoutParams.width / 4
                        numColumns = 4
                        setColumnWidth(columnWidth)
                    }
                    binding.confirmButton.setOnClickListener(
                        ActionClickListener(
                            dialog,
                            activity,
                            binding,
                            2
                        )
                    )
                    dialog.show()
                }
            }

            else -> {
                // Any other code only casts the value to Int, which throws if the value is not an
                // Int.
                value as Int
            }
        }
    }
}
