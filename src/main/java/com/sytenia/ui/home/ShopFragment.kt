/*
 * Shows a vertical list fed by ShopViewModel's carousel data, with an action button and a notice
 * button whose behaviour depends on the launcher WidgetHelper reports. onCreateView inflates the
 * binding, onViewCreated wires it, and onDestroyView clears it. Under launcher mode X the notice
 * button appears; if any listed launcher apps are of mode A or B, tapping it shows a message
 * naming them, otherwise it goes to a ShopClickListener. Data changes reach ShopItemsHandler
 * through a FunctionObserver tied to the view lifecycle.
 */
package com.sytenia.ui.home

import app.search.FunctionObserver
import app.search.ShopClickListener
import app.search.ShopFragmentCallback as ShopItemsHandler
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.mixed.ClickActionListener as MessageClickListener
import com.sytenia.R
import com.sytenia.model.ShopViewModel
import app.binding.ShopFragmentBinding
import lists.AdapterBuilder
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import app.widget4.WidgetMode

class ShopFragment : Fragment(R.layout.shop_fragment) {

    /**
     * Scoped to the fragment by viewModels(), so it survives view recreation.
     */
    val viewModel: ShopViewModel by viewModels()

    var binding: ShopFragmentBinding? = null

    /**
     * One adapter is kept per fragment and attached to the recycler view each time the view is
     * created.
     */
    val adapter: AdapterBuilder = AdapterBuilder()

    /**
     * These lists start empty and are internal, so other classes in this module can read or
     * replace them.
     */
    internal var items: List<Any> = ArrayList()
    internal var pendingItems: List<Any> = ArrayList()
    internal var selectedItems: List<Any> = ArrayList()
    internal var filteredItems: List<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerHolder.debug()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ShopFragmentBinding.inflate(inflater, container, false)
        val root = binding!!.root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no context, nothing below is wired.
        val context: Context = this.context ?: return
        binding!!.noticeButton.let {
            // Hidden by default; only launcher mode X makes it visible.
            it.isVisible = false
            if (WidgetHelper.getLauncherType(requireContext()) == WidgetMode.X) {
                val entries = WidgetHelper.getLauncherApps(requireContext())
                val list = mutableListOf<Pair<String, Any?>>()
                // Keeps only entries whose key maps to mode A or B, paired with their value for
                // display.
                entries.forEach {
                    val widgetMode = WidgetHelper.getLauncherTypeByName(it.key)
                    if (widgetMode == WidgetMode.A || widgetMode == WidgetMode.B) {
                        list.add(Pair(it.key, it.value))
                    }
                }
                // Shown under mode X whether or not any matching apps were found.
                it.isVisible = true
                if (list.isNotEmpty()) {
                    // Each value is wrapped in corner brackets and appended: values Foo and Bar
                    // give 「Foo」「Bar」, which fills the string resource's format argument.
                    var names = ""
                    list.forEach { i ->
                        names = "$names「${i.second}」"
                    }
                    val message =
                        String.format(
                            WidgetUtils.getAppString(R.string.set_home_str4),
                            names
                        )
                    // The formatted message is handed to the listener along with this fragment.
                    it.setOnClickListener(
                        MessageClickListener(
                            2,
                            this,
                            message
                        )
                    )
                } else {
                    // With no matching apps, the tap goes to a ShopClickListener instead of
                    // showing a message.
                    it.setOnClickListener(
                        ShopClickListener(
                            this,
                            1
                        )
                    )
                }
            }
        }

        binding!!.actionButton.setOnClickListener(
            ShopClickListener(
                this,
                0
            )
        )
        binding!!.recyclerView.setLayoutManager(
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        )
        binding!!.recyclerView.setAdapter(adapter)

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so no update
        // arrives after the binding is nulled.
        viewModel.carouselData().observe(
            viewLifecycleOwner,
            FunctionObserver(1, ShopItemsHandler(this, context, 0))
        )
    }
}
