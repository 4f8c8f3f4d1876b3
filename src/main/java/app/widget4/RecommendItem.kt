/*
 * Holds one recommendation (key, name and an optional image address), with value equality over all
 * three fields.
 */
package app.widget4

class RecommendItem {
    lateinit var key: String
    lateinit var name: String
    var imageURL: String? = null

    /**
     * This constructor leaves key and name unset, and equals, hashCode and toString throw until
     * both have been assigned.
     */
    constructor()

    constructor(key: String, name: String, imageUrl: String?) {
        this.key = key
        this.name = name
        this.imageURL = imageUrl
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendItem) return false
        if (key != other.key) return false
        if (name != other.name) return false
        if (imageURL != other.imageURL) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + name.hashCode()
        // A null imageURL contributes 0, which matches equals treating two null images as equal.
        result = 31 * result + (imageURL?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecommendItem(key=$key, name=$name, imageURL=${imageURL})"
    }
}
