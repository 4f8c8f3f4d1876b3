package binding

/**
 * The views of the template detail screen, filled in by DetailActivity.onCreate after each was
 * looked up; users cast them to the widget type they need.
 */
class AnimationSpeed {
    var root: Any? = null
    var headerImage: Any? = null
    var headerText: Any? = null
    var baseParentView: Any? = null
    var ownerLayout: Any? = null
    var collectionBtn: Any? = null
    var itemBinding: Any? = null
    var expiredBtn: Any? = null
    var favBtn: Any? = null
    var favCountText: Any? = null
    var previewList: Any? = null
    var infoBinding: Any? = null
    var unownedText: Any? = null
    var divider: Any? = null
    var restoreLayout: Any? = null
    var secondaryLayout: Any? = null
    var descriptionText: Any? = null
    var headerBinding: Any? = null
    var editBtn: Any? = null
    var setBtn: Any? = null
    var titleText: Any? = null
    var previewContainer: Any? = null
    var shareLayout: Any? = null
    var subText: Any? = null
    lateinit var viewCountTextView: android.widget.TextView
    lateinit var periodSection: DetailPeriodSection
    lateinit var artistSection: DetailArtistSection
}
