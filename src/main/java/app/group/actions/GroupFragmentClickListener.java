/*
 * One click listener shared by several GroupFragment views, with the action code fixed at
 * construction choosing what a click does. Codes 1 and 2 both open the action sheet, 0 shows an
 * EditProfileDialog, and any other code navigates to info_fragment.
 */
package app.group.actions;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.detail.EditProfileDialog;
import com.sytenia.R;
import com.sytenia.ui.group.GroupFragment;

public final class GroupFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final GroupFragment fragment;

    public GroupFragmentClickListener(GroupFragment groupFragment, int i) {
        this.action = i;
        this.fragment = groupFragment;
    }

    @Override
    public final void onClick(View view) {
        GroupFragment groupFragment = this.fragment;
        switch (this.action) {
            case 0:
                // A new dialog is created and shown in the child fragment manager under the tag
                // "EditProfile" on every click, so repeated clicks can add more than one.
                new EditProfileDialog().show(groupFragment.getChildFragmentManager(), "EditProfile");
                return;
            case 1:
                groupFragment.showActionSheet();
                return;
            case 2:
                groupFragment.showActionSheet();
                return;
            default:
                // findNavController throws IllegalStateException if the fragment is not inside a
                // navigation host; null means no arguments are passed.
                NavHostFragment.findNavController(groupFragment).navigate(R.id.info_fragment, null);
                return;
        }
    }
}
