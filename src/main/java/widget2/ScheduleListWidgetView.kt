/*
 * Renders a schedule-list widget. It shows several schedule lines, an extra "and more" label, and
 * a no-data message when the model has no entries. The constructor inflates a layout and binds its
 * child views, and fails at once if any of them is missing. render() takes the pixel size, style
 * and model. It fills the labels from the model's text fields and uses the model's size to choose
 * between the list rows and the no-data label. The style then decides whether the widget gets an
 * image background, a solid-colour background or stays transparent. Finally, render() measures and
 * lays the view out itself at the given size.
 */
package widget2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.model.WidgetSetModel
import logging.LoggerHolder
import app.binding.ViewScheduleListWidgetBinding
import app.ui.applyWidgetTextStyle
import app.ui.createSolidBitmap
import app.ui.parseAlphaFromHex
import app.ui.parseHexColor
import app.ui.toRoundedDrawable
import views.ViewFinder
import app.widget.WidgetStyle

class ScheduleListWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    private val binding: ViewScheduleListWidgetBinding

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    init {
        // The inflated root is added explicitly and later passed to the binding as its container.
        val view = LayoutInflater.from(context).inflate(2131559122, this, false)
        addView(view)

        // Look up every required child view; a missing one fails with its resource name.
        binding = run {
            // Each lookup is nested inside the previous null check, and id always holds the id
            // just tried. Falling out at any level therefore reaches the throw naming the first
            // missing view, and later views are not looked up.
            var id = 2131361927
            val andMoreLabel = ViewFinder.findChildViewById(id, view) as TextView?
            if (andMoreLabel != null) {
                val container = view as ConstraintLayout
                id = 2131362940
                val noDataLabel = ViewFinder.findChildViewById(id, view) as TextView?
                if (noDataLabel != null) {
                    id = 2131363179
                    val schedule1Label = ViewFinder.findChildViewById(id, view) as TextView?
                    if (schedule1Label != null) {
                        id = 2131363180
                        val divider1 = ViewFinder.findChildViewById<android.view.View>(id, view)
                        if (divider1 != null) {
                            id = 2131363181
                            val scheduleContainer = ViewFinder.findChildViewById(id, view) as ConstraintLayout?
                            if (scheduleContainer != null) {
                                id = 2131363182
                                val schedule2Label = ViewFinder.findChildViewById(id, view) as TextView?
                                if (schedule2Label != null) {
                                    id = 2131363183
                                    val divider2 = ViewFinder.findChildViewById<android.view.View>(id, view)
                                    if (divider2 != null) {
                                        id = 2131363184
                                        val schedule2Container = ViewFinder.findChildViewById(id, view) as ConstraintLayout?
                                        if (schedule2Container != null) {
                                            id = 2131363185
                                            val schedule3Label = ViewFinder.findChildViewById(id, view) as TextView?
                                            if (schedule3Label != null) {
                                                id = 2131363186
                                                val scheduleLabel = ViewFinder.findChildViewById(id, view) as TextView?
                                                if (scheduleLabel != null) {
                                                    // The same inflated root is passed as both the first
                                                    // and the third argument.
                                                    return@run ViewScheduleListWidgetBinding(
                                                        container, andMoreLabel, container, noDataLabel,
                                                        schedule1Label, divider1, scheduleContainer, schedule2Label,
                                                        divider2, schedule2Container, schedule3Label, scheduleLabel
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    @SuppressLint("SetTextI18n")
    fun render(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {

        // The inner container takes the same pixel size as the whole view.
        binding.container.apply {
            layoutParams.width = width
            layoutParams.height = height
        }

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel

        // Text colour and alpha both come from themeColor, and the background colour and alpha
        // both come from backColor.
        val textColor = parseHexColor(widgetModel.themeColor)
        val alpha = parseAlphaFromHex(widgetModel.themeColor)
        val backColor = parseHexColor(widgetModel.backColor)
        val backAlpha = parseAlphaFromHex(widgetModel.backColor)

        // Cleared first; the style checks further down decide the final background.
        setBackgroundColor(Color.TRANSPARENT)

        // All four text fields are set whatever the size, so hidden rows still hold the model's
        // text.
        binding.scheduleLabel.text = widgetModel.text
        binding.schedule1Label.text = widgetModel.text1
        binding.schedule2Label.text = widgetModel.text2
        binding.schedule3Label.text = widgetModel.text3

        // A size of 0 hides both row containers and shows only the styled no-data label. Any other
        // size, negative included, takes the list branch.
        if (widgetModel.size == 0) {
            binding.scheduleContainer.visibility = View.GONE
            binding.schedule2Container.visibility = View.GONE
            binding.noDataLabel.apply {
                visibility = View.VISIBLE
                typeface = widgetModel.typeface
                applyWidgetTextStyle(textColor, alpha, widgetModel, false)
            }
        } else {
            binding.scheduleContainer.visibility = View.VISIBLE
            binding.noDataLabel.visibility = View.GONE
            // Both dividers take the text colour without the text alpha.
            binding.divider1.setBackgroundColor(textColor)
            binding.divider2.setBackgroundColor(textColor)
            binding.scheduleLabel.applyWidgetTextStyle(textColor, alpha, widgetModel, false)
            binding.schedule1Label.applyWidgetTextStyle(textColor, alpha, widgetModel, false)
            binding.schedule2Label.applyWidgetTextStyle(textColor, alpha, widgetModel, false)
            binding.schedule3Label.applyWidgetTextStyle(textColor, alpha, widgetModel, false)
            // This visibility is overridden by the size check below, which runs after both
            // branches.
            binding.andMoreLabel.visibility = View.VISIBLE

            binding.scheduleLabel.apply {
                typeface = widgetModel.typeface
            }
            // In this branch only scheduleLabel and schedule2Label get the model typeface.
            // schedule1Label and schedule3Label keep whatever the style helper or the layout gives
            // them.
            binding.schedule2Label.typeface = widgetModel.typeface

            // schedule2Container is hidden when text2 is empty and shown otherwise.
            if (widgetModel.text2.isEmpty()) {
                binding.schedule2Container.visibility = GONE
            } else {
                binding.schedule2Container.visibility = View.VISIBLE
            }
        }

        // This runs after either branch. The extra label shows only when size is above 2: size 3
        // shows it, while size 2 or 0 hides it.
        binding.andMoreLabel.apply {
            applyWidgetTextStyle(textColor, alpha, widgetModel, false)
            typeface = widgetModel.typeface
            if (widgetModel.size > 2) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Only styles where isBackgroundImage() is true get an image or solid-bitmap background.
        // As in the clock widget, backAlpha applies only to the solid bitmap.
        if (widgetStyle.isBackgroundImage()) {
            val backImage = widgetModel.backImage
            if (backImage != null) {
                val d = backImage.toRoundedDrawable()
                background = d
            } else {
                val bitmap = createSolidBitmap(width, height, backColor)
                if (bitmap != null) {
                    val d = bitmap.toRoundedDrawable()
                    background = d
                    background.alpha = backAlpha
                }
            }
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }

        // This check runs last, so this style always ends transparent, even if a background was
        // set above.
        if (widgetStyle == WidgetStyle.medium_schedule_calendar) {
            setBackgroundColor(Color.TRANSPARENT)
        }

        widgetModel.text
        widgetModel.text1
        widgetModel.text2
        widgetModel.text3
        LoggerHolder.instance.log()

        // Measure and layout run at the given size so the view has bounds when render() returns;
        // invalidate then requests a redraw.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width, height)
        invalidate()
    }
}
