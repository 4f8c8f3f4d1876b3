package core

/**
 * The views of the in-house ad story dialog (the dialog passes kind 0), set one by one after the
 * layout is checked; readers cast each to its view type.
 */
class BindingHolder(val kind: Int) {
    var root: Any? = null
    var actionButton: Any? = null
    var closeButton: Any? = null
    var badgeText: Any? = null
    var productImageView: Any? = null
    var titleText: Any? = null
    var priceText: Any? = null
    var progressBar1: Any? = null
    var progressBar2: Any? = null
    var progressBar3: Any? = null
    var progressBar4: Any? = null
    var progressBar5: Any? = null
}
