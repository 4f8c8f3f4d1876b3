/*
 * Opens a group-creation screen whose entity comes from a shared holder, keyed by the intent's
 * MOVE_KEY string. onCreate reads that entity first and finishes at once if it cannot. Otherwise
 * it inflates and checks the layout, then wires a vertical list and two click handlers. onDestroy
 * removes the holder entry under the same key unless the activity is only being recreated.
 */
package com.sytenia.ui.group

import app.ui.frames.FrameAdapter
import app.logging2.CodecCallbacks
import media.MediaHelper
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.group.actions.ShareGroupListener
import app.widget4.ExtendedDataHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputLayout
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.GroupListEntity
import app.processing.ProcessingCompleteBinding
import views.ViewFinder as ViewLookup

class CreateGroupActivity : BaseActivityForEdgeToEdge() { 

	lateinit var group: GroupListEntity 
    private lateinit var binding: ProcessingCompleteBinding
	private lateinit var viewAdapter: FrameAdapter
	private val callback = MediaHelper(14, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

		try { 
			// A missing MOVE_KEY extra becomes the string "null" through toString(), so the lookup
			// still runs with that string as its key.
			val action = intent.getStringExtra("MOVE_KEY").toString()
			val extra = ExtendedDataHolder.instance.getExtra(action)

			// A missing entry makes this a cast of null to a non-null type, which throws and lands
			// in the catch below; a value of another type throws the same way.
			group = extra?.get("CREATE_GROUP_GROUP_ENTITY")
			as GroupListEntity 

		} catch (ex: Exception) { 
			ex.toString()
			CodecCallbacks.warn(arrayOf<Any>())
			// Returning here leaves binding and the adapter uninitialised, so nothing after this
			// point may run.
			finish()
			return
		}

		// Inflate the layout and bind the views it must contain
        val view = layoutInflater.inflate(2131558432, null, false)
		// Updated before each lookup so the exception below names the first absent view; e.g. if
		// the RecyclerView is missing, it still holds 2131363154 when the block returns null.
		var missingId = 2131361942
		binding = run inflate@{
			if ((ViewLookup.findChildViewById(2131361942, view) as AppBarLayout?) == null) return@inflate null
			missingId = 2131362421
			if ((ViewLookup.findChildViewById(2131362421, view) as TextInputLayout?) == null) return@inflate null
			missingId = 2131362533
			val closeButton = ViewLookup.findChildViewById(2131362533, view) as AppCompatImageView?
				?: return@inflate null
			missingId = 2131363154
			val recyclerView = ViewLookup.findChildViewById(2131363154, view) as RecyclerView?
				?: return@inflate null
			missingId = 2131363246
			val createButton = ViewLookup.findChildViewById(2131363246, view) as Button?
				?: return@inflate null
			missingId = 2131363503
			if ((ViewLookup.findChildViewById(2131363503, view) as RelativeLayout?) == null) return@inflate null
			missingId = 2131363527
			if ((ViewLookup.findChildViewById(2131363527, view) as TextView?) == null) return@inflate null
			val layout = view as ConstraintLayout
			ProcessingCompleteBinding(layout, closeButton, recyclerView, createButton, 6)
		} ?: throw NullPointerException(
			"Missing required view with ID: " + view.resources.getResourceName(missingId)
		)
        setContentView(view)

		viewAdapter = FrameAdapter(4).apply { 
			// Qualified because an unqualified group inside apply would read the adapter's own
			// property rather than the activity's.
			group = this@CreateGroupActivity.group
			// Unused map allocated with the adapter
			LinkedHashMap<Any, Any>()
		}

		(binding.recyclerView as RecyclerView).apply { 
			layoutManager = LinearLayoutManager(this@CreateGroupActivity)
			adapter = viewAdapter
		}

		(binding.closeButton as AppCompatImageView).setOnClickListener(
			ShareGroupListener(this, 0)
		)
		(binding.createButton as Button).setOnClickListener(
			ShareGroupListener(this, 1)
		)
    }

	override fun onDestroy() {
		super.onDestroy() 

		val action = intent.getStringExtra("MOVE_KEY").toString()
		// Skipping removal during a configuration change keeps the entry for the recreated
		// activity, whose onCreate reads it again under the same key.
		if (!isChangingConfigurations) ExtendedDataHolder.instance.removeExtra(action) 
	}
}
