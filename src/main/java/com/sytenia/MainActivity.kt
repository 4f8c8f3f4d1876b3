/*
 * Hosts the app's main screen: a bottom navigation bar bound to the navigation host, plus an
 * action button and action layout. onCreate inflates and checks the views, tints the status bar,
 * and decides from the launch intent and the stored login state whether to send the user to the
 * splash screen or run the full startup. The startup restores the stored profile, counts launches
 * for a review prompt, sets up listeners and reads the install referrer once. handleIntent turns
 * widget extras into pending-open flags in AppFlags and AppState; onCreate only records them,
 * while onNewIntent also opens the screen at once. onResume and onPause register and unregister
 * the local broadcast receiver as a pair.
 */
package com.sytenia

import Wd.F_2
import app.json.SuccessDispatcher
import app.alert.AlertDialogBuilder
import android.Manifest
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Z_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import app.search.TaskCompleteHandler
import clicks.ClickHandler as ClickListener
import com.bumptech.glide.c_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.messaging.FirebaseMessaging
import com.moloco.sdk.service_locator.g_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.d_2
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.model.CreateType
import com.sytenia.model.VideoPickerModel
import com.sytenia.ui.login.SplashActivity
import app.constants.Constants
import app.constants.AspectRatio as ScreenSize
import databinding.GifConverter
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import h7.o_2
import app.detail.handlers.DialogClickHandler
import helpers.AppFlags
import app.widget4.AppState
import app.widget4.ConsentManager2
import app.widget4.FirestoreRepository
import app.widget4.IconsetStore
import app.widget4.NavigationHelper
import app.widget4.refreshJob
import app.widget4.ReminderPrefs
import app.widget4.SecureKeyFetcher
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import app.widget4.WidgetMode
import java.util.concurrent.atomic.AtomicBoolean
import app.ui.mixed.DialogClickListener
import app.startup.ActionEvent
import app.startup.ActionHandler
import main.BackPressHandler
import app.startup.NavigationListener
import app.startup.handlePending
import app.startup.handlePendingActions
import app.startup.openPendingGroup
import app.startup.openPendingWeather
import app.startup.openSelect
import app.startup.openWallpaperWidget
import app.startup.refreshWidgets
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import startup.CallbackDispatcher
import com.google.android.gms.tasks.Task
import pe.r_2
import app.prefs.PrefsUtils
import app.group.actions.ActionBroadcastReceiver
import review.ReviewLauncher
import session.AppUtils
import app.ui.WidgetUtils
import billing2.BillingManager

/**
 * binding and auth are lateinit and are assigned early in onCreate; binding stays unset only when
 * onCreate throws on a missing view.
 */
class MainActivity : BaseActivityForEdgeToEdge() {
    lateinit var binding: GifConverter
    lateinit var auth: FirebaseAuth
    lateinit var videoPickerModel: VideoPickerModel
    /**
     * Set on the first onResume and never reset here.
     */
    var hasResumed = false
    var installReferrerClient: o_2? = null
    val viewModel: BillingManager by viewModels()
    /**
     * Starts true and is cleared just before each splash redirect, so one instance redirects at
     * most once.
     */
    var shouldCheckLogin = true
    var startupPending = true
    /**
     * Each activity instance builds its own consent manager, starting with a fresh false
     * consentApplied flag.
     */
    val consentManager = ConsentManager2().apply {
        consentApplied = AtomicBoolean(false)
        consentCallback = g_2(17)
    }
    val isWidgetSetupDone = AtomicBoolean(false)
    /**
     * Set in onCreate when the AppUtils state snapshot value is non-zero.
     */
    val isNotificationsRequested = AtomicBoolean(false)
    val onBackPressedCallback = BackPressHandler(true)
    var isActive = true
    /**
     * Starts empty; actions are added only in the full-startup branch of onCreate, and onResume
     * registers the receiver with whatever actions the filter holds by then.
     */
    val actionFilter = IntentFilter()
    /**
     * Lazy, so LocalBroadcastManager.getInstance runs on the first onResume rather than while the
     * activity is being constructed.
     */
    val localBroadcastManager: Lazy<LocalBroadcastManager> = lazy { LocalBroadcastManager.getInstance(this) }
    val receiver = ActionBroadcastReceiver(this, 21)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing MyApp.isColdStart keeps later creations out of this branch unless something
        // sets the flag again.
        if (MyApp.isColdStart && b_2.isLinkIntent(getIntent())) {
            MyApp.isColdStart = false
            L7.e_2.debug()
        }

        // Inflate the layout and bind its required views
        val rootView = layoutInflater.inflate(2131558454, null, false)
        // Yields 0 when every view is found, otherwise the ID of the first missing view, checked
        // in the order button, layout, bottom bar, main_frame.
        val missingId = run {
            val actionButton = r_2.findViewById(2131361993, rootView) as MaterialButton? ?: return@run 2131361993
            val actionLayout = r_2.findViewById(2131361994, rootView) as LinearLayout? ?: return@run 2131361994
            val bottomNavigationView =
                r_2.findViewById(2131362033, rootView) as BottomNavigationView? ?: return@run 2131362033
            val root = rootView as ConstraintLayout
            // main_frame is checked for presence but is not stored in the binding; the nav host is
            // found through the fragment manager further down.
            if (r_2.findViewById(R.id.main_frame, rootView) as FragmentContainerView? == null) return@run R.id.main_frame
            binding = GifConverter(root, actionButton, actionLayout, bottomNavigationView)
            0
        }
        // The resource name of the missing ID goes into the exception message, so a layout
        // mismatch fails here before setContentView instead of later on a lateinit read.
        if (missingId != 0) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
            )
        }
        setContentView(binding.root)

        if (AppUtils.getInstance().state().snapshot().value != 0) isNotificationsRequested.set(true)

        // White has HSL (0, 0, 1); the hue clamps at 0 and the lightness drops to 0.91, so rgb2 is
        // a light grey of about (232, 232, 232).
        val hex = "#FFFFFF"
        val rgb = Color.parseColor(hex)
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(rgb, hsl)
        hsl[0] = Math.max(0f, hsl[0] - 6f) // shift the hue back by 6 degrees
        hsl[2] = Math.max(0f, hsl[2] - 0.09f) // slightly darker
        val rgb2 = ColorUtils.HSLToColor(hsl)
        run {
            val window = window
            val backgroundColor = rgb2
            // That grey has a luminance of about 0.81, above 0.5, so the status bar gets dark
            // icons.
            val backgroundIsLight = ColorUtils.calculateLuminance(backgroundColor) > 0.5

            // Below API 35 the bar colour is set directly; from API 35 on only the icon appearance
            // is set on the next line.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                @Suppress("deprecation")
                window.statusBarColor = backgroundColor
            }

            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = backgroundIsLight
        }
        auth = Firebase.auth
        val intent = getIntent()
        // handleIntent returns true whenever the intent has any extras, so openMain means extras
        // were present, not that a widget was tapped.
        val openMain = handleIntent(intent, false)
        // Without the c_2.F() shortcut, a push launch counts only when a valid widget ID is
        // present and the Constants.fromPush extra is true.
        val fromPush = if (c_2.F()) true else {
            val extras = intent.extras
            L7.e_2.debug()
            if (extras != null) {
                val code = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                L7.e_2.debug()
                if (code != AppWidgetManager.INVALID_APPWIDGET_ID) extras.getBoolean(
                    Constants.fromPush
                )
                else false
            } else false
        }

        L7.e_2.debug()

        // An intent with extras that does not count as a push redirects to the splash screen and
        // finishes this activity before any other setup.
        if (openMain && !fromPush && shouldCheckLogin) {
            shouldCheckLogin = false
            navigateToSplash()
            return
        }

        // Second gate: an intent with extras but no stored user ID redirects only when
        // FirebaseAuth also has no current user.
        if (openMain && MyApp.userId.isEmpty() && shouldCheckLogin) {
            if (auth.currentUser == null) {
                shouldCheckLogin = false
                navigateToSplash()
                return
            }
        }

        // Set only after both redirect gates pass, so a redirected instance is never published to
        // MyApp.
        MyApp.mainActivity = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33+ the prompt appears only while the permission is missing and no rationale
            // is due; after one denial the rationale flag becomes true and this block no longer
            // asks.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1234)
            }
        }

        // The token task is cast to Task<Any> so the shared TaskCompleteHandler can take it; the
        // result arrives asynchronously.
        @Suppress("UNCHECKED_CAST")
        (FirebaseMessaging.getInstance().token as Task<Any>).addOnCompleteListener(TaskCompleteHandler(1))

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The update check runs asynchronously; CallbackDispatcher gets this activity and runs
        // only if the task succeeds.
        appUpdateInfoTask.addOnSuccessListener(SuccessDispatcher(CallbackDispatcher(0, this, this), 22))

        MyApp.deviceType = WidgetHelper.getDeviceType(this)

        val navHost = supportFragmentManager.findFragmentById(R.id.main_frame)
        val navController = (navHost as NavHostFragment).navController
        // Wiring the bar to the nav controller makes tab taps navigate and keeps the selected tab
        // in step with the destination.
        binding.bottomNavigationView.setupWithNavController(navController)

        // The Ref.IntRef gives the listener a mutable int that persists across destination-change
        // callbacks.
        val onDestinationChangedListener = Ref.IntRef()
        navController.addOnDestinationChangedListener(NavigationListener(this, onDestinationChangedListener))

        val menu = binding.bottomNavigationView.menu
        // Only the miCreate item gets the custom action; its view is found in the bar by the menu
        // item's ID.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (item.itemId == R.id.miCreate) {
                WidgetUtils.setViewAction(
                    view = binding.bottomNavigationView.findViewById<View>(item.itemId),
                    callback = ActionHandler(this, 3)
                )
            }
        }

        if (c_2.F()) binding.actionLayout.visibility =
            View.GONE

        binding.actionButton.setOnClickListener(ClickListener(this, 4))

        AppUtils.getInstance().addListener(ActionHandler(this, 4))

        // handleIntent runs again here with update false, so it only rewrites the pending flags.
        // The block is skipped only when there are extras, no user ID, login still pending and no
        // Firebase user.
        if (!(handleIntent(intent, false) && MyApp.userId.isEmpty() && shouldCheckLogin && auth.currentUser == null)) {
            L7.e_2.debug()

            // Restore the signed-in user's profile from local storage
            AppFlags.user.userName = c_2.z("user_name") ?: "No Name"
            // A missing stored value becomes an empty string; only the two name fields fall back
            // to "No Name".
            AppFlags.user.userBiography = c_2.z("user_biography") ?: ""
            AppFlags.user.userCode = c_2.z("user_code") ?: ""
            AppFlags.user.uid = c_2.z("uid") ?: ""
            AppFlags.user.userUrl = c_2.z("user_url") ?: ""
            AppFlags.user.userImage = c_2.z("user_image") ?: ""
            AppFlags.user.userViews = c_2.A("user_views")
            AppFlags.user.userFavorites = c_2.A("user_favorites")
            AppFlags.user.userDownloads = c_2.A("user_downloads")
            AppFlags.user.userItems = c_2.A("user_items")
            AppFlags.user.groupUserName = c_2.z("group_user_name") ?: "No Name"
            AppFlags.user.groupUserImage = c_2.z("group_user_image") ?: ""
            AppFlags.user.isPartner = c_2.x("isPartner")
            AppFlags.user.isCreator = c_2.x("isCreator")
            AppFlags.user.forceVip = c_2.x("forceVip")
            AppFlags.user.userList = c_2.y()
            L7.e_2.debug()

            // Starts the user sync with a callback into this activity, then acts on pending
            // actions recorded earlier, including those from handleIntent.
            FirestoreRepository.syncUser(ActionHandler(this, 7))
            handlePendingActions()

            // The counter is incremented before the review check reads it, so the tenth launch
            // reads 10.
            PrefsUtils.writeIntPref(
                PrefsUtils.readIntPref("reviewLaunchCounter") + 1,
                "reviewLaunchCounter"
            )

            // Ask for a store review on every tenth launch, unless the last launch crashed
            if (AppFlags.checkReviewOnLaunch) {
                // The flag is consumed here, so the review check runs at most once until something
                // sets it again.
                AppFlags.checkReviewOnLaunch = false
                // A launch flagged loginAfterLaunch skips the review check and clears the flag, so
                // only that one launch is skipped.
                if (PrefsUtils.readBooleanPref("loginAfterLaunch")) {
                    PrefsUtils.removePref("loginAfterLaunch")
                    L7.e_2.debug()
                } else {
                    L7.e_2.debug()
                    val reviewDue = run {
                        try {
                            // Mode X rules out a review; if reading the mode throws, the exception
                            // is logged and the check goes on.
                            if (WidgetHelper.getMode(this) == WidgetMode.X) return@run false
                        } catch (e: Exception) {
                            L7.e_2.info()
                        }
                        val launchCounter = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                            .getInt("reviewLaunchCounter", 0)
                        // When completion is required, at least one of the three completion
                        // counters must be above 0 before a review can be due.
                        if (NavigationHelper.isCompletionRequired()) {
                            val hasCompleted = listOf(
                                ReminderPrefs.widget_complete,
                                ReminderPrefs.iconset_complete,
                                ReminderPrefs.wallpaper_complete
                            ).any { key ->
                                b_2.appContext().getSharedPreferences("widgetclubapp", 0).getInt(key.name, 0) > 0
                            }
                            L7.e_2.debug()
                            if (!hasCompleted) return@run false
                        }
                        L7.e_2.debug()
                        // Counts of 10, 20 and 30 are due; 9 and 15 are not.
                        launchCounter >= 10 && launchCounter % 10 == 0
                    }
                    var showReview = false
                    if (reviewDue) {
                        // The crash flag is read and reset only on a due launch, so a crash clears
                        // one due prompt and the next multiple of ten can prompt again.
                        val lastLaunchCrash = PrefsUtils.readBooleanPref("lastLaunchCrash")
                        PrefsUtils.writeBooleanPref("lastLaunchCrash", false)
                        showReview = !lastLaunchCrash
                    }
                    if (showReview) {
                        // A failure while launching the review flow is logged and does not stop
                        // startup.
                        try {
                            ReviewLauncher.launch(this)
                        } catch (e: Exception) {
                            L7.e_2.info()
                        }
                    }
                }
            }

            // These are the actions the receiver gets once onResume registers it.
            actionFilter.addAction("readTestRecord")
            actionFilter.addAction("readGroup")
            actionFilter.addAction("readFortune")
            actionFilter.addAction("purchaseDidSuccessed")
            actionFilter.addAction("readHandle")
            actionFilter.addAction("closeItemView")

            // Runs off the main thread in the lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) { refreshWidgets(this@MainActivity) }
        }

        // Pixel size in the orientation at creation time; it is taken again only when onCreate
        // runs again.
        AppFlags.screenSize = ScreenSize(
            resources.displayMetrics.widthPixels.toFloat(),
            resources.displayMetrics.heightPixels.toFloat()
        )

        // On API 31+ the dialog appears only when exact alarms cannot be scheduled; its single OK
        // action goes to ActionHandler(this, 5).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                val alarmManager = ContextCompat.getSystemService(this, AlarmManager::class.java)
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    val msg = WidgetUtils.getString(R.string.exactalarm)
                    val dialog = AlertDialogBuilder(
                        title = "", message = msg, style = DialogStyle.DIALOG, cancelable = true
                    )
                    // Add action
                    dialog.addAction(
                        DialogAction(
                            title = WidgetUtils.getString(R.string.ok),
                            style = ButtonStyle.DEFAULT,
                            action = ActionHandler(this, 5)
                        )
                    )
                    // Show the dialog
                    dialog.show(this)
                }
            } catch (e1: Exception) {
                L7.e_2.info()
            }
        }

        try {
            // Any exception thrown while requesting the key is logged and does not stop startup.
            SecureKeyFetcher.ensureSecureKey { ActionEvent(0).invoke(it) }
        } catch (e: java.lang.Exception) {
            L7.e_2.info()
        }

        // Read the install referrer once per installation
        if (!PrefsUtils.readBooleanPref("checkInstallReferrer")) {
            // The flag is written before the attempt, so a failed or blocked lookup is not retried
            // on a later launch.
            PrefsUtils.writeBooleanPref("checkInstallReferrer", true)
            // The new client starts with state b = 0 and holds the application context.
            val client = o_2()
            client.b = 0
            client.c = applicationContext
            installReferrerClient = client

            L7.e_2.debug()
            val referrerClient = installReferrerClient
            if (referrerClient != null) {
                val br = d_2(this)
                val context = referrerClient.c as Context

                // Since b was just set to 0, a new client skips the three state checks and starts
                // setup. Each branch reports a code through br.E.
                if (referrerClient.b == 2 && referrerClient.d as k7.c_2? != null && referrerClient.a_5 as m4.a_2? != null) {
                    ta.q_2.logVerbose("Service connection is valid. No need to re-initialize.")
                    br.E(0)
                } else if (referrerClient.b == 1) {
                    ta.q_2.logWarn("Client is already in the process of connecting to the service.")
                    br.E(3)
                } else if (referrerClient.b == 3) {
                    ta.q_2.logWarn("Client was already closed and can't be reused. Please create another instance.")
                    br.E(3)
                } else {
                    ta.q_2.logVerbose("Starting install referrer service setup.")
                    val serviceIntent =
                        Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                    serviceIntent.setComponent(
                        ComponentName(
                            "com.android.vending",
                            "com.google.android.finsky.externalreferrer.GetInstallReferrerService"
                        )
                    )

                    // If no service answers the bind intent, or it has no service info, the code
                    // reports 2 and keeps the state at 0.
                    val resolveInfo = context.packageManager.queryIntentServices(serviceIntent, 0)
                    if (resolveInfo == null || resolveInfo.isEmpty() || resolveInfo[0].serviceInfo == null) {
                        referrerClient.b = 0
                        ta.q_2.logVerbose("Install Referrer service unavailable on device.")
                        br.E(2)
                    } else {
                        val packageName = resolveInfo[0].serviceInfo.packageName
                        val className = resolveInfo[0].serviceInfo.name
                        var compatible = false
                        // Compatible only when the service comes from the store package with a
                        // class name and that package's versionCode reaches the fixed threshold;
                        // NameNotFoundException counts as incompatible.
                        if ("com.android.vending" == packageName && className != null) {
                            compatible = try {
                                @Suppress("deprecation")
                                context.packageManager.getPackageInfo("com.android.vending", 128).versionCode >= 80837300
                            } catch (e: PackageManager.NameNotFoundException) {
                                false
                            }
                        }
                        if (compatible) {
                            val bindIntent = Intent(serviceIntent)
                            val connection = m4.a_2(referrerClient, br)
                            // The connection is stored on the client before binding, so the
                            // connection callbacks and the state check above can find it.
                            referrerClient.a_5 = connection

                            try {
                                // Flag 1 is Context.BIND_AUTO_CREATE. A false result reports 1 and
                                // a SecurityException reports 4, each resetting the state to 0.
                                val isServiceConnected = context.bindService(bindIntent, connection, 1)
                                if (isServiceConnected) {
                                    ta.q_2.logVerbose("Service was bonded successfully.")
                                } else {
                                    // Connection to service is blocked by PM
                                    ta.q_2.logWarn("Connection to service is blocked.")
                                    referrerClient.b = 0
                                    br.E(1)
                                }
                            } catch (e: SecurityException) {
                                ta.q_2.logWarn("No permission to connect to service.")
                                referrerClient.b = 0
                                br.E(4)
                            }
                        } else {
                            ta.q_2.logWarn("Play Store missing or incompatible. Version 8.3.73 or later required.")
                            // An old or missing store reports 2, the same code as a missing
                            // service.
                            referrerClient.b = 0
                            br.E(2)
                        }
                    }
                }
            }
        }

        // Registered last, so a redirected instance never adds the back callback.
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        // This scope is not tied to the activity lifecycle, so refreshJob can keep running after
        // the activity is destroyed.
        CoroutineScope(Dispatchers.Main).launch { refreshJob() }
    }

    /**
     * An intent delivered to a running instance. handleIntent gets update true here, so a pending
     * widget target opens at once instead of waiting for startup.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            L7.e_2.debug()

            // Unlike onCreate, only the no-user gate applies here; an intent with extras and no
            // push marker does not redirect.
            if (handleIntent(intent, true) && MyApp.userId.isEmpty() && shouldCheckLogin) {
                if (auth.currentUser == null) {
                    shouldCheckLogin = false
                    navigateToSplash()
                    return
                }
            }

            val extras = intent.extras
            if (extras != null) {
                // Reads the literal "fromPush" key; only true triggers pending handling, and a
                // missing key reads as false.
                val fromPush = extras.getBoolean("fromPush")
                L7.e_2.debug()
                if (fromPush) {
                    // The flag is set before handlePending runs, so that handling can see the
                    // launch came from a push.
                    AppFlags.openedFromPush = true
                    handlePending()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so broadcasts reach the receiver only while the
        // activity is resumed.
        this.localBroadcastManager.value.unregisterReceiver(this.receiver)
    }

    override fun onResume() {
        super.onResume()
        // Registers with the current filter; if the startup block was skipped, the filter has no
        // actions and nothing matches.
        this.localBroadcastManager.value.registerReceiver(this.receiver, actionFilter)

        if (!hasResumed) hasResumed = true

        // Switch to the notifications tab
        if (AppFlags.openNotifications) {
            AppFlags.openNotifications = false
            binding.bottomNavigationView.selectedItemId = R.id.notificationsFragment
        }
    }

    companion object {
        const val initialValue = 0

        @JvmStatic
        fun showAlertDialog(context: Context, stylemsg2: Boolean) {
            try {
                val builder = j.e_2(context)
                val params = builder.a
                builder.setTitle(WidgetUtils.getString(R.string.dialog_unsupportdevice))
                params.f = WidgetUtils.getString(R.string.dialog_unsupportdevicemsg)

                builder.b(
                    WidgetUtils.getString(R.string.ok),
                    DialogClickHandler(context, 7)
                )
                // stylemsg2 sets params.m to its opposite, and the second button is added only
                // when m is true.
                if (stylemsg2) {
                    params.m = false
                } else {
                    params.m = true
                    builder.a(
                        WidgetUtils.getString(R.string.suggestion_search_filter_reset),
                        DialogClickListener(2)
                    )
                }

                builder.c()
            } catch (e: Exception) {
                L7.e_2.info()
            }
        }
    }

    /**
     * Restarts from the splash screen and closes this activity.
     */
    fun navigateToSplash() {
        L7.e_2.debug()
        startActivity(Intent(this@MainActivity, SplashActivity::class.java))
        finish()
    }

    /**
     * Each CreateType takes its own branch and returns. Any type not listed opens the URL from the
     * string resource, and any exception is logged instead of thrown.
     */
    fun startCreate(createType: CreateType, op: String?) {
        try {
            // unowned shows a chooser with three actions, mapped to ActionHandler codes 0, 1 and 2
            // in order.
            if (createType == CreateType.unowned) {
                val id = WidgetUtils.getString(R.string.buttom_sheet_dialog_unowned)
                val descriptionText = ""
                val dialog = AlertDialogBuilder(
                    title = id, message = descriptionText, style = DialogStyle.IOS,
                    cancelable = true
                )

                // Add action
                dialog.addAction(
                    DialogAction(
                        title = WidgetUtils.getString(R.string.tabs_recommend),
                        style = ButtonStyle.DEFAULT,
                        action = ActionHandler(this, 0)
                    )
                )
                dialog.addAction(
                    DialogAction(
                        title = WidgetUtils.getString(R.string.tabs_theme),
                        style = ButtonStyle.DEFAULT,
                        action = ActionHandler(this, 1)
                    )
                )

                var name1 = WidgetUtils.getString(R.string.buttom_sheet_dialog_iconet)
                // In skin mode the third action is labelled with the skin-widget string instead of
                // the iconset string.
                if (WidgetHelper.isSkinMode(this)) name1 = WidgetUtils.getString(R.string.skin_widget)
                dialog.addAction(
                    DialogAction(
                        title = name1,
                        style = ButtonStyle.DEFAULT,
                        action = ActionHandler(this, 2)
                    )
                )

                // Show the dialog
                dialog.show(this)
                return
            }

            // op is passed through unchanged and may be null.
            if (createType == CreateType.widget) {
                NavigationHelper.createWidget(this, op)
                return
            }

            if (createType == CreateType.iconset) {
                // Start from empty iconset records
                IconsetStore.primaryIconset = RecordIconsetEntity()
                // Both store slots get new, separate entities, and the editor gets a third one, so
                // none of them are the same object.
                IconsetStore.secondaryIconset = RecordIconsetEntity()
                WidgetHelper.openIconsetCreate(this, RecordIconsetEntity())
                return
            }

            if (createType == CreateType.livephoto) {
                // videoPickerModel must be assigned before this branch runs; reading it unset
                // throws, and the catch below logs the error.
                NavigationHelper.pickVideo(this, videoPickerModel)
                return
            }

            // Reached for every type other than the four checked above.
            NavigationHelper.openUrl(this, WidgetUtils.getString(2132018032))
        } catch (t: Exception) {
            L7.e_2.info()
        }
    }

    /**
     * Reads the widget extras of [intent] and records what should be opened;
     * when [update] is set the pending screen is opened right away.
     * Returns whether the intent carried any extras.
     */
    fun handleIntent(intent: Intent, update: Boolean): Boolean {
        val extras = intent.extras
        if (extras != null) {
            val id: Int = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )

            L7.e_2.debug()
            // Extras without a valid widget ID record nothing, but the method still returns true.
            if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // Select flags are recorded only when this is true; otherwise both are forced to
                // false.
                val widgetDebug = c_2.F() || extras.getBoolean(Constants.fromPush)
                var openWidget = extras.getString(Constants.openWidget)
                // A missing openWidget value is treated as empty, which sends control to the
                // non-group branches.
                if (openWidget == null) openWidget = ""
                extras.getString(Constants.openImage)
                val openAppwidgetIDWallpaper = extras.getInt(Constants.openAppwidgetIDWallpaper)
                val openSelect = extras.getBoolean(Constants.openSelect)
                val openWallpaper = extras.getBoolean(Constants.openWallpaper)
                L7.e_2.debug()

                // Priority: a non-empty openWidget wins, then a non-zero wallpaper widget ID, then
                // openSelect, then the weather key. For example, openWidget "" with wallpaper ID 3
                // sets only openWallpaperWidget.
                if (openWidget.length == 0) {
                    if (openAppwidgetIDWallpaper != 0) {
                        L7.e_2.debug()
                        AppFlags.openWallpaperWidget = true
                        if (update) this.openWallpaperWidget()
                    } else if (openSelect) {
                        L7.e_2.debug()
                        if (widgetDebug) {
                            AppFlags.openSelect = true
                            AppFlags.openWallpaper = openWallpaper
                            if (update) this.openSelect()
                        } else {
                            L7.e_2.verbose()
                            AppFlags.openSelect = false
                            AppFlags.openWallpaper = false
                        }
                    } else if (extras.containsKey(Constants.openWeather)) {
                        // A weather widget's tap: the weather page opens once the main screen is ready.
                        AppState.weatherPending = true
                        AppState.weatherDaily = extras.getBoolean(Constants.openWeather)
                        if (update) this.openPendingWeather()
                    } else {
                        L7.e_2.debug()
                    }
                } else {
                    L7.e_2.debug()
                    // The openWidget value is stored through c_2.V under "openGroup" and the flag
                    // is set; the group screen opens now only when update is true.
                    AppFlags.openGroup = true
                    c_2.V("openGroup", openWidget)
                    if (update) openPendingGroup()
                }
            }
            L7.e_2.debug()
            return true
        }
        L7.e_2.debug()
        return false
    }
}
