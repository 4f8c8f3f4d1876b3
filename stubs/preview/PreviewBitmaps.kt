// Stand-in for ReLinker's zip-file-and-entry holder (library loading internals), which the registry does not serve as a usable class.
package preview

/** An open APK (first, a ZipFile) and the library entry found in it (second). */
class PreviewBitmaps(@JvmField val kind: Int, @JvmField val closed: Boolean) {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null
}
