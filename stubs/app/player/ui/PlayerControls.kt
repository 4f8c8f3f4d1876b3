// Stand-in for a media player library internal (renamed package), which the registry does not serve.
package app.player.ui

import android.widget.PopupWindow

/** The player's controls, with their settings popup. */
class PlayerControls(val settingsPopup: PopupWindow)
