package app.profile

import android.view.View
import app.detail.EditProfileDialogFragment
import app.group.actions.HelpLinkClickListener
import com.sytenia.ui.profile.ProfileFragment
import com.sytenia.ui.setting.SettingFragment

/**
 * Clicks of the profile tab, by [kind]: 0 the avatar, 1 the link row and 4 the edit button open
 * the profile editor; 2 opens the settings over the tab (back returns); 3 opens the help page.
 */
class ProfileClickListener(
    private val fragment: ProfileFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            2 -> fragment.parentFragmentManager.beginTransaction()
                .replace(fragment.id, SettingFragment())
                .addToBackStack(null)
                .commit()
            3 -> HelpLinkClickListener(2).onClick(v)
            else -> EditProfileDialogFragment().show(fragment.childFragmentManager, EditProfileDialogFragment::class.java.name)
        }
    }
}
