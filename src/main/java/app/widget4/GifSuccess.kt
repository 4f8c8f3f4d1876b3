/*
 * A state holding one Uri. Equality, hash and string form all come from that Uri, so two instances
 * with equal Uris compare equal.
 */
package app.widget4

import android.net.Uri

class GifSuccess(val url: Uri): BaseState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GifSuccess) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "success_gif(url=$url)"
    }
}
