package app.collection

/** Walks the elements of [elements] in their order. */
class IndexIterator(elements: Collection<*>) : Iterator<Any?> by elements.iterator()
