/*
 * Success state holding an invite image URL and kind, with a tagged toString.
 */
package app.widget4

data class InviteImageSuccess(
    val url: String,
    val kind: InviteKind
) : BaseState() {
    override fun toString(): String = "success_invite_image(url=$url, kind=$kind)"
}
