package textutil

/** A short form of this text for the log: its length and its first 80 characters. */
fun String.summarize(): String =
    if (length <= 80) "($length) $this" else "($length) ${take(80)}…"
