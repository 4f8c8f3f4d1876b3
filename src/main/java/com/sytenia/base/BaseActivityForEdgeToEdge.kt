package com.sytenia.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.sytenia.ui.login.SplashActivity
import androidx.core.view.ViewCompat
import app.ui.WidgetUtils

abstract class BaseActivityForEdgeToEdge : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the window exists; skipped entirely when
        // shouldApplyEdgeToEdge returns false.
        if (shouldApplyEdgeToEdge()) {
            WidgetUtils.clip(window, false)
            // If no content view is found, no listener is attached.
            findViewById<View>(android.R.id.content)?.let { content ->
                ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
                    insets
                }
            }
        }
    }

    /**
     * Subclasses may override; by default only SplashActivity opts out.
     */
    open fun shouldApplyEdgeToEdge(): Boolean {
        return this !is SplashActivity
    }
}
