package app.action

/** An action kept to be carried out later (ActionInvoker performs it). */
fun interface PendingAction {
    fun perform()
}
