/*
 * Inflates the dialog_image_picker layout and exposes its ConstraintLayout root, a title, a
 * content container and three texts. inflate verifies all five child ids before building the
 * binding, so a layout that lacks any of them fails with NullPointerException before the
 * constructor runs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DialogBinding {
    public final ConstraintLayout rootLayout;

    public final TextView titleText;

    public final LinearLayout contentLayout;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;



    /**
     * inflate passes the same ConstraintLayout as both root arguments, and rootLayout keeps the
     * second.
     */
    public DialogBinding(ConstraintLayout rootView4, ConstraintLayout rootView5,
            TextView titleText1, LinearLayout contentLayout2, TextView firstText3,
            TextView secondText4, TextView thirdText5) {
        this.rootLayout = rootView5;
        this.titleText = titleText1;
        this.contentLayout = contentLayout2;
        this.firstText = firstText3;
        this.secondText = secondText4;
        this.thirdText = thirdText5;
    }

    /**
     * Inflates the date layout (dialog_image_picker) into parent; a missing child throws
     * NullPointerException naming the first absent id.
     */
    public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(com.sytenia.R.layout.dialog_image_picker, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Array order decides which id is reported when several are missing. Its indexes also feed
        // the constructor below, from ids[0] as titleText through ids[4] as thirdText.
        int[] ids = {com.sytenia.R.id.title_text, com.sytenia.R.id.content_layout, com.sytenia.R.id.first_text,
                com.sytenia.R.id.second_text, com.sytenia.R.id.third_text};
        for (int id : ids) {
            if (view.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            }
        }
        ConstraintLayout root = (ConstraintLayout) view;
        // Each view is looked up a second time here; the loop above has already ensured that none
        // of these calls returns null.
        return new DialogBinding(root, root, view.findViewById(ids[0]), view.findViewById(ids[1]),
                view.findViewById(ids[2]), view.findViewById(ids[3]), view.findViewById(ids[4]));
    }
}
