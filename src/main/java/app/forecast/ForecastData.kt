package app.forecast

import app.strings.JsonWrapper

/**
 * One day's fortune for the saved sign, read from the fortune JSON (the server's answer or the
 * bundled fortune_base file): rank among the 12 signs, comment text and the love, work and money
 * scores (0-5). A missing field reads as 0 or an empty text.
 */
class ForecastData(json: JsonWrapper) {
    val rank: Int = json["rank"].toInt()
    val comment: String = json["content"].asString() ?: ""
    val love: Int = json["love"].toInt()
    val work: Int = json["job"].toInt()
    val money: Int = json["money"].toInt()

    private fun JsonWrapper.toInt(): Int = convertNumber({ it.toInt() }, { it.toIntOrNull() }) ?: 0
}
