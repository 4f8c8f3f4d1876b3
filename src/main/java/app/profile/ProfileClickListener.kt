package app.profile

import android.view.View
import app.detail.EditProfileDialogFragment
import app.group.actions.HelpLinkClickListener
import com.sytenia.ui.profile.ProfileFragment
import androidx.navigation.fragment.findNavController
import com.sytenia.R

/**
 * Clicks of the profile tab, by [kind]: 0 the avatar, 1 the link row and 4 the edit button open
 * the profile editor; 2 opens the settings by the nav graph's action_setting (back returns); 3
 * opens the help page.
 */
class ProfileClickListener(
    private val fragment: ProfileFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            2 -> fragment.findNavController().navigate(R.id.action_setting)
            3 -> HelpLinkClickListener(2).onClick(v)
            else -> EditProfileDialogFragment().show(fragment.childFragmentManager, EditProfileDialogFragment::class.java.name)
        }
    }
}
