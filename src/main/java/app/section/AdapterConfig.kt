package app.section

/**
 * The layouts of one list section: the layout of its content rows and of its header row. Built as
 * a builder (AdapterConfig()) whose fields the section sets, then copied into the section's own
 * config (AdapterConfig(builder)). 0 means "no layout". The sections name the two layouts in their
 * own words, so each has several fields.
 */
class AdapterConfig() {
    // The content row layout.
    var itemLayoutId: Int = 0
    var layoutResId: Int = 0
    var layoutRes: Int = 0
    var layoutId: Int = 0
    // OptionsAdapter's always-set layout is its content row (its header layout is rowResId).
    var headerResId: Int = 0

    // The header row layout.
    var headerLayoutId: Int = 0
    var titleLayoutId: Int = 0
    var titleLayoutResId: Int = 0
    var secondaryLayoutId: Int = 0
    var rowResId: Int = 0
    // SearchResultAdapter's leading row: the shop screen's grid span lookup counts one such row
    // before each result section's items, so it is the section's header.
    var emptyLayoutId: Int = 0

    constructor(builder: AdapterConfig) : this() {
        itemLayoutId = builder.itemLayoutId
        layoutResId = builder.layoutResId
        layoutRes = builder.layoutRes
        layoutId = builder.layoutId
        headerResId = builder.headerResId
        headerLayoutId = builder.headerLayoutId
        titleLayoutId = builder.titleLayoutId
        titleLayoutResId = builder.titleLayoutResId
        secondaryLayoutId = builder.secondaryLayoutId
        rowResId = builder.rowResId
        emptyLayoutId = builder.emptyLayoutId
    }

    /** The content row layout, 0 if none was set. */
    val contentLayout: Int
        get() = listOf(itemLayoutId, layoutResId, layoutRes, layoutId, headerResId).firstOrNull { it != 0 } ?: 0

    /** The header row layout, 0 if the section has no header. */
    val headerLayout: Int
        get() = listOf(headerLayoutId, titleLayoutId, titleLayoutResId, secondaryLayoutId, rowResId, emptyLayoutId).firstOrNull { it != 0 } ?: 0
}
