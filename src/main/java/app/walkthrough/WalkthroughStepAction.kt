/*
 * Drives one tap on a walkthrough button. Mode 0 scales the view back to full size over 100 ms and
 * then runs a mode-1 copy of itself. Mode 1 re-enables the view, advances the counter shared by
 * every instance, and branches on the new value. At 3 it marks the walkthrough finished and opens
 * the payment screen. At 4 or more it only marks the walkthrough finished. Below 3 it fades the
 * pager and hands the new index to WidgetRefreshTask.
 */
package app.walkthrough

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.walkthrough.ViewEnableTask as LayoutMetrics2
import app.logging.LogTree
import app.prefs.PrefsUtils
import app.tasks.WidgetRefreshTask
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.EventTracker
import app.widget4.HostFragment as EventType
import com.sytenia.MyApp
import com.sytenia.model.DataRepository
import com.sytenia.ui.walkthrough.WalkthroughActivity
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import kotlin.jvm.internal.Ref

internal class WalkthroughStepAction(
  private val view: View,
  private val counter: Ref.IntRef,
  private val activity: WalkthroughActivity,
  private val mode: Int
) : Runnable {
  override fun run() {
    // Mode 0 only animates; the step logic runs in the mode-1 instance when the animation ends.
    if (mode == 0) {
      // scale back up, then advance the walkthrough
      view.animate().scaleX(1f).scaleY(1f).setDuration(100L)
        .withEndAction(WalkthroughStepAction(view, counter, activity, 1)).start()
      return
    }
    view.isEnabled = true
    // The IntRef is shared across instances, so each completed tap raises it by one. For example,
    // going from 1 to 2 fetches nothing and sends the recommend event.
    counter.element += 1
    val nextIndex = counter.element
    // The third step ends the walkthrough: the end flag is stored before the payment activity
    // starts.
    if (nextIndex == 3) {
      val context: Context = android.support.v4.media.session.b_2.appContext()
      val sharedPreferences: SharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
      if (sharedPreferences != null) {
        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "walkthroughEnd", true)
      }
      if (AppState.appVersion.isEmpty() || AppState.appId.isEmpty()) {
        activity.startActivity(Intent(activity, WalkthroughPaymentActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      } else {
        activity.startActivity(Intent(activity, WalkthroughPaymentActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
    } else if (nextIndex >= 4) {
      val context: Context = android.support.v4.media.session.b_2.appContext()
      val sharedPreferences: SharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
      if (sharedPreferences != null) {
        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "walkthroughEnd", true)
      }
    } else {
      // Steps 1 and 2 fade the pager out over 140 ms, then WidgetRefreshTask receives the new
      // index.
      val binding = activity.binding
      (binding.viewPager as ViewPager2).animate().alpha(0f).setDuration(140L)
        .withEndAction(WidgetRefreshTask(activity, nextIndex, 1)).start()
      // Step 2 disables the view again and posts a task that holds the view for one second later.
      if (counter.element == 2) {
        view.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed(LayoutMetrics2(2, view), 1000L)
        val uid = MyApp.userId
        val uidPair = Pair("uid", uid)
        val context: Context = com.mbridge.msdk.video.signal.communication.b_2.appContext(
          "recommendTemplateKeys", "forKey", "recommendTemplateKeys", "key"
        )
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        var keys: String? = null
        if (sharedPreferences != null) {
          val string = sharedPreferences.getString("recommendTemplateKeys", null)
          if (string != null) {
            keys = string
          }
        }
        // A missing preference becomes an empty string, so the event always carries a recommends
        // value.
        val recommends = keys ?: ""
        val template = mapOf(uidPair, Pair("recommends", recommends))
        EventTracker.sendEvent(EventType.add_recommend, template)
      } else {
        // Step 1 starts fetching all genre templates.
        if (counter.element == 1) {
          DataRepository.fetchDataAllGenreTemplates()
        }
        val splitString = WidgetUtils.splitNonEmpty(PrefsUtils.readStringPref("recommendTemplateKeys"), ",")
        val splitString2 = WidgetUtils.splitNonEmpty(PrefsUtils.readStringPref("recommendTemplateItems"), ",")
        splitString.toString()
        splitString2.toString()
        LogTree.log(arrayOf<Any>())
      }
    }
  }
}
