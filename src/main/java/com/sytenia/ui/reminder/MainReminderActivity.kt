/*
 * Lists reminders from the database in a RecyclerView and shows an empty-state text instead when
 * the query returns nothing. showArchived is passed to the database query as its done flag and
 * decides which reminders appear. onCreate builds the view holder, initialises mobile ads, creates
 * the database helper and adapter, loads the list, refreshes widgets and attaches click and search
 * listeners, and onResume reloads so changes made on other screens show on return. When launched
 * with "from" set to "Notification", it also shows a dialog with the title and description of the
 * reminder named by the "reminderId" extra.
 */
package com.sytenia.ui.reminder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.bridge2.CompositeCallback
import app.detail.handlers.DialogClickHandler
import app.format.CompactWidgetBinding
import app.reminder.AdsInitListener
import app.reminder.MainReminderClickListener
import app.reminder.Reminder
import app.reminder.ReminderDbHelper
import app.ui.WidgetUtils
import app.ui.mixed.MultiTypeAdapter
import app.widget4.WidgetStore
import com.google.android.gms.ads.MobileAds
import com.google.android.material.button.MaterialButton
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import j.e_2

class MainReminderActivity : BaseActivityForEdgeToEdge() {
    lateinit var reminderDatabaseHandler: ReminderDbHelper
    lateinit var binding: CompactWidgetBinding

    var reminders: ArrayList<Reminder> = ArrayList()
    var showArchived: Boolean = false
    lateinit var adapter: MultiTypeAdapter

    companion object{
        const val NO_ID = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the root is cast to ConstraintLayout below, so the layout's
        // root must be one.
        val view = this.layoutInflater.inflate(2131558455, null, false)

        // Every view of the layout is required
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws with the view's resource name if the view is missing, so a layout
        // mismatch fails at startup.
        val firstView = ViewBindings.findChildViewById<View>(view, 2131361888) ?: throw missingView(2131361888)
        val primaryButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131361896) ?: throw missingView(2131361896)
        val secondView = ViewBindings.findChildViewById<View>(view, 2131362569) ?: throw missingView(2131362569)
        // These three layouts and the text view are only checked for presence and are not kept.
        ViewBindings.findChildViewById<LinearLayout>(view, 2131362909) ?: throw missingView(2131362909)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131362910) ?: throw missingView(2131362910)
        ViewBindings.findChildViewById<TextView>(view, 2131362911) ?: throw missingView(2131362911)
        val emptyText = ViewBindings.findChildViewById<TextView>(view, 2131362939) ?: throw missingView(2131362939)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131363000) ?: throw missingView(2131363000)
        val secondaryButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131363004) ?: throw missingView(2131363004)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131363100) ?: throw missingView(2131363100)
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131363121) ?: throw missingView(2131363121)
        val searchView = ViewBindings.findChildViewById<SearchView>(view, 2131363193) ?: throw missingView(2131363193)

        binding = CompactWidgetBinding(
            view as ConstraintLayout, firstView, primaryButton, secondView, emptyText,
            secondaryButton, recyclerView, imageView, searchView, 5
        )
        setContentView(binding.root)

        MobileAds.initialize(this, AdsInitListener())

        reminderDatabaseHandler = ReminderDbHelper(this)
        // The adapter and the database helper are lateinit, so both must be set before
        // loadReminders runs or it throws.
        adapter = MultiTypeAdapter(itemClick = this)
        (binding.recyclerView as RecyclerView).adapter = adapter

        // onResume calls loadReminders as well, so on first launch the list is queried twice: once
        // here and once when the activity resumes.
        loadReminders()
        WidgetStore.updateSmallAndMedium(this);


        (binding.primaryButton as MaterialButton).setOnClickListener (MainReminderClickListener(this, 0))
        (binding.imageView as ImageView).setOnClickListener (MainReminderClickListener(this, 1))
        (binding.secondaryButton as MaterialButton).setOnClickListener (MainReminderClickListener(this, 2))


        // getStringExtra returns null when the extra is absent, and the comparison is then false,
        // so ordinary launches skip the dialog.
        when (intent.getStringExtra ("from") == "Notification"){
            true -> {
                // A missing id falls back to 0, which is passed to the lookup like any other id.
                val reminderId: Long = intent.getLongExtra("reminderId", 0)
                val reminder = reminderDatabaseHandler.findById(reminderId)

                val builder = e_2(this)
                builder.setTitle(reminder.title)
                builder.a.f = reminder.description
                // Adds a single positive button whose label comes from the app's strings.
                builder.b(WidgetUtils.getAppString(R.string.ok), DialogClickHandler(this, 3))

                val alertDialog = builder.create()
                alertDialog.show()
            }

            false -> {}
        }

        (binding.searchView as SearchView).setOnQueryTextListener(CompositeCallback(this, 17))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up reminders added or edited in the add screen.
        loadReminders()
    }

    fun loadReminders() {
        // Replaces the list held in reminders, which showReminders uses for its empty check.
        reminders = reminderDatabaseHandler.queryByDone(showArchived)
        showReminders(reminders)
    }

    fun showReminders(data: MutableList<Reminder>) {
        // The adapter gets the new list and then redraws every row.
        adapter.extra = data
        adapter.notifyDataSetChanged()

        // Visibility follows the reminders field, not the data argument; when called from
        // loadReminders both are the same list, so an empty query shows only the empty text.
        if (reminders.size > 0) {
            (binding.recyclerView as RecyclerView).visibility = View.VISIBLE
            (binding.emptyText as TextView).visibility = View.GONE
        } else {
            (binding.recyclerView as RecyclerView).visibility = View.GONE
            (binding.emptyText as TextView).visibility = View.VISIBLE
        }
    }
}
