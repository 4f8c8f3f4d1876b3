/*
 * Shows a three-page onboarding pager with a row of dot indicators and one button. It builds the
 * view by hand and lets the content draw behind transparent system bars. It also starts the
 * PlayInterface view model with a payload and fetches paywall images. Page changes flow from the
 * pager callback into updateIndicators, which restyles every dot in the shared indicators list.
 * The button asks the view model to launch plan selection, then closes the activity.
 */
package com.sytenia.ui.walkthrough

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.binding.ActivityWalkthroughBinding
import app.json.MultiCallback
import app.ui.WidgetUtils
import views.ViewFinder
import app.walkthrough.GuideFragment
import app.walkthrough.RecommendSelectFragment
import app.walkthrough.WalkthroughAdapter
import app.walkthrough.WalkthroughFragment
import app.widget4.PaywallUtils
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge

class WalkthroughActivity : BaseActivityForEdgeToEdge() {
    val items = ArrayList<String>()
    val fragments = ArrayList<Fragment>()
    val indicators = ArrayList<View>()
    lateinit var binding: ActivityWalkthroughBinding

    private val viewModel: app.managers.PlayInterface by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the layout, failing on the first required view that is missing
        val view = layoutInflater.inflate(2131558467, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        ViewFinder.findChildView<ImageView>(2131361985, view) ?: missingView(2131361985)
        val layout = ViewFinder.findChildView<LinearLayout>(2131362032, view) ?: missingView(2131362032)
        val lineView = ViewFinder.findChildView<View>(2131362034, view) ?: missingView(2131362034)
        val button = ViewFinder.findChildView<Button>(2131362046, view) ?: missingView(2131362046)
        val dotsLayout = ViewFinder.findChildView<LinearLayout>(2131362993, view) ?: missingView(2131362993)
        val pager = ViewFinder.findChildView<ViewPager2>(2131363580, view) ?: missingView(2131363580)
        // The image view looked up first is only checked for presence and is not passed into the
        // binding.
        binding = ActivityWalkthroughBinding(view as ConstraintLayout, layout, lineView, button, dotsLayout, pager)
        setContentView(binding.root)
        WidgetUtils.setSystemWindowFit(window, false)
        val window1 = window
        // Bar colors are set only below this API level; the insets controller below runs on every
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window1.statusBarColor = Color.TRANSPARENT
            window1.navigationBarColor = Color.TRANSPARENT
        }
        WindowCompat.getInsetsController(window1, window1.decorView).apply {
            // Light appearance gives dark status and navigation icons, suited to a light
            // background behind the transparent bars.
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        // Pads the root by the system bar insets on top, left and right, but not at the bottom.
        // Returning CONSUMED stops child views from receiving these insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = systemBars.top, left = systemBars.left, right = systemBars.right)
            WindowInsetsCompat.CONSUMED
        }
        for (i in 1..3) items.add("item $i")

        // Prepare the walkthrough pages

        fragments.add(
            WalkthroughFragment()
        )
        fragments.add(
            RecommendSelectFragment()
        )
        fragments.add(
            GuideFragment()
        )

        // Set up the ViewPager2
        binding.pager.adapter = WalkthroughAdapter(this, fragments)
        binding.pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // With swiping off, the page changes only when code sets the pager's current item.
        binding.pager.isUserInputEnabled = false // Disable swipe

        // Create indicators dynamically
        for (i in 0 until 7) {
            val indicator = View(this)
            // Each dot gets LinearLayout.LayoutParams here, which the cast in updateIndicators
            // depends on.
            val params = LinearLayout.LayoutParams(8.dpToPx(), 8.dpToPx())
            params.marginStart = 4.dpToPx()
            params.marginEnd = 4.dpToPx()
            binding.layout1.addView(indicator, params)
            indicators.add(indicator)
        }

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateIndicators(position)
            }
        })
        // Draws the dot state for page 0 at once, before any page-change callback arrives.
        updateIndicators(0)

        binding.button.setOnClickListener {
            viewModel.launchPlanSelection()
            // The activity finishes right after the launch request, so it leaves the back stack.
            finish()
        }
        viewModel.payload = MultiCallback(26)
        viewModel.start()
        PaywallUtils.fetchPaywallImages()
    }

    override fun shouldApplyEdgeToEdge(): Boolean = false

    /**
     * Multiplies by screen density and truncates. For example, 3 at density 2.625 gives 7.875,
     * which becomes 7 pixels.
     */
    fun Int.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()

    fun updateIndicators(position: Int) {
        for ((index, indicator) in indicators.withIndex()) {
            // Pager pages are shown on the indicators from the fifth one on
            val isActive = index == position + 4
            indicator.background = getDrawable(
                if (isActive) R.drawable.indicator_active
                else R.drawable.indicator_inactive
            )
            // The active dot is stretched to twice the width, so it reads as a pill among 8 by 8
            // dp dots.
            val width = if (isActive) 16.dpToPx() else 8.dpToPx()
            val height = 8.dpToPx()
            val params = indicator.layoutParams as LinearLayout.LayoutParams
            params.width = width
            params.height = height
            indicator.layoutParams = params
        }
    }

    companion object {
        const val initialIndex = 0
    }
}
