package com.sytenia.entity

/**
 * Every format is optional, and an absent one stays null.
 */
data class MediaFormats(
    val gif: MediaFormat? = null,
    val mp4: MediaFormat? = null,
    val tinygif: MediaFormat? = null,
    val nanogif: MediaFormat? = null,
    val preview: MediaFormat? = null,
    val tinygifpreview: MediaFormat? = null,
    val gifpreview: MediaFormat? = null
) {
    /** The clip at medium size: the mp4 (else the full gif). */
    fun getMediumFormat(): MediaFormat? = mp4 ?: gif

    fun getTinyFormat(): MediaFormat? = tinygif
}
