package app.search

/**
 * Keeps a tag's id, label resource, icon and normalized keyword set. The data class generates
 * equality from these four fields.
 */
data class WidgetTagSpec(
    val id: String,

    val labelRes: Int,

    val icon: String,

    val normalizedKeywords: Set<String>) {

    /**
     * All four fields feed the hash, matching the fields that equals compares.
     */
    override fun hashCode(): Int =
        ((id.hashCode() * 31 + icon.hashCode()) * 31 + labelRes) * 31 + normalizedKeywords.hashCode()

    override fun toString(): String =
        "WidgetTagSpec(id=$id, icon=$icon, labelRes=$labelRes, normalizedKeywords=$normalizedKeywords)"
}
