package orders

/** The "rewardOrders" entries of a user's document: order id to item id. */
object RewardOrders {
    /** The entry that records [orderId] as the order of [itemId]. */
    fun buildRewardOrder(orderId: String, itemId: String): Map<String, String> = mapOf(orderId to itemId)
}
