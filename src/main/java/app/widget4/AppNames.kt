/*
 * Turns free-text app names into comparison keys and holds two alias tables, one keyed by Android
 * package name and one by short app keyword. normalizeKey applies NFKC, lowercases, folds katakana
 * to hiragana and keeps only letters and digits, while tokenize splits text into ASCII word
 * tokens. The two tables are immutable maps that keep insertion order. Their aliases are stored in
 * raw mixed form with spaces and katakana, so normalizeKey("google play") and the alias
 * "googleplay" both give "googleplay" only after normalizing both sides.
 */
package app.widget4

import java.text.Normalizer
import java.util.Locale

object AppNames {

    /**
     * JvmStatic and JvmField let Java callers reach these members as statics without going through
     * INSTANCE.
     */
    @JvmStatic
    fun normalizeKey(input: String): String {
        // NFKC runs before the katakana fold, so half-width katakana and full-width Latin reach it
        // in standard form. For example, "ＹｏｕＴｕｂｅ Music" becomes "youtube music" and then
        // "youtubemusic" once the space is dropped.
        val normalized = Normalizer.normalize(input, Normalizer.Form.NFKC)
            .lowercase(Locale.ROOT)
        val sb = StringBuilder()
        for (ch0 in normalized) {
            var ch = ch0
            val code = ch.code
            // Fold katakana into hiragana so both scripts compare equal
            if (code in 0x30A1 until 0x30F4) {
                ch = (code - 0x60).toChar()
            }
            // Spaces, punctuation and symbols are dropped, so input made only of those yields an
            // empty string.
            if (ch.isLetterOrDigit()) sb.append(ch)
        }
        return sb.toString()
    }

    /**
     * Only ASCII letters and digits can form tokens, so Japanese text acts as a separator:
     * "playストア" gives [play] and "ライン" gives an empty list. The filter removes the empty strings
     * that split produces at leading or trailing separators.
     */
    @JvmStatic
    fun tokenize(input: String): ArrayList<String> =
        Normalizer.normalize(input, Normalizer.Form.NFKC)
            .lowercase(Locale.ROOT)
            .split(Regex("[^a-z0-9]+"))
            .filterTo(ArrayList()) { it.isNotEmpty() }

    /**
     * An alias can repeat across packages, such as "tiktok" under two packages and "ウーバー" under
     * both Uber entries, so an alias alone does not identify a single package.
     */
    @JvmField
    val androidPackageAliases: Map<String, List<String>> = mapOf(
        "jp.naver.line.android" to listOf("line", "ライン"),
        "com.google.android.apps.youtube.music" to listOf("youtube music", "ユーチューブミュージック", "yt music", "ytmusic", "ユーチューブ音楽"),
        "com.zhiliaoapp.musically" to listOf("tiktok", "ティックトック", "ティクトック", "チックトック"),
        "com.ss.android.ugc.trill" to listOf("tiktok", "ティックトック", "ティクトック", "チックトック"),
        "com.android.vending" to listOf("google play", "googleplay", "play store", "playストア", "プレイストア", "グーグルプレイ"),
        "com.google.android.gm" to listOf("gmail", "gメール", "ジーメール", "メール"),
        "com.google.android.apps.docs" to listOf("google drive", "drive", "ドライブ", "グーグルドライブ"),
        "com.google.android.dialer" to listOf("phone", "dialer", "電話", "通話"),
        "com.google.android.deskclock" to listOf("clock", "時計", "アラーム"),
        "com.google.android.googlequicksearchbox" to listOf("google", "グーグル", "検索"),
        "com.google.android.keep" to listOf("keep", "google keep", "キープ", "メモ"),
        "com.google.android.apps.translate" to listOf("translate", "google translate", "翻訳", "グーグル翻訳"),
        "com.google.android.apps.docs.editors.docs" to listOf("google docs", "docs", "ドキュメント", "グーグルドキュメント"),
        "com.google.android.apps.docs.editors.sheets" to listOf("google sheets", "sheets", "スプレッドシート", "スプシ"),
        "com.google.android.apps.docs.editors.slides" to listOf("google slides", "slides", "スライド"),
        "com.kakao.talk" to listOf("kakaotalk", "kakao talk", "カカオ", "カカオトーク"),
        "com.ubercab" to listOf("uber", "ウーバー"),
        "com.ubercab.eats" to listOf("uber eats", "ubereats", "ウーバーイーツ", "ウーバー"),
        "jp.co.rakuten.android.rakumaforandroid" to listOf("rakuma", "ラクマ"),
        "jp.co.rakuten.android.rakutenpay" to listOf("rakuten pay", "楽天ペイ", "ラクテンペイ")
    )

    /**
     * Aliases include one- or two-letter forms such as "x" and "ig" and generic words such as "動画"
     * and "設定". Through normalizeKey, "ツイッター" becomes "ついったー", and tokenize("旧twitter") gives
     * [twitter].
     */
    @JvmField
    val appAliases: Map<String, List<String>> = mapOf(
        "instagram" to listOf("instagram", "インスタグラム", "インスタ", "ig"),
        "twitter" to listOf("x", "twitter", "ツイッター", "旧twitter", "エックス"),
        "line" to listOf("line", "ライン"),
        "youtube" to listOf("youtube", "ユーチューブ", "ようつべ", "yt", "動画"),
        "maps" to listOf("google maps", "google map", "マップ", "地図", "グーグルマップ", "ナビ"),
        "photos" to listOf("google photos", "google photo", "フォト", "写真", "アルバム", "グーグルフォト"),
        "chrome" to listOf("chrome", "google chrome", "クローム", "グーグルクローム", "ブラウザ"),
        "facebook" to listOf("facebook", "fb", "フェイスブック", "フェースブック"),
        "orca" to listOf("messenger", "fb messenger", "メッセンジャー", "フェイスブックメッセンジャー"),
        "whatsapp" to listOf("whatsapp", "ワッツアップ", "ワッツアップビジネス"),
        "spotify" to listOf("spotify", "スポティファイ"),
        "netflix" to listOf("netflix", "ネトフリ", "ネットフリックス"),
        "paypay" to listOf("paypay", "ペイペイ"),
        "mercari" to listOf("mercari", "メルカリ"),
        "yahoo" to listOf("yahoo", "yahoo japan", "ヤフー", "ヤフージャパン"),
        "discord" to listOf("discord", "ディスコード"),
        "slack" to listOf("slack", "スラック"),
        "zoom" to listOf("zoom", "ズーム"),
        "calendar" to listOf("google calendar", "calendar", "カレンダー", "グーグルカレンダー", "予定"),
        "messaging" to listOf("messages", "message", "sms", "メッセージ", "ショートメール"),
        "contacts" to listOf("contacts", "contact", "連絡先", "連絡帳", "電話帳"),
        "calculator" to listOf("calculator", "電卓"),
        "camera" to listOf("camera", "カメラ"),
        "settings" to listOf("settings", "setting", "設定"),
        "snapchat" to listOf("snapchat", "スナップチャット", "スナチャ"),
        "pinterest" to listOf("pinterest", "ピンタレスト"),
        "telegram" to listOf("telegram", "テレグラム"),
        "skype" to listOf("skype", "スカイプ"),
        "teams" to listOf("teams", "microsoft teams", "チームズ", "マイクロソフトチームズ"),
        "outlook" to listOf("outlook", "アウトルック"),
        "word" to listOf("word", "microsoft word", "ワード"),
        "excel" to listOf("excel", "microsoft excel", "エクセル"),
        "powerpoint" to listOf("powerpoint", "microsoft powerpoint", "パワーポイント", "パワポ"),
        "notion" to listOf("notion", "ノーション"),
        "evernote" to listOf("evernote", "エバーノート"),
        "dropbox" to listOf("dropbox", "ドロップボックス"),
        "amazon" to listOf("amazon", "アマゾン"),
        "rakuten" to listOf("rakuten", "楽天", "ラクテン"),
        "shein" to listOf("shein", "シーイン"),
        "temu" to listOf("temu", "テム"),
        "tinder" to listOf("tinder", "ティンダー"),
        "duolingo" to listOf("duolingo", "デュオリンゴ")
    )

}
