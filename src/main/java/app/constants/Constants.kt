package app.constants

/**
 * Preference keys, intent extras, product ids and fixed URLs shared across the app. Several
 * names stand for the same stored value (a writer and a reader that name it differently); those
 * share one key here so that what one side writes the other reads.
 */
object Constants {

    /** The app's one preferences file. */
    const val PREFS_NAME = "widgetclubapp"

    // ─── products ───

    /** The subscription and lifetime products that make a user VIP. */
    @JvmField val vipProductIds: List<String> = listOf("widget.forever", "widget.month", "widget.year")
    @JvmField val productIds: List<String> = vipProductIds
    @JvmField val skus: List<String> = listOf("widget.month", "widget.year")
    @JvmField val items: List<String> = listOf("widget.forever")

    /** Flip, video and battery widgets a free user may set. */
    const val freeWidgetSetLimit = 3

    // ─── purchase records ───

    const val BUY_IDS_KEY = "buyIds"
    const val pastBuysKey = "pastBuys"
    const val buyDatesKey = "buyDates"
    const val hasPurchasedKey = "hasPurchased"
    const val pastDataRestoredKey = "pastDataRestored"
    const val IS_PREMIUM = "isPremium"
    const val PREMIUM_WIDGET_ID = "premiumWidgetId"
    const val REWARD_DATES_KEY = "rewardDates"

    // ─── widget instances (size name, host widget id) → saved design index ───

    const val WIDGET_KEY_FORMAT = "%s_widgetId_%s"
    const val WIDGET_ID_KEY_FORMAT = WIDGET_KEY_FORMAT
    const val WIDGET_SELECTION_KEY_FORMAT = WIDGET_KEY_FORMAT
    const val SAVED_INDEX_KEY_FORMAT = WIDGET_KEY_FORMAT
    const val WIDGET_PREVIEW_IDX = WIDGET_KEY_FORMAT
    const val ACTIVE_MAPPING_KEY_TEMPLATE = WIDGET_KEY_FORMAT

    // ─── icon widgets (host widget id) ───

    const val ICON_DATA_KEY_FORMAT = "iconwidget_%s"
    const val ICON_CONFIG_KEY_FORMAT = ICON_DATA_KEY_FORMAT
    const val iconPrefKeyTemplate = ICON_DATA_KEY_FORMAT
    const val iconPrefAltKeyTemplate = "iconwidgetImage_%s"
    const val ICON_FILE_NAME_FORMAT = "iconwidget_%s.png"

    /** The iconset the user recorded or downloaded, as JSON. */
    const val RECORD_ICONSET_KEY = "recordIconset"
    const val ICONSET_KEY = RECORD_ICONSET_KEY
    const val downloadedIconsetKey = RECORD_ICONSET_KEY

    // ─── location and weather ───

    const val CITY_KEY = "city"
    const val CITY_NAME = CITY_KEY
    const val LOCATION_CITY = CITY_KEY
    const val LOCATION_COUNTRY = "country"
    const val LATITUDE_KEY = "latitude"
    const val LONGITUDE_KEY = "longitude"
    const val WEATHER_DATA = "weatherJson"
    const val WEATHER_JSON = WEATHER_DATA
    const val WEATHER_CACHE_KEY = WEATHER_DATA
    const val WEATHER_REQUESTED_AT = "weatherRequestedAt"
    const val WEATHER_LOADED_AT = "weatherUpdateDate"

    // ─── fortune ───

    const val FORTUNE_DATA = "fortuneJson"
    const val FORTUNE_SIGN = "fortuneSign"
    const val signKey = FORTUNE_SIGN
    const val FORTUNE_REQUESTED_AT = "fortuneRequestedAt"
    const val FORTUNE_REQUEST_DATE = FORTUNE_REQUESTED_AT
    const val FORTUNE_LOADED_AT = "fortuneLoadedAt"
    const val FORTUNE_FETCH_DATE = FORTUNE_LOADED_AT

    // ─── groups (+ group id) ───

    const val GROUP_UPDATED_AT_KEY = "groupUpdatedAt_"
    const val DATE_KEY_PREFIX = GROUP_UPDATED_AT_KEY
    const val GROUP_IMAGE_KEY = "groupBackImage_"
    const val IMAGE_KEY_PREFIX = GROUP_IMAGE_KEY
    const val GROUP_BACK_IMAGE_PREFIX = GROUP_IMAGE_KEY
    const val GROUP_AVATAR_KEY = "groupAvatarImage_"
    const val AVATAR_KEY_PREFIX = GROUP_AVATAR_KEY
    const val GROUP_AVATAR_PREFIX = GROUP_AVATAR_KEY
    const val GROUP_DISPLAY_IMAGE_KEY = "groupDisplayImage_"
    const val GROUP_OWNER_UID_KEY = "groupUid_"
    const val UID_KEY_PREFIX = GROUP_OWNER_UID_KEY
    const val GROUP_TARGET_UID_KEY = GROUP_OWNER_UID_KEY

    // ─── partner items (+ "_" + item id + "_" + doc id) ───

    const val PARTNER_ITEM_IDS_KEY = "partnerItemIds"
    const val PARTNER_DATA_KEY_PREFIX = "partnerData"
    const val partnerTextKey = "partnerText"
    const val partnerText1Key = "partnerText1"
    const val partnerText2Key = "partnerText2"
    const val partnerText3Key = "partnerText3"
    const val partnerSizeKey = "partnerSize"
    const val partnerDateKey = "partnerDate"
    const val partnerUrlKey = "partnerUrl"
    const val partnerUpdatedAtKey = "partnerUpdatedAt"
    const val partnerPhotoUrlKey = "partnerPhotoUrl"
    const val partnerPhotoKey = "partnerPhoto"
    const val PARTNER_IMAGE_KEY_PREFIX = partnerPhotoKey
    const val KEY_PREFIX = partnerPhotoKey

    // ─── YouTube channels (+ "_" + channel id [+ "_" + index]) ───

    const val channelDataKey = "youtubeChannelData"
    const val channelImageUrlKey = "youtubeChannelImageUrl"
    const val channelImageKey = "youtubeChannelImage"
    const val VIDEO_ID_KEY = channelDataKey
    const val THUMBNAIL_PATH_KEY = channelImageKey

    // ─── intent extras ───

    const val fromPush = "fromPush"
    const val openWidget = "openWidget"
    const val openImage = "openImage"
    const val openAppwidgetIDWallpaper = "openAppwidgetIDWallpaper"
    const val openSelect = "openSelect"
    const val openWallpaper = "openWallpaper"
    /** A weather widget's tap: the weather page, daily (true) or hourly. */
    const val openWeather = "openWeather"
    const val EXTRA_GROUP = openWidget
    const val EXTRA_TARGET_WIDGET_ID = openAppwidgetIDWallpaper
    const val EXTRA_DIRECT_OPEN = openSelect
    const val EXTRA_DIRECT_OPEN_VARIANT = openWallpaper
    const val EXTRA_PARTNER_ITEM_SAVED = "partnerItemSaved"
    const val enableEditKey = "enableEdit"

    /** The extras MainActivity reads when it is opened from a widget. */
    @JvmField val extraKeyList: List<String> =
        listOf(fromPush, openWidget, openImage, openAppwidgetIDWallpaper, openSelect, openWallpaper, EXTRA_PARTNER_ITEM_SAVED, enableEditKey)

    // ─── URLs ───

    const val helpUrlEn = "https://help.example/help"
    const val helpUrlJa = "https://help.example/ja/help"
    const val CONTACT_FORM_URL = "https://help.example/contact"
    const val CONTACT_FORM_URL_JA = "https://help.example/ja/contact"
    const val LINK_URL = "https://homescreen.example/"
    const val fallbackUrl = "https://play.google.com/store/apps/details?id=com.sytenia"
    /** Share links: the single %s is filled by String.format. */
    const val itemUrl = "https://site.example/i/%s"
    const val collectionUrl = "https://site.example/c/%s"
}
