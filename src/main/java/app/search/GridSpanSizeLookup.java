/*
 * Span-size rule for a GridLayoutManager that gives single cells to two position ranges and
 * otherSpan to every other position.
 */
package app.search;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final int variant;
  public final int firstEnd;
  public final int secondOffset;
  public final int secondEnd;
  public final int otherSpan;

  public GridSpanSizeLookup(int firstEnd, int secondOffset, int secondEnd, int otherSpan, int variant) {
    super();
    this.variant = variant;
    this.firstEnd = firstEnd;
    this.secondOffset = secondOffset;
    this.secondEnd = secondEnd;
    this.otherSpan = otherSpan;
  }

  // Positions inside one of the two ranges take one span, all others take otherSpan.
  @Override
  public final int getSpanSize(int position) {
    switch(this.variant) {
      case 0: 
        // Both ranges are inclusive: 4..firstEnd and secondOffset+1..secondEnd. With firstEnd 7,
        // secondOffset 9, secondEnd 12 and otherSpan 3, position 5 gets 1, position 8 gets 3 and
        // position 10 gets 1.
        if ((position < 4 || position > this.firstEnd) && (position < this.secondOffset + 1 || position > this.secondEnd)) {
          return this.otherSpan;
        }
        return 1;
      // This is the variant 0 test with its comparisons flipped, so every variant gives the same
      // sizes.
      default: return ((4 > position || position > this.firstEnd) && (this.secondOffset + 1 > position || position > this.secondEnd)) ? this.otherSpan : 1;
    }
  }
}
