package app.widget4

/** The state reported when an invitation image could not be loaded. */
object InviteImageFailure : BaseState() {
    override fun toString(): String = "failure_invite_image"
}
