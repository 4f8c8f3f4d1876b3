package app.collection

/** The small set of item ids the pager adapter collects for removal (androidx's ArraySet). */
typealias SmallArraySet = androidx.collection.ArraySet<Long>
