package app.search

/**
 * What the paywall page asked for (the page sends the entry name) and the kind of a tracked
 * purchase. Order matters: the payment screens branch on ordinal (0 close, 1 restore, 2 the
 * yearly plan, 3 the monthly plan, 4 the lifetime purchase).
 */
@Suppress("EnumEntryName")
enum class SubscriptionType {
    close,
    restore,
    year,
    month,
    forever,
    before,
    subscription;

    /** The name sent to the conversion tracking. */
    val value: String
        get() = name

    companion object {
        /** Exact match on the entry name; null for names the page may send that mean nothing here. */
        @JvmStatic
        fun findByName(name: String): SubscriptionType? = entries.firstOrNull { it.name == name }

        @JvmStatic
        fun byName(name: String): SubscriptionType? = findByName(name)
    }
}
