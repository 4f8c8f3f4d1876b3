package app.format

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.tracking.LogFormatter
import app.tracking.SizeTree

/**
 * Describes a saved-state bundle by its size as a Parcel, with the size of each key, e.g.
 * "MainActivity.onSaveInstanceState wrote: Bundle@1a2b contains 2 keys and measures 1.2 KB when
 * serialized as a Parcel" followed by one "* key = 0.8 KB" line a key.
 */
class BundleFormatter : LogFormatter {

  fun formatActivity(activity: Activity, bundle: Bundle): String =
    format("${activity.javaClass.simpleName}.onSaveInstanceState wrote: ", bundle)

  fun formatFragment(fragmentManager: FragmentManager, fragment: Fragment, bundle: Bundle): String {
    val prefix = StringBuilder("${fragment.javaClass.simpleName}.onSaveInstanceState wrote: ")
    fragment.arguments?.let { prefix.append("(arguments ${kb(sizeOf(it))}) ") }
    return format(prefix.toString(), bundle)
  }

  private fun format(prefix: String, bundle: Bundle): String {
    val tree = sizeTree(bundle)
    val out = StringBuilder(prefix)
      .append("Bundle@").append(Integer.toHexString(System.identityHashCode(bundle)))
      .append(" contains ").append(tree.subTrees.size).append(" keys and measures ")
      .append(kb(tree.totalSize)).append(" when serialized as a Parcel")
    for (child in tree.subTrees) {
      out.append("\n* ").append(child.key).append(" = ").append(kb(child.totalSize))
    }
    return out.toString()
  }

  /** The whole size, and for each key the bytes that removing it would save. */
  private fun sizeTree(bundle: Bundle): SizeTree {
    val total = sizeOf(bundle)
    val children = bundle.keySet().map { key ->
      val copy = Bundle(bundle)
      copy.remove(key)
      SizeTree(key, total - sizeOf(copy), emptyList())
    }.sortedByDescending { it.totalSize }
    return SizeTree("Bundle" + System.identityHashCode(bundle), total, children)
  }

  private fun sizeOf(bundle: Bundle): Int {
    val parcel = Parcel.obtain()
    try {
      parcel.writeBundle(bundle)
      return parcel.dataSize()
    } finally {
      parcel.recycle()
    }
  }

  private fun kb(bytes: Int): String = String.format(java.util.Locale.US, "%.1f KB", bytes / 1000f)
}
