/*
 * Holds two buttons, a caption and a VideoView after passing the root with 0 and null to the
 * superclass. inflate creates the concrete VideoItemBinding from the inflated video_item layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.button.MaterialButton;
import com.sytenia.R;

/**
 * Base for the video item layout, with every view final and set once.
 */
public abstract class VideoBaseBinding extends databinding.BindingUtil {
    /**
     * Assigned once, to 0, in the static block below.
     */
    public static final int DEFAULT_FLAGS;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final TextView caption;
    public final VideoView video;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Parameters are renamed: primary and secondary fill the two button fields, title fills
     * caption and list fills video.
     */
    public VideoBaseBinding(View root, MaterialButton primary, MaterialButton secondary, TextView title,
        VideoView list) {
        super(root, 0, null);
        this.primaryButton = primary;
        this.secondaryButton = secondary;
        this.caption = title;
        this.video = list;
    }

    /** Inflates the video help layout (video_item) and binds it. */
    public static VideoBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always returns a VideoItemBinding, so callers can cast the result to it.
        return new VideoItemBinding(inflater.inflate(R.layout.video_item, parent, attachToParent));
    }
}
