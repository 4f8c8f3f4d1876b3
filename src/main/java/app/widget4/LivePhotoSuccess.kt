/*
 * Success state holding a live photo Uri, with a tagged toString.
 */
package app.widget4

import android.net.Uri

data class LivePhotoSuccess(
    val url: Uri
) : BaseState() {
    override fun toString(): String = "success_livephoto(url=$url)"
}
