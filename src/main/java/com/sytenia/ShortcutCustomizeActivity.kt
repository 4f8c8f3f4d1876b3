/*
 * Opens a fixed web address with ACTION_VIEW and the no-history flag, then finishes itself right
 * away.
 */
package com.sytenia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ShortcutCustomizeActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		intent.getStringExtra("SHORTCUT_APP_LINK")

		val intent = Intent(
			Intent.ACTION_VIEW,
			Uri.parse("https://app-link.example")
		).apply { addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY) }
		startActivity(intent)

		finish()
	}

}
