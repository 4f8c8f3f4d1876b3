/*
 * Opens a group-editing screen for an entity taken from a shared holder under the intent's
 * MOVE_KEY string, and finishes at once when the entity cannot be read. After the layout passes
 * its required-view check, onCreate attaches click handlers, fills the avatar row with one image
 * entry per member and shows the member count. onDestroy clears the holder entry unless the
 * activity is being recreated for a configuration change.
 */
package com.sytenia.ui.group

import app.binding.ActivityEditGroupBinding
import app.group.actions.EditGroupClickListener
import app.group.actions.HelpLinkClickListener
import app.group.actions.WidgetDesignClickListener
import app.logging2.CodecCallbacks
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.GroupListEntity
import com.sytenia.libs.IKGroupAvatarView
import app.widget4.ExtendedDataHolder
import views.ViewFinder as ViewLookup

class EditGroupActivity : BaseActivityForEdgeToEdge() { 

	lateinit var group: GroupListEntity 
    /**
     * Assigned only after every required view is found; if onCreate finishes early, it is never
     * set.
     */
    lateinit var binding: ActivityEditGroupBinding
	

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

		try { 
			val action = intent.getStringExtra("MOVE_KEY").toString()
			val extra = ExtendedDataHolder.instance.getExtra(action)

			// A missing holder entry or a value of another type throws here, and the catch then
			// finishes the activity.
			group = extra?.get("EDIT_GROUP_GROUP_ENTITY")
			as GroupListEntity 

		} catch (ex: Exception) { 
			ex.toString()
			CodecCallbacks.warn(arrayOf<Any>())
			finish()
			return
		}

		// Inflate the layout and bind the views it must contain
        val view = layoutInflater.inflate(2131558441, null, false)
		// Holds the ID under test so the throw below can name the first missing view; each
		// assignment must come before its lookup.
		var missingId = 2131361858
		// The block returns null at the first absent view; views that are checked but not kept
		// must still exist, or the whole binding fails.
		binding = run inflate@{
			val helpButton = ViewLookup.findChildViewById(2131361858, view) as Button?
				?: return@inflate null
			missingId = 2131361942
			if ((ViewLookup.findChildViewById(2131361942, view) as AppBarLayout?) == null) return@inflate null
			missingId = 2131361975
			val avatarsList = ViewLookup.findChildViewById(2131361975, view) as IKGroupAvatarView?
				?: return@inflate null
			missingId = 2131362417
			if ((ViewLookup.findChildViewById(2131362417, view) as TextView?) == null) return@inflate null
			missingId = 2131362507
			if ((ViewLookup.findChildViewById(2131362507, view) as TextView?) == null) return@inflate null
			missingId = 2131362508
			if ((ViewLookup.findChildViewById(2131362508, view) as TextView?) == null) return@inflate null
			missingId = 2131362533
			val backButton = ViewLookup.findChildViewById(2131362533, view) as AppCompatImageView?
				?: return@inflate null
			missingId = 2131362554
			if ((ViewLookup.findChildViewById(2131362554, view) as TextView?) == null) return@inflate null
			missingId = 2131362825
			val memberCountText = ViewLookup.findChildViewById(2131362825, view) as TextView?
				?: return@inflate null
			missingId = 2131363234
			val rightButton = ViewLookup.findChildViewById(2131363234, view) as Button?
				?: return@inflate null
			missingId = 2131363235
			val leftButton = ViewLookup.findChildViewById(2131363235, view) as Button?
				?: return@inflate null
			missingId = 2131363236
			if ((ViewLookup.findChildViewById(2131363236, view) as LinearLayout?) == null) return@inflate null
			missingId = 2131363331
			if ((ViewLookup.findChildViewById(2131363331, view) as LinearLayout?) == null) return@inflate null
			missingId = 2131363332
			if ((ViewLookup.findChildViewById(2131363332, view) as LinearLayout?) == null) return@inflate null
			missingId = 2131363503
			if ((ViewLookup.findChildViewById(2131363503, view) as RelativeLayout?) == null) return@inflate null
			missingId = 2131363527
			if ((ViewLookup.findChildViewById(2131363527, view) as TextView?) == null) return@inflate null
			missingId = 2131363611
			if ((ViewLookup.findChildViewById(2131363611, view) as TextView?) == null) return@inflate null
			val layout = view as ConstraintLayout
			ActivityEditGroupBinding(layout, helpButton, avatarsList, backButton, memberCountText, rightButton, leftButton)
		} ?: throw NullPointerException(
			"Missing required view with ID: " + view.resources.getResourceName(missingId)
		)
        setContentView(view)
		
		(binding.backButton as AppCompatImageView).setOnClickListener(
			EditGroupClickListener(this, 0)
		)
		(binding.memberCountText as TextView).setOnClickListener(
			EditGroupClickListener(this, 1)
		)
		(binding.avatarsList as IKGroupAvatarView).setOnClickListener(
			EditGroupClickListener(this, 2)
		)
		(binding.helpButton as Button).setOnClickListener(HelpLinkClickListener(0))

		(binding.avatarsList as IKGroupAvatarView).dataSource = (
			group.members.map { 
				// Members without an image entry get an empty string instead of being dropped;
				// e.g. members [a, b] with only a in imageList still give two items.
				group.imageList.get(it) ?: ""
			}
		)

		// Three members give the label "Member (3)"; no members give "Member (0)".
		val count = group.members.size 
		(binding.memberCountText as TextView).text = "Member ($count)"

		(binding.leftButton as Button).setOnClickListener(
			WidgetDesignClickListener(this, this, 0)
		)

		(binding.rightButton as Button).setOnClickListener(
			WidgetDesignClickListener(this, this, 1)
		)
    }

	override fun onDestroy() {
		super.onDestroy() 

		val action = intent.getStringExtra("MOVE_KEY").toString()
		// The entry stays in place across configuration changes so the recreated activity can read
		// it again in onCreate.
		if (!isChangingConfigurations) ExtendedDataHolder.instance.removeExtra(action) 
	}

}
