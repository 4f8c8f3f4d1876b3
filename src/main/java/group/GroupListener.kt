package group

/** Told when a group's stored state changed. */
fun interface GroupListener {
    fun onChanged()
}
