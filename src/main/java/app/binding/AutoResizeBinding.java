/*
 * Holds one layout's views: a LinearLayout root, two TextViews and an AutoResizeTextView, each
 * stored once by the constructor in a public final field.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.libs.AutoResizeTextView;

public final class AutoResizeBinding {
  public final LinearLayout root;
  public final TextView caption;
  public final TextView label;
  public final AutoResizeTextView autoResizeText;

  public AutoResizeBinding(LinearLayout root, TextView caption, TextView label,
      AutoResizeTextView autoResizeText) {
    this.root = root;
    this.caption = caption;
    this.label = label;
    this.autoResizeText = autoResizeText;
  }

}
