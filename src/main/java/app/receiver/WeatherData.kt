package app.receiver

import app.widget.ForecastItem

/** The saved weather: [payload] the daily forecasts, [extra] the hourly ones, oldest first. */
class WeatherData(val payload: ArrayList<ForecastItem>, val extra: ArrayList<ForecastItem>)
