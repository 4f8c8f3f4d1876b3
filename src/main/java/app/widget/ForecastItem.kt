/*
 * Turns one forecast entry read from a JSON wrapper into typed fields: a millisecond timestamp, a
 * min/max range, temperature, humidity and a list of weather pairs. The constructor does all the
 * parsing, so every field is fixed once the object is built.
 */
package app.widget

import app.dispatch4.AsyncConfig
import app.strings.JsonWrapper
import app.widget.util2.ResponseUtils
import jsonutil.toListOrEmpty

class ForecastItem(json: JsonWrapper) {
    val timestamp: Long?
    val temperatureRange: AsyncConfig
    val temperature: Double?
    val humidity: Double?
    val weatherList: ArrayList<StringPair>

    init {
        val daily = json.getChild("dt").asLong()
        // dt is multiplied by 1000, so 60 becomes 60000; a missing dt gives 0 rather than null.
        timestamp = (daily ?: 0L) * 1000
        val child = json.getChild("temp")
        // Only max and min are copied into the range object; eve is read but not stored.
        temperatureRange = AsyncConfig(16, false).apply {
            val eve = child.getChild("eve").asFloat()
            val max = child.getChild("max").asFloat()
            val min = child.getChild("min").asFloat()
            this.max = max
            this.min = min
        }
        temperature = json.getChild("temp").asDouble()
        humidity = json.getChild("humidity").asDouble()
        weatherList = ArrayList<StringPair>()
        for (weather in toListOrEmpty(json.getChild("weather"))) {
            // Each weather entry becomes one pair, in array order, with main as first and icon as
            // second.
            val item = StringPair().apply {
                val main = weather.getChild("main").asString()
                first = main
                val description = weather.getChild("description").asString()
                second = weather.getChild("icon").asString()
            }
            weatherList.add(item)
        }
    }
}
