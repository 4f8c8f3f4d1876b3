/*
 * A bottom sheet that lists icon choices in a RecyclerView and reports the chosen one through
 * onItemPicked. onCreateView wires the adapter's pick callback and a search listener, optionally
 * seeds fixed entries, then asks the loader for more items. The loader's callback appends those
 * items and refreshes the adapter. Because the callbacks reach back into binding, adapter and
 * items, these fields are public, and binding is only valid between onCreateView and
 * onDestroyView.
 */
package com.sytenia.ui.create

import app.ui.adapters.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as DialogTheme
import app.bridge2.CompositeCallback
import com.sytenia.R
import com.sytenia.entity.GooglePlayItemEntity
import app.binding.IconPickerBinding as SearchBinding
import listeners.ViewClickListener
import loaders.GifConverter
import app.ui.WidgetUtils
import java.util.ArrayList

class IconPickerFragment : DialogTheme() {
    var binding: SearchBinding? = null
    var onItemPicked: ((Any?) -> Any?)? = null
    /**
     * This flag is read only in onCreateView, so it must be set before the sheet's view is
     * created.
     */
    var withDefaults: Boolean = false
    var adapter: MultiTypeAdapter? = null
    /**
     * Shared with IconOptionCallback, which appends the loaded items to it.
     */
    val items = ArrayList<GooglePlayItemEntity>()
    val loader = GifConverter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SearchBinding.inflate(inflater, container, false)

        val list = binding!!.widgetView
        list.layoutManager = LinearLayoutManager(context)

        // Without a context no adapter is created, and the list receives a null adapter.
        val newAdapter = context?.let { MultiTypeAdapter(it, 3) }
        if (newAdapter != null) {
            adapter = newAdapter
            newAdapter.config = IconOptionCallback(this, 0)
        }
        list.adapter = newAdapter

        binding!!.searchView.setOnQueryTextListener(
            CompositeCallback(
                this,
                29,
            ),
        )

        // Fixed entries shown before the loaded items
        if (withDefaults) {
            items.add(
                GooglePlayItemEntity(
                    bundleID = "no_action",
                    imageUrl = "https://cdn.example/f/appleicons%2Fno_action_icon_black_135x135.png?alt=media&token=YOUR_TOKEN",
                    trackViewUrl = "",
                    name = WidgetUtils.getString(R.string.action_no_no_action),
                ),
            )
            items.add(
                GooglePlayItemEntity(
                    bundleID = "link",
                    imageUrl = "https://cdn.example/f/appleicons%2Fovelink.png?alt=media&token=YOUR_TOKEN",
                    trackViewUrl = "",
                    name = WidgetUtils.getString(R.string.alert_title_insert_url),
                ),
            )
        }

        // Loading starts on every view creation, and the result arrives through the kind 1
        // callback, which fills items and the adapter.
        loader.loadItems(IconOptionCallback(this, 1))

        binding!!.infoButton.setOnClickListener(ViewClickListener(5))

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any callback that arrives late must not assume binding is set.
        binding = null
    }
}
