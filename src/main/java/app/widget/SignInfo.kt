package app.widget

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Zodiac sign of the user's birthday. raw is the value stored in prefs and used in the fortune
 * request path; title is the sign's name in the device language.
 */
enum class SignInfo(val raw: String, private val jaTitle: String, private val enTitle: String) {
    aries("aries", "おひつじ座", "Aries"),
    taurus("taurus", "おうし座", "Taurus"),
    gemini("gemini", "ふたご座", "Gemini"),
    cancer("cancer", "かに座", "Cancer"),
    leo("leo", "しし座", "Leo"),
    virgo("virgo", "おとめ座", "Virgo"),
    libra("libra", "てんびん座", "Libra"),
    scorpio("scorpio", "さそり座", "Scorpio"),
    sagittarius("sagittarius", "いて座", "Sagittarius"),
    capricorn("capricorn", "やぎ座", "Capricorn"),
    aquarius("aquarius", "みずがめ座", "Aquarius"),
    pisces("pisces", "うお座", "Pisces");

    fun title(): String = if (Locale.getDefault().language == "ja") jaTitle else enTitle

    companion object {
        /** The sign whose date range holds the given day; the year is ignored. */
        fun fromDate(date: Date): SignInfo? {
            val cal = Calendar.getInstance()
            cal.time = date
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DAY_OF_MONTH)
            val md = month * 100 + day
            return when {
                md >= 321 && md <= 419 -> aries
                md >= 420 && md <= 520 -> taurus
                md >= 521 && md <= 621 -> gemini
                md >= 622 && md <= 722 -> cancer
                md >= 723 && md <= 822 -> leo
                md >= 823 && md <= 922 -> virgo
                md >= 923 && md <= 1023 -> libra
                md >= 1024 && md <= 1122 -> scorpio
                md >= 1123 && md <= 1221 -> sagittarius
                md >= 1222 || md <= 119 -> capricorn
                md >= 120 && md <= 218 -> aquarius
                md >= 219 && md <= 320 -> pisces
                else -> null
            }
        }
    }
}
