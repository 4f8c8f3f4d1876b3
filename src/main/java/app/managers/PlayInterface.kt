package app.managers

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import billing2.BillingCallbacks
import billing2.BillingManager
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity

/**
 * The onboarding's link to the Play store: [start] connects the billing client, whose setup
 * queries the purchases and the plan prices that the paywall shows; [launchPlanSelection] ends the
 * walkthrough and opens the paywall.
 */
class PlayInterface(application: Application) : AndroidViewModel(application) {

    /** Set before [start]; when it is a billing listener it hears the store's purchase updates. */
    var payload: Any? = null

    private val billing = BillingManager(application)

    fun start() {
        (payload as? BillingCallbacks)?.let { billing.listener = it }
        billing.initialize()
    }

    /** Marks the walkthrough done (pref walkthroughEnd) and opens the plan page in a new task. */
    fun launchPlanSelection() {
        val app = getApplication<Application>()
        app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).edit().putBoolean("walkthroughEnd", true).apply()
        app.startActivity(Intent(app, WalkthroughPaymentActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
