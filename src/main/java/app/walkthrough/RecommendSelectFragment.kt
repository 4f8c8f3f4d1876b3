/*
 * Inflates the widget recommendation screen, confirms each required view exists, and keeps the
 * root, background view and GridView in a TaggedHolder. The grid is filled from a fixed list of
 * seventeen RecommendSelectEntity items through a content GridAdapter, which also receives the
 * context, screen metrics and column count. The column count comes from the DeviceUtils tablet
 * check and is given to both the GridView and the adapter so they agree. All setup happens inside
 * onCreateView, so binding and viewAdapter are usable only after it has run.
 */
package app.walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.device.DeviceUtils
import app.ui.adapters.GridAdapter as ContentGridAdapter
import app.viewtree.TaggedHolder
import com.sytenia.R
import com.sytenia.entity.RecommendSelectEntity

class RecommendSelectFragment : Fragment() {

    /**
     * Null until onCreateView assigns it; the !! reads below depend on that assignment coming
     * first.
     */
    var binding: TaggedHolder? = null

    /**
     * Fixed catalog shown in the grid, one entry per widget kind, each with a type key, a display
     * title, a widget id and a preview image location; it becomes the adapter's contents in
     * onCreateView.
     */
    val entities = mutableListOf(
        RecommendSelectEntity(
            type = "Weather",
            title = "天気",
            widgetId = "weather",
            imgUrl = "https://assets.example/images/weather.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Video",
            title = "動画",
            widgetId = "play",
            imgUrl = "https://assets.example/preview/play.gif"
        ),
        RecommendSelectEntity(
            type = "Clock",
            title = "時計",
            widgetId = "clock",
            imgUrl = "https://assets.example/images/clock.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Music",
            title = "音楽",
            widgetId = "music",
            imgUrl = "https://assets.example/preview/music.gif"
        ),
        RecommendSelectEntity(
            type = "Photo",
            title = "フォト",
            widgetId = "memo",
            imgUrl = "https://assets.example/images/photo.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Animation",
            title = "アニメーション",
            widgetId = "animate",
            imgUrl = "https://assets.example/preview/animate.gif"
        ),
        RecommendSelectEntity(
            type = "Time",
            title = "時間",
            widgetId = "time",
            imgUrl = "https://assets.example/images/time.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Flip",
            title = "フリップ",
            widgetId = "flip",
            imgUrl = "https://assets.example/preview/flip.gif"
        ),
        RecommendSelectEntity(
            type = "Date",
            title = "日付",
            widgetId = "date",
            imgUrl = "https://assets.example/images/date.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Calendar",
            title = "カレンダー",
            widgetId = "calendar",
            imgUrl = "https://assets.example/images/calendar.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Countdown",
            title = "カウントダウン",
            widgetId = "countdown",
            imgUrl = "https://assets.example/images/countdown.jpg?q=70&w=800&h=800"
        ),
        RecommendSelectEntity(
            type = "Reminder",
            title = "リマインダー",
            widgetId = "reminder",
            imgUrl = "https://assets.example/images/reminder.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Anniversary",
            title = "記念日",
            widgetId = "anniversary",
            imgUrl = "https://assets.example/images/anniversary.jpg?q=70"
        ),
        RecommendSelectEntity(
            type = "Fortune",
            title = "占い",
            widgetId = "fortune",
            imgUrl = "https://assets.example/preview/fortune-small@2x.png"
        ),
        RecommendSelectEntity(
            type = "Schedule",
            title = "予定",
            widgetId = "schedule",
            imgUrl = "https://assets.example/preview/schedule-small@2x.png"
        ),
        RecommendSelectEntity(
            type = "Battery",
            title = "バッテリー",
            widgetId = "battery",
            imgUrl = "https://assets.example/preview/battery-small@2x.png"
        ),
        RecommendSelectEntity(
            type = "YouTube",
            title = "YouTube",
            widgetId = "youtube",
            imgUrl = "https://assets.example/preview/youtube-small.jpg"
        ),
    )

    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewAdapter: ContentGridAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view.
        val root = inflater.inflate(R.layout.fragment_recommend_select, container, false)
        // Every view must exist; only the background and the grid are kept in the holder
        val btnBackgroundWhite = root.findViewById<View>(R.id.btnBackgroundWhite)
            ?: throw missingView(root, R.id.btnBackgroundWhite)
        val gridView = root.findViewById<GridView>(R.id.gridView)
            ?: throw missingView(root, R.id.gridView)
        // These results are discarded; the lookups only make inflation fail early if a view is
        // absent from the layout.
        root.findViewById<LinearLayout>(R.id.bottomLayout)
            ?: throw missingView(root, R.id.bottomLayout)
        root.findViewById<TextView>(R.id.tvSubscriptionTermLink)
            ?: throw missingView(root, R.id.tvSubscriptionTermLink)
        root.findViewById<TextView>(R.id.txtNextMemo)
            ?: throw missingView(root, R.id.txtNextMemo)
        // The cast requires a ConstraintLayout root; any other root type throws a
        // ClassCastException here.
        binding = TaggedHolder(
            root as ConstraintLayout,
            btnBackgroundWhite,
            gridView,
            11
        )

        // requireContext throws IllegalStateException if the fragment has no context; the same
        // context is later handed to the adapter.
        val context = requireContext()
        // Handle grid column
        val isTabletLayout = DeviceUtils.isTabletLayout(context)
        val numColumns =
            if (isTabletLayout) 4 else 2 // 4 columns for tablet, 2 for phone
        (binding!!.secondary as GridView).numColumns = numColumns

        // Taken from the fragment's resources and passed to the adapter together with the column
        // count.
        val displayMetrics = resources.displayMetrics

        // Setup Adapter
        viewAdapter = ContentGridAdapter(1).apply {
            this.context = context
            this.contents = entities
            this.displayMetrics = displayMetrics
            // A non-positive count would fall back to 2; the 4 or 2 picked above passes through
            // unchanged, so on a tablet the adapter gets 4.
            this.columns = if (numColumns > 0) numColumns else 2
        }

        (binding!!.secondary as GridView).adapter = viewAdapter
        // Called after the adapter is attached, so the GridView, now observing it, refreshes from
        // the contents assigned above.
        viewAdapter.notifyDataSetChanged()
        return root
    }

    /**
     * Builds the exception message from the resource name, for example
     * "com.sytenia:id/gridView", so layout mismatches are easy to trace.
     */
    private fun missingView(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

}
