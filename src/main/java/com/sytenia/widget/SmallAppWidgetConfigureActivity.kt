/*
 * Configuration screen for a small-size widget that inflates its layout, checks each required
 * child view in turn, binds the checked views and shows designs in a grid through WidgetAdapter,
 * with SmallWidgetCallback as its selection handler. The result is set to canceled first, and the
 * activity finishes at once when the launching intent carries no widget id. If a required child
 * view is absent, onCreate ends with a NullPointerException naming that view's resource.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch4.CategoryItemBinding
import clicks.ClickHandler
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordIconsetEntity
import logging.LoggerHolder
import views.ViewFinder
import app.widget4.WidgetSize
import app.widget.SmallWidgetCallback
import app.widget.WidgetAdapter

class SmallAppWidgetConfigureActivity :
    BaseActivityForEdgeToEdge() {
    /**
     * Passed to WidgetAdapter as its widget type.
     */
    val widgetSize =
        WidgetSize.small
    /**
     * Stays NO_ID until read from the launching extras; onCreate finishes when it is still NO_ID.
     */
    var appWidgetId: Int = NO_ID
    private lateinit var binding: CategoryItemBinding
    private lateinit var viewAdapter: WidgetAdapter
    private var designEntity = RecordIconsetEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerHolder.logger.relayFourth()
        // Inflated without a parent, so the inflated root itself becomes the content view.
        val view = layoutInflater.inflate(2131558462, null, false)
        // Id of the first required child view that is missing
        var missingId = 2131362121
        // Each nested check sets missingId to the next id before looking that view up, so on
        // failure the exception names the first view that was not found.
        val closeButton = ViewFinder.findChildView<ImageView>(2131362121, view)
        if (closeButton != null) {
            missingId = 2131362569
            val divider = ViewFinder.findChildView<View>(2131362569, view)
            if (divider != null) {
                missingId = 2131362614
                val gridView = ViewFinder.findChildView<GridView>(2131362614, view)
                if (gridView != null) {
                    missingId = 2131362856
                    val actionIcon = ViewFinder.findChildView<ImageView>(2131362856, view)
                    if (actionIcon != null) {
                        missingId = 2131362911
                        // These last two views are only checked for presence and are not passed to
                        // the binding.
                        if (ViewFinder.findChildView<TextView>(2131362911, view) != null) {
                            missingId = 2131363000
                            if (ViewFinder.findChildView<LinearLayout>(2131363000, view) != null) {
                                // Throws ClassCastException if the layout root is not a
                                // ConstraintLayout.
                                val root = view as ConstraintLayout
                                binding = CategoryItemBinding(root, closeButton, divider, gridView, actionIcon)
                                setContentView(root)
                                // Set before any early exit so that leaving now, including the
                                // finish below, reports the configuration to the widget host as
                                // canceled.
                                setResult(RESULT_CANCELED)
                                val bundle = intent.extras
                                if (bundle != null) {
                                    appWidgetId =
                                        bundle.getInt(
                                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            NO_ID,
                                        )
                                }
                                if (appWidgetId == NO_ID) {
                                    finish()
                                    return
                                }
                                val displayMetrics = resources.displayMetrics
                                val widget = SmallWidgetCallback(this, 0)
                                viewAdapter =
                                    WidgetAdapter(
                                        context = this,
                                        widgetType = widgetSize,
                                        displayMetrics = displayMetrics,
                                        onItemSet = widget,
                                    )
                                (binding.gridView as GridView).adapter = viewAdapter
                                (binding.actionIcon as ImageView).visibility = View.INVISIBLE
                                (binding.closeButton as ImageView).setOnClickListener(ClickHandler(this, 22))
                                // Reached only when every required view was found, skipping the
                                // throw below.
                                return
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        const val NO_ID = AppWidgetManager.INVALID_APPWIDGET_ID
    }
}
