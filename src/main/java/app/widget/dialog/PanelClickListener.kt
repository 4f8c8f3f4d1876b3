/*
 * Handles clicks for IconInfoFragment's buttons, with action picking the branch. 0 opens the help
 * page in the app's language, and 1 flips owner.iconSelected and swaps the toggle icon. Any other
 * value saves iconSelected to shared preferences and dismisses the dialog.
 */
package app.widget.dialog

import android.view.View
import app.constants.Constants
import app.widget4.NavigationHelper as BrowserLauncher
import com.sytenia.MyApp
import com.sytenia.R

class PanelClickListener(val owner: IconInfoFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val f = owner
        when (action) {
            0 -> {
                val url = if (MyApp.isJapanese) Constants.helpUrlJa else Constants.helpUrlEn
                BrowserLauncher.openUrl(f.requireContext(), url)
            }
            1 -> {
                // Toggle; the icon follows the state before the toggle
                val oldState = f.iconSelected
                f.iconSelected = !oldState

                // Example: iconSelected false becomes true and the button shows ic_add_circle; the
                // next click goes back to ic_rectangle.
                if (oldState) {
                    f.binding!!.toggleButton.setIconResource(R.drawable.ic_rectangle)
                } else {
                    f.binding!!.toggleButton.setIconResource(R.drawable.ic_add_circle)
                }
            }
            else -> {
                // Save the toggle state and close
                val state = f.iconSelected
                val context = android.support.v4.media.session.b_2.appContext()
                val prefs = context.getSharedPreferences("widgetclubapp", 0)
                // Mode 0 is Context.MODE_PRIVATE; if prefs is null the save is skipped, but the
                // dialog is still dismissed.
                if (prefs != null) {
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(prefs, "iconInfoSampleView1", state)
                }
                f.dismiss()
            }
        }
    }
}
