/*
 * Opens the target passed in the "SHORTCUT_APP_LINK" extra and then finishes immediately. It first
 * tries the target as an android-app URI, then as a package launch intent, and otherwise shows a
 * toast.
 */
package com.sytenia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.WidgetUtils
import app.ui.showToastOnMainThread

class ShortcutActivity : AppCompatActivity() {

	companion object {
		@JvmField
		val requestCode: Int = 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Wrapping the extra in a template turns a missing extra into the text "null".
		val shortcutLinkProperty = "${this.intent.getStringExtra("SHORTCUT_APP_LINK")}"

		try {
			val uri = Uri.parse("android-app://$shortcutLinkProperty")
			val intent = Intent(Intent.ACTION_VIEW, uri).apply {
				addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
			}
			// If no activity can handle the URI, startActivity throws and the same value is
			// retried as a package name.
			startActivity(intent)
		} catch (e: Exception) {
			// Fallback to launch intent if deep link fails
			try {
				val launchIntent = packageManager.getLaunchIntentForPackage(shortcutLinkProperty)
				if (launchIntent != null) {
					startActivity(launchIntent)
				} else {
					showToastOnMainThread(this, WidgetUtils.getAppString(com.sytenia.R.string.app_not_found))
				}
			} catch (ex: Exception) {
				showToastOnMainThread(this, WidgetUtils.getAppString(com.sytenia.R.string.launch_failed))
			}
		}

		// Runs on every path, so this activity never stays on the back stack.
		finish()
	}


}
