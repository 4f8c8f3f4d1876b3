package output

/** Where printed text goes. */
fun interface TaskQueue {
    fun write(text: String)
}
