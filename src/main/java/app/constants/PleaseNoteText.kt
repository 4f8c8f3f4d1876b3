package app.constants

import app.prefs.PrefsUtils

/**
 * The Remote Config keys the app reads. RemoteConfigManager.storeConfigValues saves each value
 * as a string in the app's prefs under the entry name; the members read it back from there.
 */
@Suppress("EnumEntryName")
enum class PleaseNoteText {
    androidForceVersionCode,
    showAdWidgetFreq,
    showAdWidgetFreqGlobal,
    showIconDownloadAdDisplay,
    showIconDownloadAdDisplayGlobal,
    detailPleaseNoteJa,
    detailPleaseNoteEn,
    detailRewardPaidPleaseNoteJa,
    detailRewardPaidPleaseNoteEn,
    detailRewardFreePleaseNoteJa,
    detailRewardFreePleaseNoteEn,
    localPushActivateAndroid,
    modifyAdsCountryListAndroid,
    modifyHighAdsCountryListAndroid,
    modifyMiddleAdsCountryListAndroid,
    modifyLowAdsCountryListAndroid,
    showAdTemplateFreq,
    showAdTemplateFreqGlobal,
    recommendTemplateKeys,
    recommendTemplateItems;

    /** The prefs key the value is stored under. */
    val key: String get() = name

    /** The stored value; "" when none was stored. */
    fun value(): String = PrefsUtils.readStringPref(name)

    fun text(): String = value()

    fun asString(): String = value()

    /** The stored value as a whole number; 0 when it is absent or not a number. */
    fun getNumber(): Int = value().trim().toIntOrNull() ?: 0

    val number: Int
        @JvmName("numberValue") get() = getNumber()
}
