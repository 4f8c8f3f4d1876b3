package app.widget

/** Fortune categories of the daily fortune data, matched by name. */
enum class FortuneType {
    total,
    love,
    money,
    job,
}
