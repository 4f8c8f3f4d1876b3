package colorpicker

import androidx.fragment.app.FragmentActivity
import app.color.ColorChooserFragment

/**
 * Opens the colour chooser dialog on [activity], starting at [color]. The choice comes back as a
 * fragment result under [requestKey] (see results.ResultListeners).
 */
object ColorPickerLauncher {
    @JvmStatic
    fun show(activity: FragmentActivity, requestKey: String, color: Int, withAlpha: Boolean) {
        ColorChooserFragment.newInstance(requestKey, color, withAlpha)
            .show(activity.supportFragmentManager, requestKey)
    }
}
