/*
 * Draws a horizontal strip of equal-width text segments inside a rounded container, with one
 * segment highlighted. setItems rebuilds the segments from a list of labels, sizes text and
 * padding from the view's layout height, and then restyles them. A tap or setSelectedIndex stores
 * the new index in selectedIndex, restyles every segment through updateSegmentStyles and passes
 * the index to the single selection listener. setItems must run after the view has its layout
 * params for compact sizing to apply.
 */
package com.sytenia.view

import app.core.ValueHandler
import androidx.core.content.ContextCompat as ColorCompat
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sytenia.R

/**
 * Only the two-argument constructor exists, the form used when inflating from XML, and the default
 * style attribute is 0.
 */
class SegmentedControl constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * setItems does not reset this. After a shorter list replaces a longer one it can point past
     * the end, and then no segment is highlighted.
     */
    private var selectedIndex = 0
    private val segments = mutableListOf<TextView>()
    /**
     * Only one listener is held, and setting another replaces it.
     */
    private var selectionListener: ValueHandler? = null

    // Colors for selected and unselected segments
    private val selectedTextColor = ColorCompat.getColor(context, R.color.white)
    /**
     * Uses the same color resource as the selected text, so selection shows only through the
     * segment's background.
     */
    private val unselectedTextColor = ColorCompat.getColor(context, R.color.white)
    private val selectedBackgroundColor = ColorCompat.getColor(context, R.color.selected_blue)

    init {
        // Unselected segments have their background cleared, so this container color shows through
        // behind them.
        val unselectedBackgroundColor = ColorCompat.getColor(context, R.color.segment_container_bg)
        orientation = HORIZONTAL
        // Create rounded background drawable
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8).toFloat()
            setColor(unselectedBackgroundColor)
        }
        setBackgroundDrawable(drawable)
        // The 1dp padding insets the segments, so the selected segment's 6dp corners sit inside
        // the container's 8dp corners.
        setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1))
    }

    /**
     * Truncates toward zero. At a density of 2.75, 1dp is 2.75px and becomes 2px, and 8dp becomes
     * 22px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

    fun setItems(items: List<String>) {
        removeAllViews()
        segments.clear()

        // Determine if we're in compact mode
        val compactHeight = dpToPx(32)
        val layoutParams = layoutParams
        // Null params, MATCH_PARENT and WRAP_CONTENT give zero or a negative height, so none of
        // them counts as compact.
        val height = layoutParams?.height ?: 0
        // At density 2 the limit is 64px. A height of 60px selects 11sp text with 20px side and
        // 4px top and bottom padding, while 80px keeps 12sp with 32px and 16px.
        val isCompact = height > 0 && height <= compactHeight

        // Adjust text size and padding based on available space
        val textSize = if (isCompact) 11f else 12f
        val horizontalPadding = if (isCompact) dpToPx(10) else dpToPx(16)
        val verticalPadding = if (isCompact) dpToPx(2) else dpToPx(8)

        items.forEachIndexed { index, item ->
            val textView = TextView(context).apply {
                text = item
                gravity = Gravity.CENTER
                includeFontPadding = false
                isSingleLine = true
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

                // Zero width with weight 1 gives each segment an equal share of the row's width.
                this.layoutParams = LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1f
                )

                // Unlike setSelectedIndex, a tap on the already selected segment still restyles
                // and notifies the listener.
                setOnClickListener {
                    selectedIndex = index
                    updateSegmentStyles()
                    selectionListener?.invoke(index)
                }
            }
            segments.add(textView)
            addView(textView)
        }
        // Styles the new segments right away, so the current selectedIndex shows without waiting
        // for a tap.
        updateSegmentStyles()
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedIndex(index: Int) {
        // Ignores repeats and out-of-range indexes, including any index on an empty list. A valid
        // change notifies the listener just as a tap does.
        if (index != selectedIndex && index in segments.indices) {
            selectedIndex = index
            updateSegmentStyles()
            selectionListener?.invoke(index)
        }
    }

    fun setOnSelectionChangeListener(listener: ValueHandler) {
        selectionListener = listener
    }

    /**
     * Gives the selected segment a fresh drawable with corners matching its position and clears
     * every other segment's background.
     */
    private fun updateSegmentStyles() {
        segments.forEachIndexed { index, textView ->
            if (index == selectedIndex) {
                textView.setTextColor(selectedTextColor)
                val cornerRadius = dpToPx(6)
                // cornerRadii takes an x and a y radius for each corner in the order top-left,
                // top-right, bottom-right, bottom-left. With three items, selecting index 2 rounds
                // only the right corners and index 1 rounds none.
                val selectedDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(selectedBackgroundColor)
                    // Only round the corners that need to be rounded based on position
                    if (segments.size == 1) {
                        // Single item: round all corners
                        cornerRadii = floatArrayOf(
                            cornerRadius.toFloat(), cornerRadius.toFloat(),  // top-left
                            cornerRadius.toFloat(), cornerRadius.toFloat(),  // top-right
                            cornerRadius.toFloat(), cornerRadius.toFloat(),  // bottom-right
                            cornerRadius.toFloat(), cornerRadius.toFloat()   // bottom-left
                        )
                    } else if (index == 0) {
                        // First item: round left corners only
                        cornerRadii = floatArrayOf(
                            cornerRadius.toFloat(), cornerRadius.toFloat(),  // top-left
                            0f, 0f,  // top-right
                            0f, 0f,  // bottom-right
                            cornerRadius.toFloat(), cornerRadius.toFloat()   // bottom-left
                        )
                    } else if (index == segments.size - 1) {
                        // Last item: round right corners only
                        cornerRadii = floatArrayOf(
                            0f, 0f,   // top-left
                            cornerRadius.toFloat(), cornerRadius.toFloat(),  // top-right
                            cornerRadius.toFloat(), cornerRadius.toFloat(),  // bottom-right
                            0f, 0f    // bottom-left
                        )
                    } else {
                        // Middle items: no rounding
                        cornerRadii = floatArrayOf(
                            0f, 0f,  // top-left
                            0f, 0f,  // top-right
                            0f, 0f,  // bottom-right
                            0f, 0f   // bottom-left
                        )
                    }
                }
                textView.setBackgroundDrawable(selectedDrawable)
            } else {
                textView.setTextColor(unselectedTextColor)
                textView.background = null
            }
        }
    }
}
