package app.actions

/**
 * The kind of a group feed message, stored as "type" (rawValue) in the message document. The
 * group feed picks the row layout by ordinal: 1 a posted image, 2 the first share prompt, 3 the
 * first widget prompt, 4 start-aligned info text, 5 centred info text, 6 the premium prompt (made
 * locally, never stored).
 */
enum class ConfigHolder(val rawValue: String) {
    unowned("unowned"),
    image("image"),
    firstShare("first_share"),
    firstWidget("first_widget"),
    info("info"),
    infoCenter("info_center"),
    premium("premium");
}
