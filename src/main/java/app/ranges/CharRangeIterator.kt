/*
 * Walks a char progression by step, keeping the current code as an Int, and returns the last
 * bound's code once before reporting no more elements.
 */
package app.ranges

import java.util.NoSuchElementException

import kotlin.collections.CharIterator

public class CharRangeIterator(
    first: Char, last: Char, step: Int
) : CharIterator() {
    public val step = step
    public val finalElement = last.toInt()
    // Whether the progression still has elements; empty when the bounds run against the step.
    public var hasNext = if (step > 0) first <= last else first >= last
    public var next = if (hasNext) first.toInt() else finalElement
    
    public override fun hasNext(): Boolean = this.hasNext
    
    public override fun nextChar(): Char {
        var value = this.next
        // Reaching the last code clears hasNext so that code is returned only once. For example,
        // 'a' to 'c' with step 1 yields a, b, c and then throws.
        if (value == finalElement) {
            if (this.hasNext) {
                this.hasNext = false
                return value.toChar()
            } else {
                throw NoSuchElementException()
            }
        }
        this.next = value + this.step
        return value.toChar()
    }
}
