package app.constants

/** The pixel size of the object selected on the DIY canvas. */
data class ItemSize(val width: Int, val height: Int)
