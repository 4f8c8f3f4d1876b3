package app.ranges

public class CharRange(
    start: Char, endInclusive: Char
) : CharProgression(start, endInclusive) {
    
    public override fun equals(other: Any?): Boolean {
        if (other is CharRange) {
            // Any two empty ranges are equal.
            if (first > last) {
                if (other.first > other.last) {
                    return true
                }
            }
            return (first == other.first) && (last == other.last)
        }
        return false
    }
    
    /**
     * All empty ranges hash to -1 to agree with equals; e.g. 'a'..'b' gives 31*97+98 = 3105.
     */
    public override fun hashCode(): Int = if (first > last) -1 else (31 * first.toInt() + last.toInt())
    
    public override fun toString(): String = "${first}.." + last

    companion object {
        init {
            // An empty range is built when the class loads; the instance is not kept.
            CharRange('\u0001', '\u0000')
        }
    }
}
