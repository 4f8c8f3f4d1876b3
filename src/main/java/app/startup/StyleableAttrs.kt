package app.startup

import com.sytenia.R

/** Attribute sets that custom views read from their XML. */
object StyleableAttrs {
    /** BatteryMeterView's attributes, in the order of the indices it reads. */
    @JvmField
    val batteryMeterView: IntArray = R.styleable.BatteryMeterView
}
