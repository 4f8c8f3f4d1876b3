/*
 * Sets up the home screen. onCreate records the scaled screen width. onViewCreated builds the
 * binding, starts tab setup from remote config (falling back to a direct pager setup if that
 * throws), decides which header and footer entries show, and wires click handlers. It also records
 * the default home launcher both locally and in Firestore. A local broadcast receiver listens only
 * between onResume and onPause, for the purchase action that onViewCreated adds to actionFilter.
 */
package com.sytenia.ui.home

import app.ui.adapters.SectionsPagerAdapter2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.HomeBinding
import app.binding.HomeBindingImpl
import app.callbacks2.CallbackDispatcher as TabSetupCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.SetOptions
import com.sytenia.MyApp
import app.remoteconfig.RemoteConfigManager
import app.util.AppUtils
import databinding.BindingUtil
import app.handler.MultiTypeHandler
import app.ui.mixed.ClickActionListener as ItemHolder
import app.search.ConfigUpdateListener as ConfigUpdateObserver
import homeui.HomeClickListener
import app.search.PageChangeListener
import homeui.ReloadReceiver
import logging.Logging
import app.widget4.AppState
import app.widget4.FirestoreRepository as FirestoreProvider
import app.widget4.WidgetHelper
import app.widget4.WidgetMode
import app.ui.WidgetUtils

class HomeFragment : Fragment(2131558564) {

    /**
     * Non-null only between onViewCreated and onDestroyView. The !! uses in onViewCreated rely on
     * it being set at the start of that method.
     */
    var binding: HomeBinding? = null
    private val actionFilter = IntentFilter()
    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(requireContext()) }
    private val receiver = ReloadReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logging.logger.debug()

        val widthLogger = WidgetUtils.getScaledScreenWidth(requireContext())
        // Widths of 10 or less are not stored, so any previously saved value stays. commit = true
        // writes synchronously.
        if (widthLogger > 10.0f) {
            val prefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            prefs?.edit(commit = true) {
                putFloat("screenWidthNew", widthLogger)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, since the fragment can outlive its view.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        broadcastManager.unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        broadcastManager.registerReceiver(receiver, actionFilter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logging.logger.debug()

        binding = HomeBindingImpl(view)
        
        val tabs = binding!!.pager
        val context = activity?.applicationContext
        val homeBinding = binding
        try {
            // Tab setup is handed to the callback passed to fetchConfig. If fetchConfig or the
            // listener registration below throws, the catch sets up the pager directly instead.
            AppUtils.getInstance().fetchConfig(TabSetupCallback(this, homeBinding, tabs, 9))

            // Register a listener for config updates and start listening.
            val remoteConfig = AppUtils.getInstance().getFirebaseRemoteConfig()
            val updateObserver = ConfigUpdateObserver()
            val updateHandler = remoteConfig.updateHandler
            // The handler is locked while the observer is added to its listener set and listening
            // starts. A new observer is created on every onViewCreated, so recreating the view
            // adds another one.
            synchronized(updateHandler) {
                (updateHandler.listeners as LinkedHashSet<Any>).add(updateObserver)
                updateHandler.startListening()
            }
        } catch (me: Exception) {
            // Without a context, the fallback sets nothing up.
            if (context != null) {
                tabs.adapter = SectionsPagerAdapter2(context, childFragmentManager, this)
                tabs.addOnPageChangeListener(PageChangeListener(1))
                binding!!.tabs.setupWithViewPager(tabs)
            }
        }

        binding!!.headerLayout.visibility = View.GONE
        // A null user is treated like an anonymous one through ?: true. The header appears only
        // for such users with at least one purchased ID.
        if (FirebaseAuth.getInstance().currentUser?.isAnonymous ?: true) {
            if ((AppState.purchasedIds as Collection<*>).size > 0) {
                binding!!.headerLayout.visibility = View.VISIBLE
                binding!!.headerLayout.setOnClickListener(HomeClickListener(this, 0))
            }
        }
        
        binding!!.footerLayout.visibility = View.GONE
        if (WidgetHelper.getLauncherMode(requireContext()) == WidgetMode.X) {
            binding!!.footerLayout.visibility = View.VISIBLE

            val canvasClubs = WidgetHelper.getLinkedPairs(requireContext())

            if (canvasClubs.isNotEmpty()) {

                // Builds a bracketed list of each pair's second value: seconds A and B give
                // 「A」「B」. That list fills the localized format string given to the click handler.
                var messageLogger = ""
                canvasClubs.forEach {
                    messageLogger += "「${it.second}」"
                }
            
                val format = WidgetUtils.getLocalizedString(2132017718).format(messageLogger)
                binding!!.footerLayout.setOnClickListener(ItemHolder(1, this, format))
            } else {
                binding!!.footerLayout.setOnClickListener(HomeClickListener(this, 3))
            }
        }

        binding!!.actionButton.setOnClickListener(HomeClickListener(this, 1))
        binding!!.container.setOnClickListener(MultiTypeHandler(2))
        
        binding!!.contentLayout.setOnClickListener(HomeClickListener(this, 2))

        binding!!.toolbarLayout.visibility = View.GONE

        // Added before onResume runs, so the receiver registered there listens for this action.
        actionFilter.addAction("purchaseDidSuccessed")

        try {
            val packageManager = requireContext().packageManager
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            var packageNameTemp: String? = null
            try {
                // Resolves the default home activity. A failure here is swallowed and leaves the
                // package null, which skips all the writes below.
                val resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                val launcherPackage = resolveInfo?.activityInfo?.packageName
                Logging.logger.debug()
                packageNameTemp = launcherPackage
            } catch (e: Exception) { }
            
            if (packageNameTemp != null) {

                val uid = MyApp.userId
                if (uid.isNotEmpty()) {
                    val infoMap = mapOf("launcherName" to packageNameTemp)
                    // Written only when the user ID is non-empty. SetOptions.merge() updates just
                    // launcherName and keeps the document's other fields.
                    FirestoreProvider.firestore.collection("users").document(uid).set(infoMap, SetOptions.merge())
                }

                // The launcher name is stored in preferences whether or not a user ID exists.
                val prefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                prefs?.edit(commit = true) {
                    putString("launcherName", packageNameTemp)
                }

                Logging.logger.debug()
            }
        } catch (me: Exception) {
            Logging.logger.error()
        }
    }

}
