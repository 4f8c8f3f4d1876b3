/*
 * Holds a LinearLayout root and a RecyclerView list, both set once by the constructor.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ListContainerBinding {
  public final LinearLayout root;
  public final RecyclerView list;

  public ListContainerBinding(LinearLayout root, RecyclerView list) {
    this.root = root;
    this.list = list;
  }

}
