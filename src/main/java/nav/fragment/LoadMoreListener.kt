package nav.fragment

/** Asked for the next page when a list scrolls near its end. */
fun interface LoadMoreListener {
    fun onLoadMore(page: Int, count: Int)
}
