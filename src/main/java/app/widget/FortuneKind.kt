package app.widget

/** Fields of one fortune record, matched by their raw JSON key. */
enum class FortuneKind(val raw: String) {
    content("content"),
    rank("rank"),
    sign("sign"),
    item("item"),
    color("color"),
}
