package com.sytenia.entity

class UIColor {
    companion object {
        val white = "#FFFFFF"
        val moca: String = "#A4837A"
        /**
         * Eight hex digits with all zeros give a fully transparent color.
         */
        val clear: String = "#00000000"
        val whitepink: String = "#F3EDEB"
        val mainpink: String = "#D6BFBF"
        val bluebase: String = "#BEC8DD"
        val baige: String = "#EFEAE0"
        val darkText = "#000000ff"
        private val red = "#ff0000"

        /**
         * Gray shades used for secondary text and grouped backgrounds.
         */
        val gray600 = "#757575"
        val darkGray = "#555555"

        /** Black at 30% opacity (#RRGGBBAA, as darkText), for the preview designs' text shadow. */
        val shadowGray = "#0000004d"
        val systemGroupedBackground = "#f3f2f9"

        /** The colors a new design starts with (the WidgetDesigns defaults). */
        fun defaultBackColor(): String = baige
        fun defaultThemeColor(): String = moca
    }
}
