/*
 * Activity form of the shop list screen, reusing ShopFragment's layout binding and adding a
 * visible back button. Everything is wired in onCreate. Under launcher mode X the notice button
 * appears; if any launcher apps of mode A or B exist, it shows a message listing their names,
 * otherwise it falls back to a ShopListClickListener. The action and back buttons also use
 * ShopListClickListener, and carousel data from ShopViewModel flows through a FunctionObserver
 * into a CallbackDispatcher given this activity.
 */
package com.sytenia.ui.home

import app.search.FunctionObserver
import app.search.ShopListClickListener
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks2.CallbackDispatcher
import app.ui.mixed.ClickActionListener as MessageClickListener
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.model.ShopViewModel
import app.binding.ShopFragmentBinding
import lists.AdapterBuilder
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import app.widget4.WidgetMode

class ShopListActivity : BaseActivityForEdgeToEdge() {

    private val viewModel: ShopViewModel by viewModels()

    /**
     * Assigned at the start of onCreate, before any other access.
     */
    lateinit var binding: ShopFragmentBinding

    val adapter: AdapterBuilder = AdapterBuilder()

    internal var items: List<Any> = ArrayList()
    internal var pendingItems: List<Any> = ArrayList()
    internal var selectedItems: List<Any> = ArrayList()
    private var filteredItems: List<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerHolder.debug()
        // Inflated without a parent; setContentView then makes its root the window content.
        binding = ShopFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.noticeButton.let {
            // Hidden by default; only launcher mode X makes it visible.
            it.isVisible = false
            if (WidgetHelper.getLauncherType(this) == WidgetMode.X) {
                val entries = WidgetHelper.getLauncherApps(this)
                val list = mutableListOf<Pair<String, Any?>>()
                // Keeps only entries whose key maps to mode A or B, with the value used as the
                // display name.
                entries.forEach {
                    val widgetMode = WidgetHelper.getLauncherTypeByName(it.key)
                    if (widgetMode == WidgetMode.A || widgetMode == WidgetMode.B) {
                        list.add(Pair(it.key, it.value))
                    }
                }
                it.isVisible = true
                if (list.isNotEmpty()) {
                    // Example: values Foo and Bar build 「Foo」「Bar」, which becomes the string
                    // resource's format argument.
                    var names = ""
                    list.forEach { i ->
                        names = "$names「${i.second}」"
                    }
                    val args = names
                    val message =
                        String.format(
                            WidgetUtils.getAppString(R.string.set_home_str4),
                            args
                        )
                    // The tap shows the prepared message through a listener given this activity.
                    it.setOnClickListener(
                        MessageClickListener(
                            3,
                            this,
                            message
                        )
                    )
                } else {
                    // With no matching apps, the tap goes to a ShopListClickListener.
                    it.setOnClickListener(
                        ShopListClickListener(
                            this,
                            0
                        )
                    )
                }
            }
        }

        binding.actionButton.setOnClickListener(
            ShopListClickListener(
                this,
                1
            )
        )
        // ShopFragment never touches this button; only the activity shows it and gives it a
        // listener.
        binding.backButton.isVisible = true
        binding.backButton.setOnClickListener(
            ShopListClickListener(
                this,
                2
            )
        )

        binding.recyclerView.setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        )
        binding.recyclerView.setAdapter(adapter)

        // With the activity as lifecycle owner, updates stop once it is destroyed;
        // CallbackDispatcher receives this activity in three argument positions.
        viewModel.carouselData().observe(
            this@ShopListActivity,
            FunctionObserver(2, CallbackDispatcher(this, this, this, 10))
        )
    }
}
