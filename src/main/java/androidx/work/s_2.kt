package androidx.work

/** WorkManager's logger as the app's workers and receivers call it; hands on to androidx.work.Logger. */
class s_2 private constructor(private val logger: Logger) {
    /** Debug entry. */
    fun a(tag: String, message: String) = logger.debug(tag, message)

    /** Error entry. */
    fun b(tag: String, message: String) = logger.error(tag, message)

    companion object {
        /** The current WorkManager logger (Logger.get()). */
        @JvmStatic
        fun d(): s_2 = s_2(Logger.get())

        /** [name] as a WorkManager log tag (Logger.tagWithPrefix). */
        @JvmStatic
        fun f(name: String): String = Logger.tagWithPrefix(name)
    }
}
