/*
 * Shows one group's detail screen, taking the group entity from a shared holder under the intent's
 * MOVE_KEY string and checking the layout. It then asks a lazily created view model for the group
 * and its messages, each observed by its own callback. A grid adapter reads the shared contents
 * list, and four click handlers sit on the action row and three buttons. A local broadcast
 * receiver is registered on resume and unregistered on pause, and the holder entry is removed only
 * when the activity finishes.
 */
package com.sytenia.ui.group

import app.group.actions.ActionBroadcastReceiver
import app.group.actions.GroupDetailCallback
import app.group.actions.GroupDetailClickListener
import app.group.actions.GroupObserver
import app.group.actions.GroupViewModelAccessor
import app.format.CompactWidgetBinding
import app.logging2.CodecCallbacks
import app.ui.adapters.RowAdapter
import app.widget4.ActionKey
import app.widget4.ExtendedDataHolder
import lazyutil.LazyFactory
import views.ViewFinder as ViewLookup
import android.content.IntentFilter
import android.os.Bundle
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.button.MaterialButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.GroupListEntity
import com.sytenia.model.GroupDetailViewModel
import ja.burhanrashid52.photoeditor.PhotoEditorView
import android.view.View

class GroupDetailActivity : BaseActivityForEdgeToEdge() {  

	@JvmField var active = false 
	lateinit var group: GroupListEntity 

	/**
	 * ViewModelLazy builds the view model on the first value read and reuses it afterwards;
	 * accessor 1 supplies the store, 0 the factory and 2 the creation extras.
	 */
	val viewModel = GroupViewModelAccessor(this, 0).let { factory ->
		ViewModelLazy(GroupDetailViewModel::class, 
			GroupViewModelAccessor(this, 1) as () -> androidx.lifecycle.ViewModelStore, factory as () -> androidx.lifecycle.ViewModelProvider.Factory, 
			GroupViewModelAccessor(this, 2) as () -> androidx.lifecycle.viewmodel.CreationExtras
		)
	}

	lateinit var binding: CompactWidgetBinding
	/**
	 * Stays null until onCreate builds it, and remains null if onCreate finishes early.
	 */
	var gridAdapter: RowAdapter? = null
	/**
	 * Given to the grid adapter as its items; because it is a val, the list object itself is never
	 * replaced.
	 */
	val contents = arrayListOf<Any>()

	/**
	 * Starts empty; onCreate adds its only action before the first onResume registers the receiver
	 * with it.
	 */
	private var receiverFilter = IntentFilter() 
	private var broadcastManager = LazyFactory.create(
		GroupDetailCallback(this, 0)
	) 
	private var receiver = ActionBroadcastReceiver(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

		try { 
			val action = intent.getStringExtra("MOVE_KEY").toString()
			val extra = ExtendedDataHolder.instance.getExtra(action)

			group = extra?.get("GROUP_GROUP_ENTITY")
			as GroupListEntity 

		} catch (ex: Exception) { 
			ex.toString()
			CodecCallbacks.warn(arrayOf<Any>())
			finish()
			return
		}

		// Inflate the layout and bind the views it must contain
        val view = layoutInflater.inflate(2131558445, null, false)
		// Tracks the ID being checked so the final throw names the first view that was absent.
		var missingId = 2131362103
		binding = run inflate@{
			val chatGridView = ViewLookup.findChildViewById(2131362103, view) as GridView?
				?: return@inflate null
			missingId = 2131362391
			val backButton = ViewLookup.findChildViewById(2131362391, view) as ImageView?
				?: return@inflate null
			missingId = 2131362415
			val infoButton = ViewLookup.findChildViewById(2131362415, view) as ImageView?
				?: return@inflate null
			missingId = 2131362569
			val firstPlainView = ViewLookup.findChildViewById<View>(2131362569, view)
				?: return@inflate null
			missingId = 2131362570
			val secondPlainView = ViewLookup.findChildViewById<View>(2131362570, view)
				?: return@inflate null
			missingId = 2131362907
			val actionRowView = ViewLookup.findChildViewById<View>(2131362907, view)
				?: return@inflate null
			val actionRowLayout = actionRowView as LinearLayout
			// This child is looked up inside the action row rather than the root, and missingId
			// does not track it, so it throws here with its own name instead of returning null.
			if ((ViewLookup.findChildViewById(2131363121, actionRowView) as ImageView?) == null) {
				throw NullPointerException(
					"Missing required view with ID: " + actionRowView.resources.getResourceName(2131363121)
				)
			}
			val actionRow = d_2(actionRowLayout, actionRowLayout)
			missingId = 2131362910
			if ((ViewLookup.findChildViewById(2131362910, view) as LinearLayout?) == null) return@inflate null
			missingId = 2131362911
			val titleText = ViewLookup.findChildViewById(2131362911, view) as TextView?
				?: return@inflate null
			missingId = 2131363000
			if ((ViewLookup.findChildViewById(2131363000, view) as LinearLayout?) == null) return@inflate null
			missingId = 2131363020
			if ((ViewLookup.findChildViewById(2131363020, view) as PhotoEditorView?) == null) return@inflate null
			missingId = 2131363228
			val actionButton = ViewLookup.findChildViewById(2131363228, view) as MaterialButton?
				?: return@inflate null
			val layout = view as ConstraintLayout
			CompactWidgetBinding(layout, chatGridView, backButton, infoButton, firstPlainView,
				secondPlainView, actionRow, titleText, actionButton, 4)
		} ?: throw NullPointerException(
			"Missing required view with ID: " + view.resources.getResourceName(missingId)
		)
        setContentView(view)

		val gridview = binding.chatGridView as GridView 
		
		// The view model is first read here, after setContentView, and the id is set before either
		// fetch call.
		viewModel.value.setGroupId(group.docId)
		// Both observers use this activity as owner and differ only in their index.
		viewModel.value.fetchGroup().observe(
			this, GroupObserver(this, 0)
		)
		viewModel.value.fetchMessages().observe(
			this, GroupObserver(this, 1)
		)
		
		// Local copy so the apply block reads the activity's entity even if the adapter has a
		// member of the same name.
		val group = this.group 

		gridAdapter = RowAdapter(0).apply {
			context = this@GroupDetailActivity
			items = this@GroupDetailActivity.contents
			extra = group
		}

		gridview.adapter = gridAdapter

		((binding.actionRow as d_2).a as LinearLayout).setOnClickListener(
			GroupDetailClickListener(this, 0)
		)
		(binding.actionButton as MaterialButton).setOnClickListener(
			GroupDetailClickListener(this, 1)
        )
		(binding.backButton as ImageView).setOnClickListener(
			GroupDetailClickListener(this, 2)
        )
		(binding.infoButton as ImageView).setOnClickListener(
			GroupDetailClickListener(this, 3)
        )

		(binding.titleText as TextView).text = group.title

		// The action key is referenced but not added to the filter
		ActionKey.openBatterySlotImagePicker
		receiverFilter.apply { 
			addAction("purchaseDidSuccessed")
		}
    }

	override fun onDestroy() {
		super.onDestroy() 

		// Removal depends only on isFinishing, so any destroy that is not a finish, such as a
		// configuration change, keeps the entry for the next onCreate.
		if (isFinishing) {
			val action = intent.getStringExtra("MOVE_KEY").toString()
			ExtendedDataHolder.instance.removeExtra(action) 
		}
	}

	override fun onPause() {
		super.onPause() 

		// Unregistering on pause pairs with registering on resume, so the receiver hears
		// broadcasts only between those two calls.
		val bm = broadcastManager.value as LocalBroadcastManager
		bm.unregisterReceiver(receiver)
	}

	override fun onResume() {
		super.onResume() 

		val bm = broadcastManager.value as LocalBroadcastManager
		bm.registerReceiver(receiver, receiverFilter)
	}

}
