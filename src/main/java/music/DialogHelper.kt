/*
 * Builds the music prompt UI. One helper layers a bitmap background under a white tint and hides a
 * texture layer. The other shows a non-cancelable dialog asking for Notification Access. That
 * dialog shares one BooleanRef among a lifecycle observer, the yes-button listener and the dismiss
 * listener. The observer is added before the dialog appears and is removed by the dismiss
 * listener.
 */
package music

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.mixed.ClickActionListener
import com.sytenia.R
import dialog.AlertDialogBuilder
import graphics.DrawableUtils
import kotlin.jvm.internal.Ref
import math.MathUtils

object DialogHelper {

    /**
     * Shows the given bitmap as the background and applies a light white overlay.
     */
    fun setupBackground(
        backgroundImage: ImageView,
        backgroundDim: View,
        textureImage: ImageView,
        sourceBitmap: Bitmap
    ) {
        // Show the background art
        backgroundImage.setImageBitmap(sourceBitmap)
        backgroundImage.alpha = 1f

        // White overlay at ~14% opacity
        val alphaValue = MathUtils.clamp(DrawableUtils.dpToPx((255 * 0.14f)), 0, 255)
        backgroundDim.setBackgroundColor(Color.argb(alphaValue, 255, 255, 255))
        backgroundDim.alpha = 1f

        // Hide the texture layer
        textureImage.alpha = 0f
    }

    /**
     * Shows a custom informational dialog prompting the user to enable Notification Access.
     */
    fun showNotificationAccessDialog(
        activity: AppCompatActivity,
        onDismissCallback: (() -> Unit)? = null
    ) {
        // Showing a dialog from a finishing or destroyed activity would attach it to a dead
        // window, so the call returns early instead.
        if (activity.isFinishing || activity.isDestroyed) return

        // The flag starts false, and this single instance is shared so the observer, the
        // yes-button listener and the dismiss listener all read and write the same value.
        val isShowingPromptInActivity = Ref.BooleanRef()

        // Watches for the user returning with access granted
        val lifecycleWatcher = NotificationAccessObserver(isShowingPromptInActivity, activity)
        activity.lifecycle.addObserver(lifecycleWatcher)

        val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_music_control, null, false)
        val permissionDialog = AlertDialogBuilder(activity)
            .setView(dialogLayout)
            .create()

        permissionDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With both settings off, back presses and outside taps cannot close the dialog, so the
        // buttons are the way out.
        permissionDialog.setCancelable(false)
        permissionDialog.setCanceledOnTouchOutside(false)

        // Handle dialog dismissal tracking
        permissionDialog.setOnDismissListener(
            DialogDismissListener2(isShowingPromptInActivity, activity, lifecycleWatcher, onDismissCallback)
        )

        dialogLayout.findViewById<TextView>(R.id.btn_yes).setOnClickListener(
            ClickActionListener(10, isShowingPromptInActivity, activity)
        )

        dialogLayout.findViewById<TextView>(R.id.btn_no).setOnClickListener(
            DismissClickListener(permissionDialog, 0)
        )

        permissionDialog.show()
    }
}
