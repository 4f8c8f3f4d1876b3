/*
 * Configuration screen for the large widget. It inflates its layout, checks that each required
 * view exists, and wraps them in a ConstraintRowBinding. The result is set to cancelled before the
 * widget id is read, so leaving early or arriving without a valid id adds no widget. A
 * WidgetAdapter built from WidgetSize.large, the display metrics and a LargeWidgetCallback bound
 * to this activity fills the grid. The help button is hidden, and the close button cancels.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.widget4.WidgetSize
import app.dispatch4.ConstraintRowBinding
import logging.Logger
import views.ViewFinder
import app.widget.LargeWidgetCallback
import app.widget.WidgetAdapter

/**
 * The configuration screen for the large AppWidget.
 */
class LargeAppWidgetConfigureActivity : BaseActivityForEdgeToEdge() {

    /**
     * Assigned once in onCreate; lateinit, so reading it earlier throws.
     */
    lateinit var binding: ConstraintRowBinding

    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    lateinit var viewAdapter: WidgetAdapter

    /**
     * Fixed size handed to WidgetAdapter in onCreate.
     */
    val widgetSize = WidgetSize.large

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.debug("onCreate")

        // Each lookup throws with the missing view's resource name, so a layout mismatch fails
        // here.
        val view = layoutInflater.inflate(2131558452, null, false)
        val closeButton =
            ViewFinder.find<ImageView>(2131362121, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362121))
        val divider =
            ViewFinder.find<View>(2131362569, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362569))
        val gridView =
            ViewFinder.find<GridView>(2131362614, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362614))
        val helpButton =
            ViewFinder.find<ImageView>(2131362856, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362856))
        // Found only to check it exists; it is not stored in the binding.
        ViewFinder.find<TextView>(2131362911, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362911))
        ViewFinder.find<LinearLayout>(2131363000, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363000))
        val layout = view as ConstraintLayout
        binding = ConstraintRowBinding(layout, closeButton, divider, gridView, helpButton, 13)
        setContentView(layout)

        // Cancelled first, so any exit before a choice is made reports no configured widget.
        setResult(RESULT_CANCELED)

        intent.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        val memoryMetrics: DisplayMetrics = resources.displayMetrics
        // The callback is bound to this activity with argument 0 and goes to the adapter together
        // with the size and the current display metrics.
        val datas = LargeWidgetCallback(this@LargeAppWidgetConfigureActivity, 0)
        viewAdapter = WidgetAdapter(this@LargeAppWidgetConfigureActivity, widgetSize, memoryMetrics, datas)
        binding.gridView.adapter = viewAdapter

        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        binding.helpButton.visibility = View.INVISIBLE

        binding.closeButton.setOnClickListener {
            // Cancelled is set again before finishing, so closing reports cancel even if the
            // result was changed after onCreate.
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
