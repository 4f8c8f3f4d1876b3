/*
 * Holds the views of the color_chooser_view layout, which bind finds by id under the given root.
 */
package net.jaltavia.color.chooser.databinding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sytenia.R
import net.jaltavia.color.chooser.ControlView

/**
 * The views of layout color_chooser_view.
 */
internal class ColorChooserViewBinding(
  val root: View,
  val colorControl: ControlView,
  val tabLayout: TabLayout,
  val viewPager: ViewPager2,
) {
  companion object {
    /**
     * Each id must exist under root, because the fields are non-null; root should be the inflated
     * color_chooser_view.
     */
    fun bind(root: View): ColorChooserViewBinding = ColorChooserViewBinding(
      root,
      root.findViewById(R.id.colorControl),
      root.findViewById(R.id.tabLayout),
      root.findViewById(R.id.viewPager),
    )
  }
}
