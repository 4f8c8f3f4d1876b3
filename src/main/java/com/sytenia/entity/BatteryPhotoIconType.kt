/*
 * Battery icon styles whose raw values equal their case names, so either one identifies a style.
 */
package com.sytenia.entity

enum class BatteryPhotoIconType(val rawValue: String) {
    none("none"),
    circleGauge("circleGauge"),
    filledVertical("filledVertical"),
    horizontalBar("horizontalBar"),
    lightning("lightning");

    companion object
}
