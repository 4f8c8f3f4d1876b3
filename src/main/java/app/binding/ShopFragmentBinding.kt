package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

/**
 * The shop list (R.layout.shop_fragment), shared by the shop tab and the shop screen: the back
 * button (shown only by the screen), the launcher notice button, the action button, the info
 * banner, the progress and the list.
 */
class ShopFragmentBinding private constructor(val root: FrameLayout) {
    val backButton: ImageView = root.findViewById(R.id.shop_list_back_button)
    val noticeButton: Button = root.findViewById(R.id.shop_list_notice_button)
    val actionButton: Button = root.findViewById(R.id.shop_list_action_button)
    val infoBanner: TextView = root.findViewById(R.id.shop_list_info_banner)
    val progress: ProgressBar = root.findViewById(R.id.shop_list_progress)
    val recyclerView: RecyclerView = root.findViewById(R.id.shop_list_recycler_view)

    companion object {
        fun inflate(inflater: LayoutInflater): ShopFragmentBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShopFragmentBinding {
            val root = inflater.inflate(R.layout.shop_fragment, parent, false) as FrameLayout
            if (attachToParent) parent?.addView(root)
            return ShopFragmentBinding(root)
        }
    }
}
