package app.strings

/**
 * The weather symbols, one per forecast icon code ("w" + code, as the forecast rows look them up):
 * day (d) and night (n) of clear, few/scattered/broken clouds, showers, rain, thunder, snow, mist.
 */
enum class MessageType(val text: String) {
    w01d("☀"),
    w01n("☾"),
    w02d("⛅"),
    w02n("☁"),
    w03d("☁"),
    w03n("☁"),
    w04d("☁"),
    w04n("☁"),
    w09d("☂"),
    w09n("☂"),
    w10d("☔"),
    w10n("☔"),
    w11d("⚡"),
    w11n("⚡"),
    w13d("❄"),
    w13n("❄"),
    w50d("≋"),
    w50n("≋"),
    // The small marks beside the temperature and humidity figures.
    themometor("🌡"),
    raindrop("💧");

    fun glyph(): String = text
}
