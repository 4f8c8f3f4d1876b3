/*
 * Runs one of several editor actions for the DIY web-view activity, chosen by the kind code given
 * at construction. Kinds 1 and 2 close the image list and then pass a new WebViewAction of kind 3
 * or 5 to checkPreviewVisible, so background mode or the sticker picker opens only through that
 * check. Kind 0 toggles the image list and asks the page for its canvas objects, kind 4 finishes
 * editing or warns while a save is running, and any other kind starts animated playback under a
 * blocking overlay.
 */
package com.sytenia.ui.create

import app.alert.AlertDialogBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.sytenia.R
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import kotlinx.coroutines.launch
import app.ui.mixed.ClickActionListener
import app.detail.StickerPickerFragment
import app.ui.WidgetUtils

class WebViewAction(private val activity: DIYWebViewActivity, private val kind: Int) : Function0<Unit> {
    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                // Toggles the image selection list dropdown.
                // If already showing, hide it. Otherwise, show and load items.
                if (activity.imageListShown) {
                    activity.hideImageList()
                    return
                }
                activity.imageListShown = true
                // When imageListLoadingShown is true, the recycler view is shown and refreshed
                // from the page; when it is false, only the loading view appears.
                val listReady = activity.imageListLoadingShown
                activity.imageListLoadingView.visibility = if (listReady) View.GONE else View.VISIBLE
                activity.imageListRecyclerView.visibility = if (listReady) View.VISIBLE else View.GONE
                if (listReady) {
                    // Request the current canvas objects for the list.
                    activity.webView.evaluateJavascript("getCanvasObjectsForList();", WebViewValueCallback(activity, 1))
                }
                // Posting to the container runs ViewActionTask kind 1 on a later turn of the main
                // message loop, after the visibility changes above.
                activity.imageListContainer.post(ViewActionTask(activity, 1))
            }
            1 -> {
                // Close the image list, then open background editing.
                activity.hideImageList()
                activity.checkPreviewVisible(WebViewAction(activity, 3))
            }
            2 -> {
                // Close the image list, then open the sticker picker.
                activity.hideImageList()
                activity.checkPreviewVisible(WebViewAction(activity, 5))
            }
            3 -> {
                // Switches to background editing mode.
                activity.setMode(DIYWebViewActivity.EditMode.BACKGROUND)
            }
            4 -> {
                // Completes the editing session. If a save is still in progress, show an alert with further options.
                if (activity.saveInProgress) {
                    val q = AlertDialogBuilder(
                        WidgetUtils.getAppString(R.string.notice_title),
                        WidgetUtils.getAppString(R.string.notice_save_in_progress),
                        DialogStyle.DIALOG,
                        true
                    )
                    val d = ButtonStyle.DEFAULT
                    // Both actions use the default button style; choosing exit is handled by
                    // DIYWebViewEventHandler kind 0.
                    q.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.btn_exit_app),
                            d,
                            DIYWebViewEventHandler(activity, 0)
                        )
                    )
                    q.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.btn_cancel),
                            d,
                            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.i_2(17)
                        )
                    )
                    q.show(activity)
                } else {
                    activity.startComplete2()
                }
            }
            5 -> {
                // The picker is bounded by the scaled screen width and the full screen height.
                val width = WidgetUtils.getScaledScreenWidth(activity).toInt()
                val height = WidgetUtils.getScreenHeight(activity).toInt()
                val picker = StickerPickerFragment()
                picker.maxWidth = width
                picker.maxHeight = height
                picker.onStickerSelected = DIYWebViewEventHandler(activity, 1)
                picker.show(activity.getSupportFragmentManager(), "StickerBottomSheet")
            }
            else -> {
                // The page is told recording has started and to act on its animation data, and the
                // top bar, bottom menu and buttons are hidden.
                activity.runJavascript("setRecordingState(true);")
                activity.runJavascript("(function() { handleActionBasedOnAnimationData(); })();")
                activity.topBar.setVisibility(View.GONE)
                activity.bottomMenuView.setVisibility(View.GONE)
                activity.completeButton.setVisibility(View.GONE)
                val btn = activity.unusedButton
                if (btn != null) {
                    btn.setVisibility(View.GONE)
                }

                // A transparent, clickable, full-screen overlay holding an ImageView is added over
                // the content view; because it is clickable it takes the touches, and
                // ClickActionListener code 14 handles its click.
                val overlay = FrameLayout(activity)
                overlay.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                overlay.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
                overlay.setClickable(true)
                val webView = ImageView(activity)
                webView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                overlay.addView(webView, FrameLayout.LayoutParams(-1, -1))
                overlay.setOnClickListener(ClickActionListener(14, activity, overlay))
                (activity.findViewById<View>(android.R.id.content) as FrameLayout).addView(overlay)
                activity.runJavascript("(function() { playAllAnimations(); })();")
                // The loop job is kept in pendingBackgroundJob and runs in the activity's
                // lifecycle scope, so it is cancelled when the activity is destroyed.
                activity.pendingBackgroundJob = activity.lifecycleScope.launch {
                    AnimationLoopContinuation(activity).invoke(this)
                }
            }
        }
    }
}
