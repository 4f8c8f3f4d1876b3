package app.dispatch4

import android.view.View
import android.widget.GridView

/**
 * The views of one of several small layouts, in the order the layout's owner passes them (the
 * root, then three or four parts) and the layout's tag. Each owner reads them under its own names.
 */
class ConstraintRowBinding(
    @JvmField val root: View,
    private val first: View?,
    private val second: View?,
    private val third: View?,
    private val fourth: View?,
    @JvmField val tag: Int,
) {
    /** A layout of three parts. */
    constructor(root: View, first: View?, second: View?, third: View?, tag: Int) : this(root, first, second, third, null, tag)

    // Small weather widget (17): root, root, temperature, weather icon, weather text.
    val rootLayout: View get() = first!!
    val tempLabel: View get() = second!!
    val weatherImageView: View get() = third!!
    val weatherLabel: View get() = fourth!!

    // Image widget (16): root, root, calendar, small clock, clock.
    val container: View get() = first!!
    val calendarImage: View get() = second!!
    val smallClockImage: View get() = third!!
    val clockImage: View get() = fourth!!

    // Menu row (15): root, check button, badge, text.
    val checkButton: View get() = first!!
    val badgeView: View get() = second!!
    val textView: View get() = third!!
    val label: View get() = third!!

    // Live photo options dialog (14): root, first option, message, label, second option.
    val firstOptionView: View get() = first!!
    val messageView: View get() = second!!
    val labelView: View get() = third!!
    val secondOptionView: View get() = fourth!!

    // Widget configure screen (13): root, close button, divider, grid, help button.
    val closeButton: View get() = first!!
    val gridView: GridView get() = third as GridView
    val helpButton: View get() = fourth!!
}
