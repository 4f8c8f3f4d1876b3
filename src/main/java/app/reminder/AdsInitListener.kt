package app.reminder

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import android.util.Log

/** Completion of MobileAds.initialize on the reminder list; nothing waits on it. */
class AdsInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Log.d("MainReminderActivity", "ads initialized")
    }
}
