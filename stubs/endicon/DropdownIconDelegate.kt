// Stand-in for Material's dropdown-menu end-icon delegate internals (renamed package), which the registry does not serve under this name.
package endicon

import android.widget.AutoCompleteTextView

/** The dropdown arrow of [autoComplete]: checked while its popup shows. */
class DropdownIconDelegate(@JvmField val autoComplete: AutoCompleteTextView) {
    @JvmField var popupShowing = false
    private var arrowChecked = false

    fun setChecked(checked: Boolean) {
        arrowChecked = checked
        autoComplete.isActivated = checked
    }
}
