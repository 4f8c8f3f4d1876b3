package app.tagged

import app.tracking.TrackingItem

// variant only tells the creating call sites apart; every variant stores the same values
internal class TaggedValue(@JvmField val value: Int, @JvmField val tag: String, variant: Int) : TrackingItem
