/*
 * Routes clicks from the video dialog's buttons by action code. 0 flips the owner's isSoundOn flag
 * and swaps the primary button icon to match. 1 stores the current flag in private shared
 * preferences and dismisses the dialog. Any other code opens a help page for the current language.
 * Each instance reads and writes only its owner's state, so it relies on the owner's binding being
 * set.
 */
package app.widget

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.media.session.b_2
import android.view.View
import app.widget4.Language
import app.widget4.NavigationHelper
import com.sytenia.MyApp
import com.sytenia.R

class DialogClickListener(val owner: VideoDialogFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { // sound toggle
                val isSoundOn = owner.isSoundOn
                owner.isSoundOn = !isSoundOn
                // isSoundOn holds the value from before the flip, so sound that was on now shows
                // the off icon.
                if (isSoundOn) {
                    owner.binding!!.primaryButton.setIconResource(R.drawable.ic_sound_off)
                } else {
                    owner.binding!!.primaryButton.setIconResource(R.drawable.ic_volume_up_24px)
                }
            }

            1 -> { // OK
                val isSoundOn = owner.isSoundOn
                val sharedPreferences: SharedPreferences? =
                    b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                if (sharedPreferences != null) {
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(
                        sharedPreferences,
                        "widgetInfoSampleView1",
                        isSoundOn
                    )
                }
                owner.dismiss()
            }

            else -> { // help
                val lang = MyApp.language
                // English uses the path with no prefix; other languages insert lang.value as the
                // first path segment.
                val url: String = if (lang == Language.en) {
                    "https://sample-host.example/help/what-is-appgrid"
                } else {
                    String.format(
                        "https://sample-host.example/%s/help/what-is-appgrid",
                        lang.value
                    )
                }
                NavigationHelper.openUrl(owner.requireContext(), url)
            }
        }
    }
}
