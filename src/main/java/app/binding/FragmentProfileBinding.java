package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.sytenia.R;
import com.sytenia.libs.SafeViewPager;

import databinding.BindingUtil;

/**
 * Base of the profile tab's binding (R.layout.fragment_profile, filled by MainBindingImpl): the
 * user's name, bio and web site, the avatar, the link row, the settings and help buttons, the
 * edit-profile button and the collection tabs with their pager.
 */
public abstract class FragmentProfileBinding extends BindingUtil {
    public final View root;
    public final TextView username;
    public final MaterialButton editProfile;
    public final RelativeLayout editLink;
    public final AppCompatImageView imageView;
    public final View divider;
    public final TextView bio;
    public final RelativeLayout help;
    public final TextView website;
    public final ImageView settings;
    public final TabLayout tabs;
    public final SafeViewPager viewPager;

    /** The eleven views in MainBindingImpl's order. */
    public FragmentProfileBinding(View root, TextView username, MaterialButton editProfile,
            RelativeLayout editLink, AppCompatImageView imageView, View divider, TextView bio,
            RelativeLayout help, TextView website, ImageView settings, TabLayout tabs,
            SafeViewPager viewPager) {
        super(root, 0, null);
        this.root = root;
        this.username = username;
        this.editProfile = editProfile;
        this.editLink = editLink;
        this.imageView = imageView;
        this.divider = divider;
        this.bio = bio;
        this.help = help;
        this.website = website;
        this.settings = settings;
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new MainBindingImpl(inflater.inflate(R.layout.fragment_profile, parent, attachToParent));
    }
}
