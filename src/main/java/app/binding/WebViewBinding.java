/*
 * Holds the views of a screen built around a custom web view, together with an image, an overlay,
 * a list and one button, as final fields that are set once from views a subclass has found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.libs.webviewviewpager.CustomWebView;

import databinding.BindingUtil;

public abstract class WebViewBinding extends BindingUtil {
    public static final int DEFAULT_TAG = 0;
    public final ImageView imageView;
    public final View overlayView;
    public final RecyclerView recyclerView;
    public final AppCompatButton actionButton;
    public final CustomWebView webView;

    public WebViewBinding(View root, ImageView imageView, View overlayView, RecyclerView recyclerView, AppCompatButton actionButton, CustomWebView webView) {
        // The 0 and null go to BindingUtil's constructor unchanged, as in the other bindings here.
        super(root, 0, null);
        this.imageView = imageView;
        this.overlayView = overlayView;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.webView = webView;
    }
}
