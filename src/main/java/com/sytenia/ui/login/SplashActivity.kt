/*
 * Runs the splash screen: it checks the layout, records the first-launch date, passes the launch
 * intent to IntentRouter, and for non-link launches gathers ad consent and may start the ads SDK.
 * onStart shows the progress bar once and launches a DelayedAnimateTask on the IO dispatcher;
 * routeNext and openNextScreen then choose between the main screen and the walkthrough. Atomic
 * flags make ads setup and navigation run once, even when coroutines on other threads call them.
 * When no user id exists, openNextScreen shows the retry button again and clears the flags, so the
 * flow can run again.
 */
package com.sytenia.ui.login

import L7.e_2
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import auth.BitmapCacheKey
import auth.DelayedAnimateTask
import app.launch.splashLoadJob
import app.binding.ButtonBarBinding
import callbacks.FlipState
import com.csdn.roundview.RoundImageView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity
import app.ui.WidgetUtils
import app.video.thumbnails.SwitchClickListener
import nav.IntentRouter
import pe.r_2
import app.prefs.PrefsUtils
import app.widget4.ConsentManager
import util.ContextChecks
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivityForEdgeToEdge() {
    var interstitialLoader: ConsentManager? = null
    var resumed = false
    var onResumeCalled = false
    var fromDeepLink = false
    /**
     * The atomic getAndSet checks let only the first caller of initAds or openNextScreen proceed,
     * whatever thread it is on.
     */
    val adsInitStarted = AtomicBoolean(false)
    val navigationStarted = AtomicBoolean(false)
    val adsDone = AtomicBoolean(false)
    val authDone = AtomicBoolean(false)
    lateinit var binding: ButtonBarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use ViewBinding
        val view = layoutInflater.inflate(2131558463, null, false)
        // The same missingId chain as in the fragment, extended to a fifth required text view.
        var missingId = 2131362468
        var root: ConstraintLayout? = null
        if (r_2.findViewById<RoundImageView>(2131362468, view) != null) {
            missingId = 2131362589
            val button = r_2.findViewById<AppCompatButton>(2131362589, view)
            if (button != null) {
                missingId = 2131362591
                if (r_2.findViewById<TextView>(2131362591, view) != null) {
                    missingId = 2131363062
                    val bar = r_2.findViewById<ProgressBar>(2131363062, view)
                    if (bar != null) {
                        missingId = 2131363473
                        if (r_2.findViewById<TextView>(2131363473, view) != null) {
                            root = view as ConstraintLayout
                            binding = ButtonBarBinding(root, button, bar)
                        }
                    }
                }
            }
        }
        if (root == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The content is set only after every required view has been found.
        setContentView(root)

        WidgetUtils.clip(window, true)

        // MyApp.fromDeepLink is stored as the inverse of the local flag: a link intent gives local
        // true and MyApp.fromDeepLink false.
        fromDeepLink = android.support.v4.media.session.b_2.isLinkIntent(intent).also {
            MyApp.fromDeepLink = !it
        }
        if (fromDeepLink) {
            e_2.debug()
        } else {
            e_2.debug()
        }
        // The creation date is written only once, on the first run where the preference is absent.
        if (!PrefsUtils.hasPref("userCreatedAt")) {
            PrefsUtils.writeDatePref(Date(), "userCreatedAt")
        }
        binding.button.setOnClickListener(SwitchClickListener(this, 10))
        e_2.debug()

        IntentRouter.handleIntent(this, intent)

        // When MyApp.fromDeepLink is false, as it is for a link intent, auth is marked done and
        // consent and ads are skipped.
        if (!MyApp.fromDeepLink) {
            authDone.set(true)

            return
        }

        if (!fromDeepLink) {
            // The immediate canRequestAds check lets ads start from consent gathered in an earlier
            // session without waiting for the callback, and initAds' guard turns any second call
            // into a no-op.
            interstitialLoader = ConsentManager.getInstance(applicationContext).also { loader ->
                loader.gatherConsent(this, FlipState(this, 22))
            }



            val loader = interstitialLoader
            if (loader != null && loader.consentInformation.canRequestAds()) {
                initAds()
            }
        } else {
            authDone.set(true)

        }


    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.let {
            // setIntent keeps getIntent current; only VIEW intents that carry data are passed on
            // to the router.
            setIntent(it)
            if (it.action == Intent.ACTION_VIEW && it.data != null) {
                IntentRouter.handleIntent(this, it)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        if (!onResumeCalled) {
            onResumeCalled = true
        }
    }
    override fun onStart() {
        super.onStart()
        e_2.debug()

        // This runs once per attempt; openNextScreen clears resumed after a failed auth, so the
        // next onStart tries again.
        if (!resumed) {

            e_2.debug()
            resumed = true
            e_2.debug()


            showLoadingThenRoute(MyApp.fromDeepLink)
        }
    }
    fun showLoadingThenRoute(fromDeepLink: Boolean) {


        binding.button.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        e_2.debug()

        val startAt = System.currentTimeMillis()

        // The start time travels with the task, so it can measure how long loading has taken.
        CoroutineScope(Dispatchers.IO).launch(block = DelayedAnimateTask(startAt, this, fromDeepLink))
    }
    fun initAds() {
        // getAndSet returns the old value, so only the first call sees false and continues.
        if (adsInitStarted.getAndSet(true)) return

        // Set your test-device IDs.

        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("ABCDEF012345"))
            .build()
        MobileAds.setRequestConfiguration(configuration)
        // After the request configuration is set, BitmapCacheKey runs on the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch(block = BitmapCacheKey(this))
    }

    fun routeNext() {
        try {
            // Link launches and an unavailable context skip the load job and go straight to
            // openNextScreen.
            if (fromDeepLink) {
                e_2.debug()
                openNextScreen()
                return
            }

            // If anything throws, fall back to the next screen instead of crashing.

            if (!ContextChecks.isAvailable(applicationContext)) {
                e_2.debug()

                openNextScreen()
                return
            }

            // The load job runs on the main dispatcher; the catch below covers only exceptions
            // thrown while scheduling it.
            CoroutineScope(Dispatchers.Main).launch { splashLoadJob(this@SplashActivity) }
        } catch (e: Exception) {
            e_2.error()
            openNextScreen()
        }
    }

    fun openNextScreen() {
        if (navigationStarted.getAndSet(true)) return
        e_2.debug()

        // With no user id, this method shows the button again and clears resumed and
        // navigationStarted, so a tap or the next onStart can retry navigation.
        if (MyApp.userId.isEmpty()) {
            Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show()

            binding.button.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            resumed = false
            navigationStarted.set(false)
            return
        }
        val flag = getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            .getBoolean("walkthroughEnd", false)

        // walkthroughEnd decides the target: the main screen when it is true, otherwise the
        // walkthrough. finish then removes the splash from the back stack.
        if (flag) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, WalkthroughCustomizeSnapActivity::class.java))
        }
        finish()
    }

}
