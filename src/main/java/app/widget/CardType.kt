package app.widget

/** Kind of a card of a widget design; value is the name stored in the design JSON. */
enum class CardType(val value: String) {
    kRing("ring"),
    kVector("vector"),
    text("text"),
    unowned(""),
}
