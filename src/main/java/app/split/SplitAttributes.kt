/*
 * Holds a split type and a layout direction as an immutable pair with value equality. Two
 * instances are equal, and hash alike, when both parts are equal, and toString prints both parts.
 */
package app.split

/**
 * 分割属性，由分割类型 [splitType] 和布局方向 [layoutDirection] 组成。
 */
class SplitAttributes constructor(
    val splitType: SplitType,
    val layoutDirection: DismissHandler
) {

    @Override
    override fun hashCode(): Int {
        // Combines the hashes as 31 * split hash + direction hash, using the same two fields that
        // equals compares.
        var result = splitType.hashCode()
        result = 31 * result + layoutDirection.hashCode()
        return result
    }

    @Override
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SplitAttributes) return false

        if (splitType != other.splitType) return false
        if (layoutDirection != other.layoutDirection) return false
        return true
    }

    override fun toString(): String {
        return SplitAttributes::class.java.simpleName +
                ":{" +
                "splitType=" + splitType +
                ", layoutDir=" + layoutDirection +
                " }"
    }

    companion object {
        const val LAYOUT_DIRECTION_LTR = 0
    }

}
