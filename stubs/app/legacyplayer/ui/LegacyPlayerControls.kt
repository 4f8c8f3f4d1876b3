// Stand-in for an older media player library internal (renamed package), which the registry does not serve.
package app.legacyplayer.ui

import android.widget.PopupWindow

/** The player's controls, with their settings popup. */
class LegacyPlayerControls(val settingsPopup: PopupWindow)
