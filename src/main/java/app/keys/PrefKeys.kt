package app.keys

import app.constants.Constants

/**
 * Preference keys read by the settings, group and widget code. Where a key names a value that
 * other code stores under [Constants], it is that same key.
 */
object PrefKeys {

    const val WEATHER_CITY = Constants.CITY_KEY
    const val LATITUDE = Constants.LATITUDE_KEY
    const val LONGITUDE = Constants.LONGITUDE_KEY
    const val WEATHER_JSON = Constants.WEATHER_JSON
    const val WEATHER_UPDATE_DATE = Constants.WEATHER_LOADED_AT

    /** 1 for °C; any other stored value for °F. Absent: the locale decides. */
    const val TEMPERATURE_UNIT = config.AppConfig.KEY_TEMPERATURE_UNIT

    /** Days of the serial-code period the settings screen grants. */
    const val SERIAL_CODE_DAYS = "serialCodeDays"

    // group keys (+ group id)
    const val GROUP_DATE_PREFIX = Constants.GROUP_UPDATED_AT_KEY
    const val GROUP_BACK_IMAGE = Constants.GROUP_IMAGE_KEY
    const val GROUP_BACKGROUND_PREFIX = Constants.GROUP_IMAGE_KEY
    const val GROUP_AVATAR_IMAGE = Constants.GROUP_AVATAR_KEY
    const val GROUP_ICON_PREFIX = Constants.GROUP_AVATAR_KEY
    const val GROUP_TITLE_PREFIX = "groupTitle_"

    // partner item keys (+ "_" + item id + "_" + doc id)
    const val PARTNER_BACK_IMAGE = Constants.partnerPhotoKey

    fun textPrefix(): String = Constants.partnerTextKey
    fun text1Prefix(): String = Constants.partnerText1Key
    fun text2Prefix(): String = Constants.partnerText2Key
    fun text3Prefix(): String = Constants.partnerText3Key
    fun sizePrefix(): String = Constants.partnerSizeKey
    fun datePrefix(): String = Constants.partnerDateKey

    /** The icon widget's stored record, by host widget id. */
    fun iconWidgetKeyFormat(): String = Constants.ICON_DATA_KEY_FORMAT
}
