package com.sytenia.databinding

import android.view.View
import android.widget.TextView
import com.sytenia.R
import views.ViewFinder

/**
 * The views of weather_week_row_item, one day of the weekly forecast: the weekday, the weather
 * icon (a glyph of the weather icon font) and the lowest and highest temperature.
 */
class WeatherWeekRowItemBinding(
    val root: View,
    val weekLabel: TextView,
    val weatherImageView: TextView,
    val tempMinLabel: TextView,
    val tempMaxLabel: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the row lacks. */
        @JvmStatic
        fun bind(view: View): WeatherWeekRowItemBinding {
            fun need(id: Int): TextView = ViewFinder.findChildViewById<TextView>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return WeatherWeekRowItemBinding(
                view, need(R.id.week_label), need(R.id.week_weather_icon), need(R.id.week_temp_min), need(R.id.week_temp_max)
            )
        }
    }
}
