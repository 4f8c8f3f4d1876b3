/*
 * Font name constants for widget text, shared through the companion object.
 */
package com.sytenia.entity

class AppWidget {
    companion object {
        val timesNewRomanRegular = "TimesNewRomanPSMT"
        val timesNewRomanBold = "TimesNewRomanPS-BoldMT"
        val batteryMascotFont = "HiraMaruProN-W4"
    }
}
