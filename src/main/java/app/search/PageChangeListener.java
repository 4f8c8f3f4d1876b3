/*
 * ViewPager page-change listener in which every callback has an empty body, and so do the private
 * helpers beside them. Page selection, scrolling and scroll-state changes therefore cause no
 * effect, whatever variant the constructor receives.
 */
package app.search;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
  public final int variant;

  public PageChangeListener(int variant) {
    this.variant = variant;
  }

  private final void onSelectedIndex(int i) {
  }

  private final void onReselected(int i) {
  }

  private final void onScrolled(float f, int i, int i2) {
  }

  private final void onScrollOffset(float f, int i, int i2) {
  }

  private final void onScrollDragging(int i) {
  }

  private final void onScrollIdle(int i) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    int variant = this.variant;
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    int variant = this.variant;
  }

  @Override
  public final void onPageSelected(int position) {
    int variant = this.variant;
  }
}
