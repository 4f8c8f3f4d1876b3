package app.widget4

data class FontQuery(

    val name: String,

    val query: String

) {

    /** The same two values under the names FontManager reads them by. */
    val fontName: String get() = name
    val queryName: String get() = query

    /**
     * toString prints the label FontQueryMap, not the class name.
     */
    override fun toString(): String = "FontQueryMap(name=$name, query=$query)"
}
