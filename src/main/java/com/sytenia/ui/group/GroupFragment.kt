/*
 * Shows the groups fetched by GroupViewModel in a two-column grid and offers group actions from
 * the header and icons. onViewCreated binds the layout, observes the fetched list, refills
 * contents with its non-null entries and tells IconsetAdapter to redraw. A local broadcast
 * receiver, registered in onResume and removed in onPause, asks the view model to fetch again when
 * updateGroupProfile arrives. The back icon and the shadow layout remove this fragment, and the
 * plus button opens a sheet for creating or joining a group.
 */
package com.sytenia.ui.group

import app.binding.ItemBinding

import app.alert.AlertDialogBuilder

import logging.LoggerHolder

import app.ui.WidgetUtils as WidgetClubModel
import app.group.actions.GroupActionHandler
import app.group.actions.GroupFragmentClickListener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sytenia.R
import com.sytenia.model.GroupViewModel
import com.sytenia.ui.create.IconsetAdapter

import java.util.ArrayList

import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle

class GroupFragment : Fragment(R.layout.item) {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so the binding!! calls hold only while
     * the view exists.
     */
    var binding: ItemBinding? = null
    private val viewModel: GroupViewModel by viewModels()
    /**
     * Handed to the adapter as dataList; the observer clears and refills it on each fetch.
     */
    val contents = ArrayList<Any>()
    private val intentFilter = IntentFilter("updateGroupProfile")
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) { // グループ情報が更新された
            // The filter also carries readRecord, but only updateGroupProfile triggers a refetch;
            // any other action is ignored.
            if (intent?.action == "updateGroupProfile") {                                                     // グループデータの再取得
                viewModel.fetchGroups()
            }
        }
    }
    /**
     * Lazy so requireContext runs only on first use in onResume, when the fragment is attached.
     */
    private val broadcastManager by lazy {
        LocalBroadcastManager.getInstance(requireContext())
    }

    val columnCount = 2
    lateinit var viewAdapter:IconsetAdapter

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the receiver is registered once while visible; broadcasts sent
        // while paused are not received.
        broadcastManager.unregisterReceiver(updateReceiver)
    }
    override fun onResume() {
        super.onResume()
        broadcastManager.registerReceiver(updateReceiver, intentFilter)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ItemBinding.bind(view)

        binding!!.header.overlay.visibility = View.GONE

        // Fetch Group
        viewModel.fetchGroups().observe(viewLifecycleOwner, Observer {

            // Null entries are dropped, and an empty list still notifies the adapter so the grid
            // shows nothing. Example: a list of [A, null, B] leaves contents as [A, B].
            if (it != null) {
                contents.clear()
                contents.addAll(it.filterNotNull())

                if (it.isNotEmpty()) {
                    val myGroup = it

                    if (myGroup != null && myGroup.isNotEmpty()) {
                        // The adapter is refreshed whenever the fetched list replaces the contents.
                        viewAdapter.notifyDataSetChanged()

                    }
                } else {
                    viewAdapter.notifyDataSetChanged()
                }
            }
        })

        // Created after observe is called; LiveData delivers to viewLifecycleOwner only once it is
        // started, which comes after onViewCreated returns, so viewAdapter is set before the
        // observer runs.
        viewAdapter = IconsetAdapter().apply { context = activity?.applicationContext!!; dataList = contents }
        binding!!.gridView.adapter = viewAdapter

        // Added before onResume registers the receiver with this filter.
        intentFilter.addAction("readRecord")

        binding!!.addIcon.setOnClickListener {                                  // グループの作成
            GroupActionHandler(this@GroupFragment, 2)(null)
        }

        binding!!.backIcon.setOnClickListener {                                 // BackIcon
            parentFragmentManager.beginTransaction().remove(this@GroupFragment).commit()
        }

        binding!!.header.secondary.setOnClickListener {                         // Plus
            showActionSheet()
        }
        binding!!.header.root.setOnClickListener(GroupFragmentClickListener(this, 0)) // Group profile
        binding!!.actionLayout.setOnClickListener {                             // Shadow
            // Fragmentを取り除く
            parentFragmentManager.beginTransaction().remove(this@GroupFragment).commit()
        }
    }

    fun showActionSheet() {
        try {
            // Any exception while building or showing the sheet, including an activity that is not
            // an AppCompatActivity, is caught, so no sheet appears.
            val actionSheetBuilder = AlertDialogBuilder(WidgetClubModel.getString(R.string.groupName),
                "",
                DialogStyle.IOS, true).apply {
                addAction(
                    DialogAction(WidgetClubModel.getString(R.string.create_group),
                        ButtonStyle.DEFAULT){
                        GroupActionHandler(this@GroupFragment, 2)(null)
                })
                addAction(
                    DialogAction(WidgetClubModel.getString(R.string.join_group),
                        ButtonStyle.DEFAULT){
                        val intent = Intent(requireActivity(), JoinGroupActivity::class.java).apply {
                        }
                        view!!.context.startActivity(intent)
                })
            }
            actionSheetBuilder.show(activity as AppCompatActivity)
        } catch (e :Exception) {
            LoggerHolder.relayEmpty()
        }
    }
}
