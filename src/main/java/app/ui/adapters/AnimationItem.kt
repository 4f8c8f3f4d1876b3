/*
 * Wraps an AnimateAnimationType as an AnimateItem whose equality, hash code and string form depend
 * only on that type, so two items with the same type compare equal.
 */
package app.ui.adapters

import com.sytenia.entity.AnimateAnimationType

class AnimationItem(val type: AnimateAnimationType) : AnimateItem() {

    override fun equals(other: Any?): Boolean
    {
        if (this === other) {
            return true
        }
        if (other !is AnimationItem) {
            return false
        }
        val item: AnimationItem = other
        return type == item.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "Animation(type=$type)"
    }
}
