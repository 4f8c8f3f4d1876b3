package results

import androidx.fragment.app.FragmentActivity
import app.color.ColorChooserFragment

/**
 * Listens, for as long as [activity] lives, to the colour chooser's results under [requestKey]:
 * a chosen colour goes to [onColor] as an Int, a cancel runs [onCancel].
 */
object ResultListeners {
    @JvmStatic
    fun register(activity: FragmentActivity, requestKey: String, onColor: (Any?) -> Unit, onCancel: () -> Unit) {
        activity.supportFragmentManager.setFragmentResultListener(requestKey, activity) { _, result ->
            if (result.getBoolean(ColorChooserFragment.RESULT_KEY_CANCEL)) onCancel()
            else onColor(result.getInt(ColorChooserFragment.RESULT_KEY_COLOR))
        }
    }
}
