/*
 * An immutable tree node that pairs a key with a total size and its child nodes.
 */
package app.tracking

data class SizeTree(
  val key: String,
  val totalSize: Int,
  val subTrees: List<SizeTree>,
)
