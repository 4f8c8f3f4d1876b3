package app.bindings

import androidx.constraintlayout.widget.ConstraintLayout

/** A screen's views reached through its root layout; tag says which screen it is. */
class RootBinding(val root: ConstraintLayout, val tag: Int)
