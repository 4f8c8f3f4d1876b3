// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.dispatch5

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.events.EventSource
import app.logging2.CodecCallbacks
import app.detail.PermissionResultHandler
import app.detail.WidgetDesignDialog
import app.alert.AlertDialogBuilder
import app.ui.WidgetUtils
import app.widget4.FormErrorListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.sytenia.MainActivity
import java.util.Objects

// Shared callback object; [type] selects which branch of each interface method runs.
class MultiTaskHandler(val target: Any, val type: Int) :
    g.b_2,
    o4.j_2,
    ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun b(exception: o4.l) {
        // Type 24 treats the target as a one-argument function and passes it an empty list,
        // ignoring the exception; every other type treats it as a two-argument function.
        when (type) {
            24 -> {
                (this.target as (Any?) -> Any?).invoke(emptyList<Any>())
            }

            else -> {
                // The cast fails with ClassCastException if the target is not a two-argument
                // function.
                val callback = this.target as (Any?, Any?) -> Any?

                exception.toString()
                val arr = arrayOfNulls<Any>(0)
                CodecCallbacks.relayFourth(*arr)
                val bool = java.lang.Boolean.TRUE
                // For this branch, the callback always receives an empty string and Boolean.TRUE,
                // after an empty argument array is relayed.
                callback.invoke("", bool)
            }
        }
    }

    override fun onActivityResult(p: Any) {
        // Type 7 expects a MainActivity target and an ActivityResult payload; any other type
        // expects a WidgetDesignDialog target and a map of keys to Boolean flags.
        when (this.type) {
            7 -> {
                val mainActivity = this.target as MainActivity
                val type3: androidx.activity.result.ActivityResult = p as androidx.activity.result.ActivityResult
                mainActivity.videoPickerModel.onVideoPicked(type3)
            }

            else -> {
                val type = this.target as WidgetDesignDialog
                val type2: Iterator<*> = (p as Map<*, *>).entries.iterator()
                // Each entry is handled on its own, so several entries can show several dialogs or
                // repeat the true branch; an empty map does nothing.
                while (type2.hasNext()) {
                    val next = type2.next() as Map.Entry<*, *>
                    // The value is cast to a non-null Boolean, so a null or non-Boolean value
                    // throws here.
                    val value = next.value as Boolean
                    if (!value) {
                        Objects.toString(next.key)
                        val objArray = arrayOfNulls<Any>(0)
                        CodecCallbacks.relayFourth(*objArray)
                        // Errors while building or showing the dialog are caught and only relayed:
                        // requireContext throwing on a detached fragment, or a context that is not
                        // an AppCompatActivity.
                        try {
                            val message = WidgetUtils.getAppString(2132017277)
                            val builderInt = AlertDialogBuilder(
                                "",
                                message,
                                DialogStyle.DIALOG,
                                false
                            )
                            val button2 = WidgetUtils.getAppString(2132018077)
                            // The dialog's one action is backed by a PermissionResultHandler built
                            // from the dialog with selector 0.
                            val dialogAction = DialogAction(
                                button2,
                                ButtonStyle.DEFAULT,
                                PermissionResultHandler(
                                    type,
                                    0
                                )
                            )
                            builderInt.addAction(dialogAction)
                            val fragment1 = type.requireContext() as AppCompatActivity
                            builderInt.show(fragment1)
                        } catch (e: Exception) {
                            CodecCallbacks.relayEmpty()
                        }
                    } else {
                        // On a true value, EventSource(21).calendarEvents runs with the dialog's
                        // context before the progress indicator is shown; this requireContext sits
                        // outside any try, so a detached fragment throws.
                        val args3 = arrayOfNulls<Any>(0)
                        CodecCallbacks.relayFourth(*args3)
                        val tw = EventSource(21)
                        val holder: Context = type.requireContext()
                        tw.calendarEvents(holder)
                        type.setProgressVisible(true)
                    }
                }
            }
        }
    }

    /**
     * The target must be a FormErrorListener whatever the type, and the FormError is forwarded
     * unchanged.
     */
    override fun onConsentInfoUpdateFailure(p: FormError) {
        (this.target as FormErrorListener).onFormError(p)
    }
}
