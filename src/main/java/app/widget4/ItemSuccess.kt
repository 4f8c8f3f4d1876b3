/*
 * Success state holding an item id, with a tagged toString.
 */
package app.widget4

data class ItemSuccess(
    val itemId: String
) : BaseState() {
    override fun toString(): String = "success_item(itemId=$itemId)"
}
