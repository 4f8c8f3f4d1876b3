/*
 * Carries out the group screen's actions as a one-argument function, so it can be passed as a
 * dialog action, an observer target or a plain callback. The kind given at construction picks one
 * of four actions: open payment, show a text prompt or a limit alert, replace the group list with
 * an observed value, or ask for a group link. Its dialogs pass their input to DialogClickHandler
 * or DialogClickListener, and the limit alert calls back into this class with kind 1.
 */
package app.group.actions

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import app.alert.AlertDialogBuilder
import app.binding.EmptyViewBinding
import app.detail.handlers.DialogClickHandler
import dialog.AlertDialogBuilder as SimpleDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import logging.Logger
import app.ui.WidgetUtils
import app.widget4.NavigationHelper as BrowserLauncher
import com.bumptech.glide.c_2 as AppUtils
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.ui.group.GroupFragment

/**
 * Actions performed on the [GroupFragment] screen, selected by [kind].
 */
class GroupActionHandler(
    private val fragment: GroupFragment,
    private val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                val context = fragment.requireContext()
                BrowserLauncher.openPayment(context)
            }

            2 -> {
                // Only groups whose admin is the current user are counted; the cast assumes every
                // entry in contents is a GroupListEntity.
                val myGroupList = fragment.contents.filter { (it as GroupListEntity).admin == MyApp.userId }
                // When AppUtils.F() is false and that count exceeds fragment.columnCount, an alert
                // is shown instead of the prompt. For example, with columnCount 2, three admin
                // groups give the alert and two give the prompt.
                if (!AppUtils.F() && myGroupList.size > fragment.columnCount) {
                    try {
                        AlertDialogBuilder(
                            WidgetUtils.getAppString(2132017688),
                            WidgetUtils.getAppString(2132017687),
                            DialogStyle.DIALOG,
                            true
                        ).apply {
                            addAction(
                                DialogAction(
                                    WidgetUtils.getAppString(2132017689),
                                    ButtonStyle.DEFAULT,
                                    GroupActionHandler(fragment, 1)
                                )
                            )
                        }.show(fragment.activity as AppCompatActivity)
                    } catch (e: Exception) {
                        // A failure while building or showing the alert is only logged, and no
                        // prompt appears.
                        Logger.error()
                    }
                } else {
                    val editText = EditText(fragment.requireContext()).apply {
                        hint = WidgetUtils.getAppString(2132017705)
                    }
                    SimpleDialogBuilder(fragment.requireContext())
                        .setTitle(WidgetUtils.getAppString(2132017358))
                        .apply {
                            WidgetUtils.setEditTextDialogView(this, editText)
                            // DialogClickHandler with kind 1 reads the typed text when the
                            // positive button is pressed; the negative button has no listener and
                            // only dismisses.
                            setPositiveButton(WidgetUtils.getAppString(2132018220), DialogClickHandler(editText, 1))
                            setNegativeButton(WidgetUtils.getAppString(2132017288), null)
                            show()
                        }
                }
            }

            0 -> {
                (p1 as List<GroupListEntity>).run {
                    fragment.contents.clear()
                    fragment.contents.addAll(this)
                }
                fragment.viewAdapter.notifyDataSetChanged()
                // The empty-state card is hidden when groups exist and shown when the list is
                // empty.
                if (fragment.contents.isNotEmpty()) {
                    ((fragment.binding!!.data as EmptyViewBinding).cvEmpty as CardView).visibility = View.GONE
                } else {
                    ((fragment.binding!!.data as EmptyViewBinding).cvEmpty as CardView).visibility = View.VISIBLE
                }
            }

            else -> {
                val editText = EditText(fragment.requireContext()).apply {
                    hint = "url"
                }
                SimpleDialogBuilder(fragment.requireContext())
                    .setTitle(WidgetUtils.getAppString(2132017770))
                    .apply {
                        WidgetUtils.setEditTextDialogView(this, editText)
                        // DialogClickListener kind 0 checks the entered text as a group link and
                        // either forwards its code or shows an error dialog.
                        setPositiveButton(WidgetUtils.getAppString(2132017337), DialogClickListener(0, editText, fragment))
                        setNegativeButton(WidgetUtils.getAppString(2132017288), null)
                        show()
                    }
            }
        }
        // The result is always Unit, whichever branch ran.
        return Unit
    }
}
