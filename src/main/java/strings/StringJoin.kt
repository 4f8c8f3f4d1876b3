package strings

/** Joins a few pieces of text in order; a null piece is written as "null". */
object StringJoin {
    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second

    @JvmStatic
    fun joinTwo(first: String?, second: String?): String = first + second

    @JvmStatic
    fun join4(first: String?, second: String?, third: String?, fourth: String?): String =
        first + second + third + fourth

    @JvmStatic
    fun joinFive(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): String =
        first + second + third + fourth + fifth
}
