package g;

import androidx.activity.result.ActivityResultCallback;

/** The app's activity-result callback over untyped results (an androidx ActivityResultCallback). */
public interface b_2 extends ActivityResultCallback<Object> {
}
