/*
 * Holds the preference keys and page addresses the settings screen uses, as compile-time
 * constants.
 */
package config

import app.constants.Constants

/** Preference keys of the settings screen and the pages it links to. */
object AppConfig {

    /**
     * These keys alias the Constants values, so reads here and there hit the same stored
     * preference.
     */
    const val KEY_CITY = Constants.CITY_KEY
    const val KEY_LATITUDE = Constants.LATITUDE_KEY
    const val KEY_LONGITUDE = Constants.LONGITUDE_KEY
    const val KEY_WEATHER_DATA = Constants.WEATHER_DATA

    /** 1 for °C; any other stored value for °F. */
    const val KEY_TEMPERATURE_UNIT = "temperatureUnit"

    /**
     * Each page comes in a pair, with a _JA address under the /ja/ path; the caller picks one of
     * the two.
     */
    const val PRIVACY_URL = "https://homescreen.example/privacy"
    const val PRIVACY_URL_JA = "https://homescreen.example/ja/privacy"
    const val TERMS_URL = "https://homescreen.example/terms"
    const val TERMS_URL_JA = "https://homescreen.example/ja/terms"
    const val QUOTE_PRIVACY_URL = "https://homescreen.example/quote-privacy"
    const val QUOTE_PRIVACY_URL_JA = "https://homescreen.example/ja/quote-privacy"
    const val CREDITS_URL = "https://homescreen.example/credits"
    const val CREDITS_URL_JA = "https://homescreen.example/ja/credits"
    const val BATTERY_GUIDE_URL = "https://homescreen.example/help/battery-widget-android"
    const val BATTERY_GUIDE_URL_JA = "https://homescreen.example/ja/help/battery-widget-android"
}
