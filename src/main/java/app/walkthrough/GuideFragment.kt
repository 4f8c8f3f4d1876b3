/*
 * Inflates the guide layout, confirms each required view is present, and stores the root,
 * background view and list in a GuideBinding held by the fragment. Once the view exists,
 * onViewCreated gives the list a horizontal LinearLayoutManager and a FrameAdapter filled with
 * three UserVoiceEntity items, whose title, subtitle and image text all come from string
 * resources. The binding is written in onCreateView and read with !! in onViewCreated, so the
 * setup relies on the lifecycle calling them in that order.
 */
package app.walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.GuideBinding
import app.ui.WidgetUtils
import app.ui.frames.FrameAdapter
import com.sytenia.R

class GuideFragment : Fragment() {

    /**
     * Null until onCreateView assigns it; reading it with !! before then throws a
     * NullPointerException.
     */
    var binding: GuideBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_guide, container, false)
        // Every view must exist; only the background and the list are kept in the holder
        val btnBackgroundWhite = root.findViewById<View>(R.id.btnBackgroundWhite)
            ?: throw missingView(root, R.id.btnBackgroundWhite)
        val recyclerView = root.findViewById<RecyclerView>(R.id.gridView)
            ?: throw missingView(root, R.id.gridView)
        // The result is discarded; the lookup only makes inflation fail early if this view is
        // absent from the layout.
        root.findViewById<LinearLayout>(R.id.bottomLayout)
            ?: throw missingView(root, R.id.bottomLayout)
        root.findViewById<TextView>(R.id.txtNextMemo)
            ?: throw missingView(root, R.id.txtNextMemo)
        root.findViewById<TextView>(R.id.txtContinueButton)
            ?: throw missingView(root, R.id.txtContinueButton)
        // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
        // a ClassCastException.
        binding = GuideBinding(
            root as ConstraintLayout,
            btnBackgroundWhite,
            recyclerView,
            9
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A detached fragment has no context, so the list is then left without a layout manager or
        // adapter.
        val context = context ?: return
        (binding!!.recyclerView as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (binding!!.recyclerView as RecyclerView).adapter = FrameAdapter(1).apply {
            this.items = mutableListOf(
                UserVoiceEntity(
                    title = WidgetUtils.getAppString(R.string.txtRecommendTitle1),
                    subTitle = WidgetUtils.getAppString(R.string.txtRecommendSubTitle1),
                    image = WidgetUtils.getAppString(R.string.imgRecommendUrl1)
                ),
                UserVoiceEntity(
                    title = WidgetUtils.getAppString(R.string.txtRecommendTitle2),
                    subTitle = WidgetUtils.getAppString(R.string.txtRecommendSubTitle2),
                    image = WidgetUtils.getAppString(R.string.imgRecommendUrl2)
                ),
                UserVoiceEntity(
                    title = WidgetUtils.getAppString(R.string.txtRecommendTitle3),
                    subTitle = WidgetUtils.getAppString(R.string.txtRecommendSubTitle3),
                    image = WidgetUtils.getAppString(R.string.imgRecommendUrl3)
                )
            )
        }
    }

    private fun missingView(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
