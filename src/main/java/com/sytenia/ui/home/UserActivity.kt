/*
 * Shows a user's profile that reaches it through ExtendedDataHolder, not inside the intent.
 * onCreate reads the MOVE_KEY extra, looks up the stored map under that key and takes its
 * USER_USER_ENTITY value. If any step fails, it logs, reports and finishes. Otherwise it fills a
 * view pager, tab layout, text fields and image from the user and wires three click listeners.
 * onDestroy removes the stored entry only when the activity is finishing.
 */
package com.sytenia.ui.home

import app.search.UserActivityClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.UserEntity
import logging.LoggerHolder
import app.ui.adapters.SectionsPagerAdapter
import app.ui.WidgetUtils
import app.format.CompactWidgetBinding
import app.widget4.ExtendedDataHolder

class UserActivity : BaseActivityForEdgeToEdge() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private lateinit var binding: CompactWidgetBinding

    /**
     * Set only after the lookup succeeds; the code after the try runs only then, because the catch
     * returns.
     */
    lateinit var user: UserEntity

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CompactWidgetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            // toString on a missing extra gives the string "null", so the lookup then finds
            // nothing rather than throwing here.
            val key = getIntent().getStringExtra("MOVE_KEY").toString()
            val data = ExtendedDataHolder.instance.getExtra(key)
            val obj = data?.get("USER_USER_ENTITY")
            // The safe cast turns a value of the wrong type into null, which is handled the same
            // as a missing one.
            val value = obj as? UserEntity
            if (value == null) {
                throw IllegalArgumentException("UserEntity is null")
            }
            user = value
        } catch (e: Exception) {
            e.toString()
            LoggerHolder.error()
            LoggerHolder.reportError()
            finish()
            return
        }
        (findViewById<View>(2131363579) as ViewPager).let {
            val pagerAdapter =
                SectionsPagerAdapter(
                    applicationContext,
                    supportFragmentManager,
                    1
                )
            // The adapter receives the user before it is attached to the pager.
            pagerAdapter.pageData = user
            it.adapter = pagerAdapter
            (findViewById<View>(2131363392) as TabLayout).setupWithViewPager(it)
        }
        (binding.titleText as TextView).text = user.name
        (binding.nameText as TextView).text = user.name
        (binding.descriptionText as TextView).text = user.biography
        (binding.urlText as TextView).text = user.url
        WidgetUtils.loadImageIntoView(
            binding.imageView as AppCompatImageView,
            applicationContext,
            user.image
        )
        (binding.urlText as TextView).setOnClickListener(UserActivityClickListener(this, 0))
        (binding.backButton as ImageView).setOnClickListener(UserActivityClickListener(this, 1))
        (binding.shareButton as ImageView).setOnClickListener(UserActivityClickListener(this, 2))
    }

    override fun onDestroy() {
        super<BaseActivityForEdgeToEdge>.onDestroy()
        val key = getIntent().getStringExtra("MOVE_KEY").toString()
        // A configuration change destroys without finishing, so the entry survives for the
        // recreated instance; only a real finish frees it.
        if (isFinishing) ExtendedDataHolder.instance.removeExtra(key)
    }
}
