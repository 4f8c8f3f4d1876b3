package binding

import android.widget.ImageView
import android.widget.TextView

/** The creator block of the template detail screen. */
class DetailArtistSection(
    val nameTextView: TextView,
    val avatarImageView: ImageView,
    val biographyTextView: TextView,
    val urlTextView: TextView,
)
