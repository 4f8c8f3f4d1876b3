/*
 * Shows up to two schedule entries from a WidgetSetModel, a "+N more" count, or an empty-state
 * message when the model's size is zero. The bound views are fixed at construction. Each update
 * stores the style and model, paints the rounded background, then sets label and dotted-line
 * visibility from model.size and text2. Every visible label takes its color, opacity and typeface
 * from the model, and all three dotted lines are tinted with the theme color. update ends by
 * measuring and laying out the view at the requested size.
 */
package widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ScheduleWidgetBinding
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import app.ui.WidgetUtils
import views.ViewFinder
import app.widget.WidgetStyle

class ScheduleWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

    /**
     * Inflated during construction. The constructor throws if any of the eight looked-up views is
     * missing or the root is not a ConstraintLayout.
     */
    private val binding = inflateBinding(context)

    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    // Binds the required child views; the id of the first missing one is reported.
    @SuppressLint("InflateParams")
    private fun inflateBinding(context: Context): ScheduleWidgetBinding {
        val root = LayoutInflater.from(context).inflate(R.layout.schedule_widget, this, false)
        addView(root)
        // missingId is set to each view's id just before its lookup, so the error names the first
        // view that returns null.
        var missingId = 2131361927
        val andMoreLabel = ViewFinder.findChildViewById(2131361927, root) as TextView?
        if (andMoreLabel != null) {
            // The cast runs only after the first lookup succeeds; a root that is not a
            // ConstraintLayout throws ClassCastException.
            val rootLayout = root as ConstraintLayout
            missingId = 2131362232
            val dottedLine1 = ViewFinder.findChildViewById(2131362232, root) as ImageView?
            if (dottedLine1 != null) {
                missingId = 2131362233
                val dottedLine2 = ViewFinder.findChildViewById(2131362233, root) as ImageView?
                if (dottedLine2 != null) {
                    missingId = 2131362234
                    val dottedLine3 = ViewFinder.findChildViewById(2131362234, root) as ImageView?
                    if (dottedLine3 != null) {
                        missingId = 2131362287
                        val existLabel = ViewFinder.findChildViewById(2131362287, root) as TextView?
                        if (existLabel != null) {
                            missingId = 2131362940
                            val noDataLabel = ViewFinder.findChildViewById(2131362940, root) as TextView?
                            if (noDataLabel != null) {
                                missingId = 2131363179
                                val schedule1Label = ViewFinder.findChildViewById(2131363179, root) as TextView?
                                if (schedule1Label != null) {
                                    missingId = 2131363182
                                    val schedule2Label = ViewFinder.findChildViewById(2131363182, root) as TextView?
                                    if (schedule2Label != null) {
                                        // The root ConstraintLayout fills both root slots of the
                                        // binding.
                                        return ScheduleWidgetBinding(
                                            rootLayout, andMoreLabel, rootLayout, dottedLine1, dottedLine2,
                                            dottedLine3, existLabel, noDataLabel, schedule1Label, schedule2Label
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun update(width: Int, height: Int, widgetStyle: WidgetStyle, widgetModel: WidgetSetModel) {
        val binding = this.binding
        val andMoreLabel: TextView = binding.andMoreLabel
        val schedule2Label: TextView = binding.schedule2Label
        val existLabel: TextView = binding.existLabel
        val schedule1Label: TextView = binding.schedule1Label
        val noDataLabel: TextView = binding.noDataLabel

        // Writes the size into the root's existing layout params; the measure and layout calls at
        // the end of update apply it.
        binding.rootView.layoutParams.width = width
        binding.rootView.layoutParams.height = height

        this.widgetStyle = widgetStyle
        this.widgetModel = widgetModel



        val themeColorObj = widgetModel.themeColor
        val themeColor = WidgetUtils.parseHexColor(themeColorObj)
        val themeColorOpacity = WidgetUtils.parseAlphaFromHex(themeColorObj)
        val backgroundColorObj = widgetModel.backColor
        val backgroundColor = WidgetUtils.parseHexColor(backgroundColorObj)
        val backgroundOpacity = WidgetUtils.parseAlphaFromHex(backgroundColorObj)
        // Set transparent first, so no stale background remains if neither branch below sets one.
        // Only the solid-color bitmap gets backgroundOpacity.
        this.setBackgroundColor(Color.TRANSPARENT)

        val backBitmap = widgetModel.backImage
        if (backBitmap != null) {
            val roundedDrawable: Drawable? = WidgetUtils.toRoundedDrawable(backBitmap)
            this.background = roundedDrawable
        } else {
            val bg: Bitmap? = WidgetUtils.createSolidBitmap(width,height,backgroundColor)
            if (bg != null) {
                val roundedDrawable: Drawable? = WidgetUtils.toRoundedDrawable(bg)
                this.setBackground(roundedDrawable)
                this.background.alpha = backgroundOpacity
            }
        }



        // The no_schedule_text string is written into the empty-state label only while the
        // firstAddReminder flag in the widgetclubapp preferences is false or absent. Otherwise the
        // label keeps the text it already has.
        val preferences = b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        if (!preferences.getBoolean("firstAddReminder", false)) {
            noDataLabel.text = WidgetUtils.getAppString(R.string.no_schedule_text)
        }

        val dotCautionImageView: ImageView = binding.dottedLine3
        val dotScheduleImageView1: ImageView = binding.dottedLine1
        val dotScheduleImageView2: ImageView = binding.dottedLine2

        // Each entry gets a bullet prefix, so an empty text2 still yields a bare bullet; that
        // label is hidden below when the list is not empty.
        schedule1Label.text = "・${widgetModel.text1}"
        schedule2Label.text = "・${widgetModel.text2}"
        // Shown here, then hidden again in the empty branch when size is zero.
        existLabel.visibility = View.VISIBLE
        existLabel.typeface = widgetModel.typeface

        WidgetUtils.applyWidgetTextStyle(existLabel,themeColor,themeColorOpacity,widgetModel,false)
        WidgetUtils.setImageTint(dotScheduleImageView1,themeColor)
        WidgetUtils.setImageTint(dotScheduleImageView2,themeColor)
        WidgetUtils.setImageTint(dotCautionImageView,themeColor)

        // A size of 0 leaves only the no-data label. Any other size shows both entries and all
        // three dotted lines, then drops the second entry and its line when text2 is empty.
        if (widgetModel.size ==0) {
            existLabel.visibility = View.GONE
            noDataLabel.visibility = View.VISIBLE
            noDataLabel.typeface = widgetModel.typeface
            WidgetUtils.applyWidgetTextStyle(noDataLabel,themeColor,themeColorOpacity,widgetModel,false)
            dotScheduleImageView1.visibility = View.GONE
            dotScheduleImageView2.visibility = View.GONE
            dotCautionImageView.visibility = View.GONE
            schedule1Label.visibility = View.GONE
            schedule2Label.visibility = View.GONE
        } else {
            noDataLabel.visibility = View.GONE
            dotScheduleImageView1.visibility = View.VISIBLE
            dotScheduleImageView2.visibility = View.VISIBLE
            dotCautionImageView.visibility = View.VISIBLE
            schedule1Label.visibility = View.VISIBLE
            schedule2Label.visibility = View.VISIBLE
            WidgetUtils.applyWidgetTextStyle(schedule1Label,themeColor,themeColorOpacity,widgetModel,false)
            WidgetUtils.applyWidgetTextStyle(schedule2Label,themeColor,themeColorOpacity,widgetModel,false)
            // This visibility is overridden below, where the size decides whether the count shows.
            andMoreLabel.visibility = View.VISIBLE
            schedule1Label.typeface = widgetModel.typeface
            schedule2Label.typeface = widgetModel.typeface
            if (widgetModel.text2.isEmpty()) {
                schedule2Label.visibility = View.GONE
                dotScheduleImageView2.visibility = View.GONE
            }
        }
        WidgetUtils.applyWidgetTextStyle(andMoreLabel,themeColor,themeColorOpacity,widgetModel,false)
        andMoreLabel.typeface = widgetModel.typeface
        // The count leaves out the two entries already shown, so a size of 5 gives "+3 more". For
        // a size of 2 or less the text is still set, for example "+0 more", but the label is
        // hidden.
        andMoreLabel.text = "+${widgetModel.size -2} more"
        if (widgetModel.size > 2) {
            andMoreLabel.visibility = View.VISIBLE
        } else {
            andMoreLabel.visibility = View.GONE
        }
        // Measures and lays out the view itself at the requested size, then pins the measured size
        // to width by height.
        measure(width, height)
        layout(0, 0, width, height)
        setMeasuredDimension(width,height)
        invalidate()

    }
}
