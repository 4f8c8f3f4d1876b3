package app.transition

import app.transition.f_2
import app.transition.r_2

class TransitionData(
    val fade: r_2? = null,
    val changeSize: f_2? = null
) {

    // slide and scale are always null here, so they only show up in equals, hashCode and toString
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransitionData) return false
        if (fade != other.fade) return false
        if (changeSize != other.changeSize) return false
        return true
    }

    override fun hashCode(): Int {
        val fadeHash = (fade?.hashCode() ?: 0) * 961
        return (fadeHash + (changeSize?.hashCode() ?: 0)) * 31
    }

    override fun toString(): String {
        return "TransitionData(fade=$fade, slide=null, changeSize=$changeSize, scale=null)"
    }
}
