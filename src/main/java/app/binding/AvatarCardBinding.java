/*
 * Inflates one layout and binds four required child views under its root, failing with a
 * NullPointerException that names the first view it cannot find. inflate looks the children up in
 * a fixed order. Only when all four are found does it cast the root to RelativeLayout and wrap
 * everything in a new binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.csdn.roundview.RoundImageView;
import com.google.android.material.card.MaterialCardView;

public final class AvatarCardBinding {
    public final RelativeLayout rootView;
    public final RoundImageView avatar;
    public final MaterialCardView card;
    public final ImageView image;
    public final TextView label;

    public AvatarCardBinding(RelativeLayout rootView, RoundImageView avatar, MaterialCardView card,
                              ImageView image, TextView label) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.card = card;
        this.image = image;
        this.label = label;
    }

    /**
     * Inflates with attachToParent false, so the caller must add rootView to a parent itself.
     */
    public static AvatarCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(2131559049, parent, false);
        // id always holds the id of the lookup in progress, so after a null result it names the
        // missing view; e.g. a null card leaves id at 2131362467.
        int id = 2131362107;
        RoundImageView avatar = (RoundImageView) pe.r_2.findViewById(2131362107, root);
        if(avatar != null) {
            id = 2131362467;
            MaterialCardView card = (MaterialCardView) pe.r_2.findViewById(2131362467, root);
            if(card != null) {
                id = 2131362468;
                ImageView image = (ImageView) pe.r_2.findViewById(2131362468, root);
                if(image != null) {
                    id = 2131362898;
                    TextView label = (TextView) pe.r_2.findViewById(2131362898, root);
                    if(label != null) {
                        return new AvatarCardBinding((RelativeLayout)root, avatar, card, image, label);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the exception message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
