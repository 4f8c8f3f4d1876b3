package app.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Views of the medium YouTube channel widget layout: the channel photo and name, three video
 * thumbnails (each in its frame) with their age labels, the background and footer rows and the
 * "Last Updated" label and value. rootLayout and root are the same layout root.
 */
class MediumWidgetBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val root: LinearLayout,
    @JvmField val channelImageView: ImageView,
    @JvmField val channelTitleTextView: TextView,
    @JvmField val firstAgeTextView: TextView,
    @JvmField val secondAgeTextView: TextView,
    @JvmField val thirdAgeTextView: TextView,
    @JvmField val backgroundLayout: LinearLayout,
    @JvmField val lastUpdatedLabel: TextView,
    @JvmField val lastUpdatedValue: TextView,
    @JvmField val firstThumbnailFrame: FrameLayout,
    @JvmField val secondThumbnailFrame: FrameLayout,
    @JvmField val thirdThumbnailFrame: FrameLayout,
    @JvmField val firstThumbnailImageView: ImageView,
    @JvmField val secondThumbnailImageView: ImageView,
    @JvmField val thirdThumbnailImageView: ImageView,
    @JvmField val footerLayout: LinearLayout,
)
