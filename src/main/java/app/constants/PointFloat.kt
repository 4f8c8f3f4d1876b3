package app.constants

/** A point in floats: a card's location on its widget. */
data class PointFloat(var x: Float, var y: Float)
