/*
 * Writes a string as a quoted JSON string literal. Double quote, backslash and every control
 * character below 0x20 are escaped through a table indexed by character code.
 */
package app.json2

object JsonEscaper {
    // 16進数1桁の文字変換
    fun toHexDigit(value: Int): Char {
        // Only the low four bits count: 11 gives 'b' and 0x1F gives 'f'.
        val v = value and 0xF
        return if (v < 10) ('0' + v) else ('a' + (v - 10))
    }

    // 文字コード 0..92 に対応するエスケープ文字列
    val escapes = arrayOfNulls<String>(93).apply {
        // 制御文字 0x00-0x1F
        for (i in 0..0x1F) {
            this[i] = "\\u" + toHexDigit(i shr 12) + toHexDigit(i shr 8) +
                    toHexDigit(i shr 4) + toHexDigit(i)
        }
        // 特殊文字
        this['"'.code] = "\\\""
        this['\\'.code] = "\\\\"
        this['\t'.code] = "\\t"
        this['\b'.code] = "\\b"
        this['\n'.code] = "\\n"
        this['\r'.code] = "\\r"
        this[0x0C] = "\\f"
    }

    //エスケープ判定用フラグ
    val escapeFlags = ByteArray(93).apply {
        for (i in 0..0x1F) this[i] = 1
        this['"'.code] = '"'.code.toByte()
        this['\\'.code] = '\\'.code.toByte()
        this['\t'.code] = 't'.code.toByte()
        this['\b'.code] = 'b'.code.toByte()
        this['\n'.code] = 'n'.code.toByte()
        this['\r'.code] = 'r'.code.toByte()
        this[0x0C] = 'f'.code.toByte()
    }

    fun writeEscaped(value: String, dst: StringBuilder) {
        dst.append('"')
        var safeSegmentStart = 0
        value.forEachIndexed { index, ch ->
            val code = ch.code
            // Characters with code 93 or above, including all non-ASCII text, are copied
            // unchanged.
            if (code < escapes.size && escapes[code] != null) {
                // Appends the unescaped run since the last escape in one call. For a"b this writes
                // a, then \", and the next run starts at b.
                dst.append(value, safeSegmentStart, index)
                dst.append(escapes[code])
                safeSegmentStart = index + 1
            }
        }

        // A start of 0 means nothing was escaped, because each escape moves the start to at least
        // 1, so the whole value is appended at once.
        if (safeSegmentStart != 0) {
            dst.append(value, safeSegmentStart, value.length)
        } else {
            dst.append(value)
        }
        dst.append('"')
    }
}
