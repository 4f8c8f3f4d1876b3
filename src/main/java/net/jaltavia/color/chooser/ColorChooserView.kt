/*
 * Hosts a color control and a tabbed pager whose pages are chosen by integer tab ids, and exposes
 * the color as a shared flow. setColorAndTabs pushes the color into the flow with withAlpha(0xff),
 * passes its alpha to the control, and rebuilds the pager and tab titles from the filtered ids.
 * setCurrentItem maps a tab id to its pager position and waits for layout when needed.
 */
package net.jaltavia.color.chooser

import kotlinx.coroutines.flow.SharedFlow as e0_2
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.sytenia.R
import app.ui.withAlpha
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import net.jaltavia.color.chooser.databinding.ColorChooserViewBinding
import pages.PageAdapter
import support.ColorStreamOwner
import support.SetCurrentItemOnLayoutChange
import tasks.ScrollToTabRunnable

/**
 * ColorChooserViewの実装。
 *
 */
class ColorChooserView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
  ) : ConstraintLayout(context, attrs, 0), ColorStreamOwner {
  /**
   * A replay of one hands the latest color to collectors that start later; tryEmit never suspends.
   */
  private val colorFlow = MutableSharedFlow<Int>(
    1, 0, BufferOverflow.SUSPEND
  )
  private val binding: ColorChooserViewBinding
  private var selectedTabs = ALL_TABS

  init {
    LayoutInflater.from(context).inflate(R.layout.color_chooser_panel, this)
    binding = ColorChooserViewBinding.bind(this)
  }

  override fun getColorStream(): e0_2<Int> = colorFlow
  val color: Int get() = binding.colorControl.getColor()

  fun setColorAndTabs(color: Int, tabs: IntArray) {
    colorFlow.tryEmit(color.withAlpha(0xff))
    binding.also {
      // shr is signed, so the mask is needed: 0x80FF0000 gives 0x80, that is 128.
      it.colorControl.setAlpha((color shr 24) and 0xff)
      // Unknown and repeated ids are dropped in order: [2, 5, 2, 0] becomes [2, 0], titled RGB and
      // PALETTE, and pager positions follow this order.
      selectedTabs = tabs.filter { tab -> ALL_TABS.contains(tab) }
        .distinct()
        .toIntArray()
      val titles = selectedTabs.map { tab ->
        when (tab) {
          0 -> "PALETTE"
          1 -> "HSV"
          3 -> "M3"
          else -> "RGB"
        }
      }
      it.viewPager.adapter = PageAdapter(context, selectedTabs)
      TabLayoutMediator(it.tabLayout, it.viewPager) { tab, position ->
        tab.text = titles[position]
      }.attach()
    }
  }

  fun setWithAlpha(withAlpha: Boolean) {
    binding.colorControl.setWithAlpha(withAlpha)
  }

  fun getCurrentItem(): Int = binding.viewPager.currentItem
  fun setCurrentItem(tab: Int) {
    if (!ViewCompat.isLaidOut(binding.viewPager) || binding.viewPager.isLayoutRequested) {
      binding.viewPager.addOnLayoutChangeListener(
        SetCurrentItemOnLayoutChange(this, tab)
      )
      return
    }
    // Until setColorAndTabs runs, the position equals the id; an id that is not selected gives -1
    // and no scroll.
    val position = selectedTabs.indexOf(tab)
    if (position >= 0) {
      binding.viewPager.post(ScrollToTabRunnable(this, position, 8))
    }
  }

  companion object {
    // 0: palette, 1: HSV, 2: RGB, 3: M3
    private val ALL_TABS = intArrayOf(0, 1, 2, 3)
  }
}
