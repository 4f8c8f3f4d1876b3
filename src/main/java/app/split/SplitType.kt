/*
 * Describes a split by a text label and a ratio, with two shared instances and value equality on
 * both fields. toString returns only the label.
 */
package app.split

import common.CloseableUtils

/**
 * 分割类型，由描述文本 [description] 和分割比例 [splitRatio] 组成。
 */
class SplitType(
    val description: String,
    val splitRatio: Float
) {
    companion object {
        /**
         * - 比例为 `-1.0`。
         */
        val HINGE: SplitType

        /**
         *  - [splitRatio] 为 `0.0`
         */
        val EXPAND_CONTAINERS = SplitType("expandContainers", 0.0f)
        /**
         * Runs after EXPAND_CONTAINERS is created. It calls CloseableUtils.ratio with 0.5, ignores
         * the result and then creates HINGE.
         */
        init {
            CloseableUtils.ratio(0.5f)
            HINGE = SplitType("hinge", -1.0f)
        }
    }

    override fun toString(): String {
        return description
    }

    @Override
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is SplitType) {
            return false
        }
        // Both ratio and label must match, so two types with the same ratio but different labels
        // are not equal.
        return splitRatio == other.splitRatio && description == other.description
    }

    @Override
    override fun hashCode(): Int {
        var hash: Int = splitRatio.hashCode()
        hash = 31 * hash + description.hashCode()
        return hash
    }

}
