/*
 * Routes clicks on the create-iconset screen to activity operations, with the behavior picked by
 * the action code given at construction. The codes clear all checks, save when something is
 * checked, forward the click to the action button, confirm before leaving, open the image picker,
 * or reload icon bitmaps. Any other code checks exactly the icons that have a Google Play bundle
 * id. Branches that change check flags then refresh the adapter and the count text, and do nothing
 * when the activity has no adapter.
 */
package com.sytenia.ui.create

import app.ui.adapters.IconAdapter
import app.alert.AlertDialogBuilder as ActionDialog
import android.view.View
import com.google.android.material.button.MaterialButton
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly as ImageMediaType
import androidx.activity.result.PickVisualMediaRequest as getPickMultipleVisualMedia
import app.ui.getAppString
import app.ui.showToastOnMainThread

class CreateIconsetClickListener(
    @JvmField val activity: CreateIconsetActivity,
    @JvmField val action: Int
) : android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.adapter?.let { adapter ->
                    adapter.items.forEach { icon ->
                        icon.check = false
                    }
                    adapter.updateItems(adapter.items)
                    activity.updateCountText()
                }
            }

            1 -> {
                activity.adapter?.let { adapter ->
                    val checkedIcons = adapter.items.filter {  it.check }
                    // Saving needs at least one checked item; with none checked, a toast is shown
                    // and nothing is saved.
                    if(checkedIcons.isNotEmpty()) activity.saveIconset() else  showToastOnMainThread(activity, getAppString(2132018120))
                }
             }

            // callOnClick runs the action button's own click listener, so this view reuses that
            // handler.
            2 -> {
                 (activity.binding.actionButton as MaterialButton).callOnClick()
            }


            3 -> {
                // An empty icon list finishes the screen without asking; otherwise the
                // cancel-styled action finishes through handler code 0 and the default action
                // reloads bitmaps through handler code 1.
                if (activity.icons.isEmpty()) activity.finish()
                else {
                    ActionDialog(
                        getAppString(2132017743),
                        getAppString(2132017742),
                        DialogStyle.DIALOG, true
                    ).apply {
                        addAction(
                            DialogAction(
                                getAppString(2132017740),
                                ButtonStyle.CANCEL,
                                CreateIconsetDialogHandler(activity, 0)
                            )
                        )

                        addAction(
                            DialogAction(
                                getAppString(2132017744),
                                ButtonStyle.DEFAULT,
                                CreateIconsetDialogHandler(activity, 1)
                            )
                        )
                    }.show(activity)
                }

            }



            4 -> {
                // The picker request is limited to images only.
                activity.imagePickerLauncher.launch(
                    getPickMultipleVisualMedia(
                        ImageMediaType
                    )
                )
            }


            5 -> {
                activity.loadIconBitmaps()
            }


            else-> {
                // Every check flag is overwritten: icons with a non-empty googleplay bundle id
                // become checked and all others become unchecked.
                activity.adapter?.let { adapter ->
                    adapter.items.forEach { icon -> icon.check = icon.googleplay?.bundleID?.isNotEmpty() == true }
                    //滤除不存在bundleId的图标
                    val currentChecks = adapter.items.filter { it.check }.filter { it.googleplay?.bundleID?.isNotEmpty() == true }
                    // When no icon qualifies, a toast is shown, and the adapter and count are
                    // still refreshed.
                    if (currentChecks.isEmpty()) {
                        val applicationContext = activity.applicationContext
                        kotlin.collections.c_2.showToast(applicationContext, "getApplicationContext(...)", 2132018247, applicationContext)
                    }
                    adapter.updateItems(adapter.items)
                    activity.updateCountText()
                }

            }
        }
    }
}
