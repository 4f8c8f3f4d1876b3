// Stand-in for Material's end-icon delegate internals (renamed package), which the registry does not serve under this name.
package endicon

/** An end icon of a text field that redraws itself for the field's state. */
fun interface IconDelegate {
    fun updateIcon(animate: Boolean)
}
