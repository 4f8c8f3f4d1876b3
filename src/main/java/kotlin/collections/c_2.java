package kotlin.collections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Arrays;
import java.util.UUID;

/**
 * Small helpers of the app's UI code: inflating an item view, showing a short message, formatting
 * keys and building ids. The name arguments only say which value was passed.
 */
public final class c_2 {
    private c_2() {}

    /** The item layout [layoutId] inflated for [parent] (not attached). */
    public static View inflate(ViewGroup parent, String parentName, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    /** Shows the string [messageId] as a short toast. */
    public static void showToast(Context context, String contextName, int messageId, Context target) {
        Toast.makeText(target, messageId, Toast.LENGTH_SHORT).show();
    }

    /** [format] applied to the first [count] of [args]. */
    public static String format(Object[] args, int count, String format, String what, String name) {
        return String.format(format, Arrays.copyOf(args, count));
    }

    /** A new random id (UUID string). */
    public static String randomId(String what) {
        return UUID.randomUUID().toString();
    }

    /** [prefix] followed by [value]. */
    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }
}
