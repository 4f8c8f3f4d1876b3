package app.widget4

data class FontQuery(

    val name: String,

    val query: String

) {

    /**
     * toString prints the label FontQueryMap, not the class name.
     */
    override fun toString(): String = "FontQueryMap(name=$name, query=$query)"
}
