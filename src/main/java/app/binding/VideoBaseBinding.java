package app.binding;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.material.button.MaterialButton;

/**
 * Base for the video item layout, with every view final and set once. Despite its name, list is a
 * VideoView.
 */
public abstract class VideoBaseBinding extends databinding.BindingUtil {
    public static final int DEFAULT_FLAGS;
    public final MaterialButton primary;
    public final MaterialButton secondary;
    public final TextView title;
    public final VideoView list;

    static {
        DEFAULT_FLAGS = 0;
    }

    public VideoBaseBinding(View root, MaterialButton primary, MaterialButton secondary, TextView title,
        VideoView list) {
        super(root, 0, null);
        this.primary = primary;
        this.secondary = secondary;
        this.title = title;
        this.list = list;
    }
}
