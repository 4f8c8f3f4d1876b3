/*
 * Shows a three-column grid of DIY entries from a view model and lets three buttons filter it to
 * all, live or still entries. onCreate inflates the layout, checks that each required view is
 * present, then wires the adapter, the list observer, the click handlers and the result launcher.
 * Each list the view model emits is stored in allEntries. refreshContents rebuilds the shared
 * contents list from it according to filterMode and restyles the buttons. Tapping an item hands it
 * to videoPickerModel, and a returned data URI opens SelectTopicActivity.
 */
package com.sytenia.ui.home

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.constraintlayout.widget.ConstraintLayout
import app.group.actions.FunctionWrapper
import logging.LoggerHolder
import app.search.FilterMode
import text.StringUtils as StringUtils2
import app.ui.WidgetUtils
import androidx.core.content.ContextCompat as ColorCompat
import views.ViewFinder
import app.widget.FortuneRepository
import app.widget.WidgetAdapter
import app.widget4.ExtendedDataHolder
import com.google.android.material.button.MaterialButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.LightDIYEntity
import com.sytenia.model.DIYViewModel
import com.sytenia.model.VideoPickerModel

class HomeDIYActivity : BaseActivityForEdgeToEdge() {

    private lateinit var viewAdapter: WidgetAdapter
    private val viewModel: DIYViewModel by viewModels()
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place, never
     * reassigned.
     */
    private val contents = ArrayList<LightDIYEntity>()
    /**
     * The full list from the last emission is kept so the filter can change without fetching
     * again.
     */
    private val allEntries = ArrayList<LightDIYEntity>()
    /**
     * Decides which entries refreshContents copies and which button updateFilterButtons
     * highlights; it starts as ALL.
     */
    @JvmField var filterMode = FilterMode.ALL
    private lateinit var binding: d_2
    /**
     * Assigned near the end of onCreate; the item listener reads it only when an item is tapped,
     * by which time it is set.
     */
    private lateinit var videoPickerModel: VideoPickerModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558448, null, false)

        // Looks up a child view and fails on the first one missing from the layout
        fun requireView(id: Int): View = ViewFinder.findChildViewById(id, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws with the resource name if the view is missing, so a layout mismatch
        // fails at startup rather than later.
        val noticeText = requireView(2131361919) as TextView
        val noticeLayout = requireView(2131361920) as LinearLayout
        val allButton = requireView(2131362049) as MaterialButton
        val liveButton = requireView(2131362050) as MaterialButton
        val stillButton = requireView(2131362051) as MaterialButton
        val divider = requireView(2131362569)
        val gridView = requireView(2131362614) as GridView
        requireView(2131362826) as HorizontalScrollView
        val hiddenLayout = requireView(2131362856) as LinearLayout
        val titleText = requireView(2131362911) as TextView
        requireView(2131363000) as LinearLayout
        val createLayout = requireView(2131363121) as LinearLayout
        val rootLayout = view as ConstraintLayout

        binding = d_2(
            rootLayout, noticeText, noticeLayout, allButton, liveButton, stillButton,
            divider, gridView, hiddenLayout, titleText, createLayout
        )
        setContentView(rootLayout)

        (binding.i as TextView).text = WidgetUtils.getAppString(R.string.video_ad_container)

        val metrics = resources.displayMetrics

        // The adapter keeps a reference to contents, which is why refreshContents must notify it
        // after mutating that list.
        viewAdapter = WidgetAdapter().apply { context = this@HomeDIYActivity; items = contents; displayMetrics = metrics }
        viewAdapter.onItemSetListener = { item ->
            videoPickerModel.onItemSelected(item)
        }

        (binding.b as LinearLayout).visibility = View.GONE
        // Only the first matching branch runs: on SDK 30 or lower the row shows the close text
        // even on realme; realme on a newer SDK shows the skip text; otherwise the row stays GONE.
        when {
            Build.VERSION.SDK_INT <= 30 -> {
                (binding.b as LinearLayout).visibility = View.VISIBLE
                (binding.a as TextView).text = WidgetUtils.getAppString(R.string.close)
            }

            StringUtils2.matches(Build.MANUFACTURER, "realme") -> {
                (binding.b as LinearLayout).visibility = View.VISIBLE
                (binding.a as TextView).text = WidgetUtils.getAppString(R.string.skip)
            }
        }

        (binding.g as GridView).adapter = viewAdapter
        (binding.g as GridView).numColumns = 3

        // Every emission replaces allEntries wholesale and redraws with whatever filter is
        // currently selected.
        viewModel.getFetchListData().observe(this, Observer { items ->
            allEntries.clear()
            allEntries.addAll(items as List<LightDIYEntity>)
            refreshContents()
        })

        FortuneRepository.loadFortune()

        (binding.j as LinearLayout).setOnClickListener {
            startActivity(Intent(this, PickHomeActivity::class.java))
        }

        (binding.h as LinearLayout).visibility = View.INVISIBLE

        (binding.c as MaterialButton).setOnClickListener {
            filterMode = FilterMode.ALL
            refreshContents()
        }
        (binding.d as MaterialButton).setOnClickListener {
            filterMode = FilterMode.LIVE
            refreshContents()
        }
        (binding.e as MaterialButton).setOnClickListener {
            filterMode = FilterMode.STILL
            refreshContents()
        }
        updateFilterButtons()

        videoPickerModel = VideoPickerModel(this)
        // Registered inside onCreate, before the activity starts, which the activity result API
        // requires.
        val startForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data ?: return@registerForActivityResult
            startActivity(Intent(this, SelectTopicActivity::class.java).apply {
                putExtra("KEY_VIDEO_URI", uri.toString())
            })
        }
        LoggerHolder.logger.log()
        videoPickerModel.startForResult = startForResult
    }

    override fun onDestroy() {
        super.onDestroy()
        // If MOVE_KEY is absent, the null extra becomes the string "null" through toString, and
        // that string is passed to removeExtra.
        val key = intent.getStringExtra("MOVE_KEY").toString()
        ExtendedDataHolder.instance.removeExtra(key)
    }

    /**
     * For example, with 5 entries of which 2 are live, ALL gives 6 items (the "create" placeholder
     * plus all 5), LIVE gives 3, and STILL gives 3 without the placeholder.
     */
    fun refreshContents() {
        contents.clear()
        when (filterMode) {
            FilterMode.ALL -> {
                contents.add(LightDIYEntity("create"))
                contents.addAll(allEntries)
            }
            FilterMode.LIVE -> {
                contents.add(LightDIYEntity("create"))
                contents.addAll(allEntries.filter { it.live })
            }
            FilterMode.STILL -> {
                contents.addAll(allEntries.filter { !it.live })
            }
        }
        // Redraws the grid because contents was changed in place.
        viewAdapter.notifyDataSetChanged()
        // Runs on every refresh, so the highlighted button always tracks filterMode, including
        // after new data arrives.
        updateFilterButtons()
    }

    private fun updateFilterButtons() {
        val activeColor = ColorCompat.getColor(this, R.color.color_video)
        val inactiveColor = ColorCompat.getColor(this, R.color.bg_levels_advanced)
        val activeText = ColorCompat.getColor(this, R.color.bg_levels_advanced)
        val inactiveText = ColorCompat.getColor(this, R.color.color_transparent)
        val borderColor = ColorCompat.getColor(this, R.color.color_settings)
        // One density-independent pixel, truncated: at density 2.75 the border becomes 2 px.
        val borderWidth = (1 * resources.displayMetrics.density).toInt()

        mapOf(
            FilterMode.ALL to (binding.c as MaterialButton),
            FilterMode.LIVE to (binding.d as MaterialButton),
            FilterMode.STILL to (binding.e as MaterialButton)
        ).forEach { (mode, button) ->
            val active = mode == filterMode
            // The active button gets the filled color and no stroke; the other two get the
            // inactive fill and a border of borderWidth.
            button.backgroundTintList = ColorStateList.valueOf(if (active) activeColor else inactiveColor)
            button.setTextColor(if (active) activeText else inactiveText)
            button.strokeColor = ColorStateList.valueOf(borderColor)
            button.strokeWidth = if (active) 0 else borderWidth
        }
    }

    companion object {

        const val INITIAL_VALUE = 0
    }
}
