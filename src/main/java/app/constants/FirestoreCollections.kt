package app.constants

/** The app's Firestore collections; each entry's name is the collection path. */
@Suppress("EnumEntryName")
enum class FirestoreCollections {
    users,
    records,
    completes,
    favorites,
    views,
    orders,
    payonces,
    payments,
    partnerPayments,
    partnerItems,
    groups,
    reports,
    banner,
    debugContacts,
    android_receipts,
}
