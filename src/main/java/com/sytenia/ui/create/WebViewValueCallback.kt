/*
 * Receives results of evaluateJavascript calls from the DIY web-view page, and the kind code
 * decides how the returned value is used. Kind 0 asks again for the canvas object list if the list
 * is still shown. Kind 1 parses that list and hands it to a background coroutine. Kind 2 starts
 * the page's save when allowed, or else opens payment or a follow sheet. Any other kind hides the
 * progress indicator and schedules a delayed task.
 */
package com.sytenia.ui.create

import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.callbacks2.CallbackDispatcher
import com.sytenia.R
import app.widget4.NavigationHelper
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import org.json.JSONTokener
import app.detail.DialogType
import app.detail.SocialFollowFragment
import app.ui.WidgetUtils

class WebViewValueCallback(val activity: com.sytenia.ui.create.DIYWebViewActivity, val kind: Int) : ValueCallback<kotlin.String> {

    /**
     * This constructor ignores its string argument and always builds kind 0.
     */
    constructor(activity: DIYWebViewActivity, value: String) : this(activity, 0)

    override fun onReceiveValue(value: String?): Unit {
        when (kind) {
            0 -> {
                LoggerHolder.tree.relayFourth()
                if (activity.imageListShown) {
                    activity.webView.evaluateJavascript("getCanvasObjectsForList();", WebViewValueCallback(activity, 1))
                }
                return
            }
            1 -> {
                // Unwrap a JSON-encoded string result; other values are passed on as received.
                val json: String? = if (value != null && !value.isBlank() && value != "null") {
                    val parsed = JSONTokener(value).nextValue()
                    if (parsed is String) parsed else value
                } else {
                    null
                }
                if (json == null) {
                    activity.setImageItems(emptyList())
                    return
                }
                // Any earlier list job is cancelled first so that an older parse does not keep
                // running alongside the new one on the Default dispatcher.
                val previousJob = activity.activeJob
                previousJob?.cancel(null)
                activity.activeJob = activity.lifecycleScope.launch(Dispatchers.Default) {
                    DiyWebViewListCoroutine(activity, json).execute()
                }
            }
            2 -> {
                // Once previewSavePending is set, later calls skip the checks and go straight to
                // the saving dialog and the page's startSave with the current mode.
                if (activity.previewSavePending) {
                    val binding = activity.binding
                    MessageDialogHelper.showDialog((binding.rootView as FrameLayout).context, WidgetUtils.getAppString(R.string.diy_saving_title), activity.saveMessage);
                    activity.runJavascript("(async function() { await startSave('${activity.mode}'); })()");
                } else {
                    if (com.bumptech.glide.c_2.F()) {
                        activity.previewSavePending = true
                        val binding = activity.binding
                        MessageDialogHelper.showDialog((binding.rootView as FrameLayout).context, WidgetUtils.getAppString(R.string.diy_saving_title), activity.saveMessage);
                        activity.runJavascript("(async function() { await startSave('${activity.mode}'); })()");
                    } else {
                        if (activity.entity.premium) {
                            val applicationContext = activity.getApplicationContext()
                            NavigationHelper.openPayment(applicationContext)
                        } else {
                            val completion = DIYWebViewEventHandler(activity, 2)
                            val followSheet = SocialFollowFragment()
                            followSheet.type = DialogType.livephoto
                            followSheet.onResult = CallbackDispatcher(activity, followSheet, completion, 19)
                            followSheet.show(activity.supportFragmentManager, DIYWebViewActivity::class.java.getName())
                        }
                    }
                }
            }
            else -> {
                LoggerHolder.tree.relayFourth()
                DIYWebViewActivity.hideCenterProgress(activity)
                // ViewActionTask kind 4 runs 1.5 seconds later on the web view's message queue.
                activity.webView.postDelayed(ViewActionTask(activity, 4), 1500L)
            }
        }
    }
}
