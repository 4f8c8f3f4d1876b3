/*
 * Shows the user's saved profile (name, bio, website and image, read from string preferences)
 * above a tab strip bound to a view pager, and hooks each clickable row up to a click listener
 * given this fragment and a numeric selector. The view binding exists only between onCreateView
 * and onDestroyView, so bindUserProfile and anything else that reads binding must run inside that
 * window. A local broadcast receiver for the "updateProfile" action is registered in onResume and
 * unregistered in onPause, so it only hears broadcasts while the fragment is resumed.
 */
package com.sytenia.ui.profile

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.binding.FragmentProfileBinding
import app.group.actions.ActionBroadcastReceiver
import app.group.actions.HelpLinkClickListener
import logging.LoggerHolder
import app.logging2.CodecCallbacks
import app.prefs.PrefsUtils
import app.profile.ProfileClickListener
import app.ui.WidgetUtils
import app.ui.adapters.SectionsPagerAdapter
import app.widget4.ActionKey
import app.widget4.PastBuysMigrator
import com.google.android.material.tabs.TabLayout
import com.moloco.sdk.service_locator.g_2

class ProfileFragment : Fragment() {

    /**
     * Nullable backing field for the binding; it is set in onCreateView and cleared in
     * onDestroyView so the fragment does not keep the destroyed view hierarchy alive.
     */
    private var _binding: FragmentProfileBinding? = null
    /**
     * Non-null accessor; it throws NullPointerException if read before onCreateView or after
     * onDestroyView, for example from a late callback.
     */
    private val binding get() = _binding!!

    // 🔔 Local broadcast receiver for profile update
    private val userReceiver = ActionBroadcastReceiver(this, 10)

    // 🔹 IntentFilter for profile update
    private val receiverFilter = IntentFilter()

    // 🔹 LocalBroadcastManager instance
    private val localBroadcastManager by lazy {
        // Lazy because requireContext() throws until the fragment is attached; the first use is in
        // onResume, by which point it is attached.
        LocalBroadcastManager.getInstance(requireContext())
    }

    // ------------------------------------------------------------------
    // Bind saved user profile (name, bio, url, image)
    // ------------------------------------------------------------------
    fun bindUserProfile() {

        // Each view is filled straight from a stored preference. The method is public, so code
        // holding the fragment can re-run it to refresh the views while the binding is alive.
        binding.username.setText(PrefsUtils.readStringPref("user_name"))

        binding.bio.setText(PrefsUtils.readStringPref("user_biography"))

        binding.website.setText(PrefsUtils.readStringPref("user_url"))

        // Load profile image
        WidgetUtils.loadImageIntoView(
            binding.imageView,
            requireContext(),
            PrefsUtils.readStringPref("user_image")
        )
    }

    // ------------------------------------------------------------------
    // Fragment creation
    // ------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LoggerHolder.logger
        CodecCallbacks.logE()

        // Runs in onCreate, before any view exists; requireContext() is valid here because
        // onCreate follows attachment.
        PastBuysMigrator.migratePastBuys(
            requireContext(),
            false,
            g_2(17)
        )
    }

    // ------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        LoggerHolder.logger
        CodecCallbacks.logE()

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentProfileBinding.inflate(inflater, container, false)

        // 🔹 ViewPager + TabLayout setup
        val viewPager: ViewPager = binding.viewPager
        // The `!!` throws if the fragment has no activity. The pages live in childFragmentManager,
        // so their lifecycle follows this fragment's.
        val sectionsPagerAdapter =
            SectionsPagerAdapter(activity?.applicationContext!!, childFragmentManager, 0)
        viewPager.adapter = sectionsPagerAdapter

        val tabs: TabLayout = binding.tabs
        // Builds one tab per adapter page and keeps tab selection and page swipes in sync.
        tabs.setupWithViewPager(viewPager)

        // 🔹 Load profile
        bindUserProfile()

        // ==============================================================
        // BUTTON CLICK LISTENERS
        // ==============================================================

        // 🔹 Website click
        binding.website.setOnClickListener(HelpLinkClickListener(3))

        // 🟣 Profile Image
        binding.imageView.setOnClickListener(ProfileClickListener(this, 0))

        // 🟣 Link Row
        binding.editLink.setOnClickListener(ProfileClickListener(this, 1))

        // 🟣 Settings
        binding.settings.setOnClickListener(ProfileClickListener(this, 2))

        // 🟣 Help & Support
        binding.help.setOnClickListener(ProfileClickListener(this, 3))

        // 🟣 Edit Profile
        binding.editProfile.setOnClickListener(ProfileClickListener(this, 4))

        ActionKey.openBatterySlotImagePicker

        // Listen for profile updates
        receiverFilter.addAction("updateProfile")

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, for example on the back stack, so the
        // reference is dropped to let the views be collected.
        _binding = null
    }

    // ------------------------------------------------------------------
    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume; broadcasts sent while paused are not delivered
        // to this receiver.
        localBroadcastManager.unregisterReceiver(userReceiver)
    }

    override fun onResume() {
        super.onResume()
        // The filter already holds "updateProfile", because onCreateView always runs before
        // onResume.
        localBroadcastManager.registerReceiver(userReceiver, receiverFilter)
    }
}
