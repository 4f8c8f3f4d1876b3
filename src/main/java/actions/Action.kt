package actions

/** A piece of work with no arguments and no result. */
fun interface Action {
    fun invoke()
}
