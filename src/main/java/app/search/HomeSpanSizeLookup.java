/*
 * Span-size rule for a GridLayoutManager that gives single cells to three position ranges and a
 * span of 3 to every other position.
 */
package app.search;

import androidx.recyclerview.widget.GridLayoutManager;

public final class HomeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final int firstEnd;
  public final int secondOffset;
  public final int secondEnd;
  public final int thirdOffset;
  public final int thirdEnd;

  public HomeSpanSizeLookup(int firstEnd, int secondOffset, int secondEnd, int thirdOffset, int thirdEnd) {
    super();
    this.firstEnd = firstEnd;
    this.secondOffset = secondOffset;
    this.secondEnd = secondEnd;
    this.thirdOffset = thirdOffset;
    this.thirdEnd = thirdEnd;
  }

  // Positions inside one of the three ranges take one span, all others take three.
  @Override
  public final int getSpanSize(int position) {
    // The inclusive ranges are 1..firstEnd, secondOffset+1..secondEnd and thirdOffset+1..thirdEnd.
    // Position 0 always gets 3. With firstEnd 6, position 6 gets 1 and position 7 gets 3, unless a
    // later range contains 7.
    if ((position < 1 || position > this.firstEnd) && ((position < this.secondOffset + 1 || position > this.secondEnd) && (position < this.thirdOffset + 1 || position > this.thirdEnd))) {
      return 3;
    }
    return 1;
  }
}
