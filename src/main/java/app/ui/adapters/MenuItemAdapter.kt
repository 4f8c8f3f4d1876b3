/*
 * Binds a list of FontQuery rows, each showing a sample text in its font, a check button shown
 * when its name equals WidgetStore.fontName, and a badge. Row 0 is a special entry drawn as a plus
 * sign with its own button handler, while other rows hand text taps to ActionClickListener. The
 * lateinit items list must be assigned before the adapter is counted or bound.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.ConstraintRowBinding
import app.reminder.ActionClickListener
import app.strings.FontManager
import app.ui.WidgetUtils
import app.widget4.FontQuery
import app.widget4.WidgetStore
import com.csdn.roundview.RoundView
import com.google.android.material.button.MaterialButton
import listeners.ClickListener
import kotlin.collections.c_2
import views.ViewFinder
import logging.LoggerHolder
import logging.Logger

class MenuItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var items:ArrayList<FontQuery>
    lateinit var choices:ArrayList<String>
    lateinit var context:Context
    lateinit var labels:ArrayList<Any?>
    lateinit var entries:List<Any?>
    lateinit var options:List<Any?>

    /**
     * Every holder is expected to be the ConstraintRowHolder2 built in onCreateViewHolder; any
     * other holder makes this cast throw ClassCastException.
     */
    override fun onBindViewHolder(holder:RecyclerView.ViewHolder, position:Int) {
        val holder = holder as ConstraintRowHolder2
        val fontInfo = items[position]
        val binding = holder.binding

        if (items.size > position) {
            val textView = binding.textView as TextView
            WidgetUtils.applyCustomFont(textView, fontInfo.query)
        }

        val button = binding.checkButton as MaterialButton
        val roundView = binding.badgeView as RoundView
        val textView = binding.textView as TextView

        val fullPath = fontInfo.name
        val currentWidgetFont = WidgetStore.fontName
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // between matching and non-matching fonts; row 0 overrides this below.
        button.visibility = if (fullPath == currentWidgetFont) View.VISIBLE else View.INVISIBLE

        // Row 0 always shows the plus sign, a bold default typeface and a visible button, whatever
        // the font match above; its text click is cleared because a recycled holder may still
        // carry an ActionClickListener from another row.
        if (position == 0) {
            textView.text = "\uff0b"
            button.visibility = View.VISIBLE
            textView.typeface = Typeface.DEFAULT_BOLD
            button.setOnClickListener(
                ClickListener(this, 7)
            )
            textView.setOnClickListener(null)
            val isInitialized = WidgetStore.initialized
            roundView.visibility = if (isInitialized) View.VISIBLE else View.GONE
        } else  {
            // Clearing the button listener matters for the same reason, since a holder last used
            // for row 0 would otherwise keep its ClickListener.
            val typefaceCache = FontManager.typefaceCache
            button.setOnClickListener(null)
            roundView.visibility = if (FontManager.fontFamilyNames.contains(fullPath)) View.VISIBLE else View.GONE
            // Null check on the shared logger before logging
            LoggerHolder.logger.javaClass
            Logger.log()
            textView.text = "ABC"
            // The listener gets this row's position, FontQuery and holder, so the tap is handled
            // with this row's data.
            textView.setOnClickListener(ActionClickListener(this, position, fontInfo ,holder))
        }
    }

    override fun getItemCount() :Int {
        return items.size
    }

    /**
     * Lookups run in a fixed order and stop at the first null, so a layout that has the button but
     * lacks the badge reports 2131361920.
     */
    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int) :RecyclerView.ViewHolder {
        val view = c_2.inflate(parent, "parent", 2131559031, parent, false)
        // Tracks the id of the view currently being looked up, for the error message
        var missingId = 2131361886
        val button = ViewFinder.findView(2131361886, view) as MaterialButton?
        if (button != null) {
            missingId = 2131361920
            val badgeView = ViewFinder.findView(2131361920, view) as RoundView?
            if (badgeView != null) {
                missingId = 2131363426
                val textView = ViewFinder.findView(2131363426, view) as TextView?
                if (textView != null) {
                    val binding = ConstraintRowBinding(view as ConstraintLayout, button, badgeView, textView, 15)
                    return ConstraintRowHolder2(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
