package com.sytenia.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.sytenia.ui.login.SplashActivity
import androidx.core.view.ViewCompat
import app.ui.WidgetUtils
import app.detail.WidgetDesignDialog
import app.search.ItemClickListener
import app.ui.adapters.IntroDialogAction
import app.ui.adapters.MultiTypeAdapter
import app.ui.adapters.WidgetApplyAction
import app.widget4.WidgetStore
import app.widget4.XiaomiCompat

abstract class BaseActivityForEdgeToEdge : AppCompatActivity(), ItemClickListener {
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
     * A numbered slot of the set-widget dialog (its slot list's adapter has this screen as context):
     * the staged design is applied to that slot, after the Xiaomi intro where it applies.
     */
    override fun onWidgetBtnClick(itemNumber: Int) {
        val dialog = supportFragmentManager.findFragmentByTag("com.sytenia.dialog.SetWidgetDialogFragment") as? WidgetDesignDialog ?: return
        val slots = dialog.binding?.recyclerView?.adapter as? MultiTypeAdapter ?: return
        WidgetStore.widgetId = itemNumber
        val intro = XiaomiCompat.isXiaomiDevice(this)
        val shortcutDone = XiaomiCompat.isXiaomiShortcutPermissionCompleted()
        IntroDialogAction(intro, shortcutDone, slots, WidgetApplyAction(kotlin.jvm.internal.Ref.BooleanRef(), slots, intro, shortcutDone, false)).invoke()
    }

    /** The top menu's rows are handled by the callback its adapter is given (CreateSectionAdapter). */
    override fun onMainWidgetClick(position: Int) {}

    /**
     * Subclasses may override; by default only SplashActivity opts out.
     */
    open fun shouldApplyEdgeToEdge(): Boolean {
        return this !is SplashActivity
    }
}
