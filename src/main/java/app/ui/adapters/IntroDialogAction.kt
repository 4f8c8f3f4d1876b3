/*
 * Handles the intro step before a widget is applied. When the intro is wanted and premium is not
 * required, it dismisses the host's dialog and, if the host context is an AppCompatActivity, shows
 * an onboarding sheet whose callback wraps onResult. In every other case it calls onResult with
 * false straight away.
 */
package app.ui.adapters

import app.ui.adapters.MultiTypeAdapter as ResultDialogs
import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.dialogs.OnboardingDialogFragment

class IntroDialogAction(val showIntro: Boolean, val requirePremium: Boolean, val host: ResultDialogs, val onResult: WidgetApplyAction) : () -> Unit {
    override operator fun invoke() {
        // The host's dialog is dismissed on both branches below. When the context is not an
        // AppCompatActivity, no sheet is shown and onResult is not called.
        if (showIntro && !requirePremium) {
            val c = host
            val context = c.context
            val dialog = c.items as Dialog
            if (context is AppCompatActivity) {
                ResultDialogs.dismissDialog(dialog)
                val fragment = OnboardingDialogFragment()
                val bundle = Bundle()
                bundle.putString("target", "WIDGET")
                bundle.putString("mode", "INTRO")
                fragment.arguments = bundle
                fragment.callback = com.moloco.sdk.internal.d_2(onResult, 29)
                fragment.show(context.supportFragmentManager, OnboardingDialogFragment::class.java.name)
            } else {
                ResultDialogs.dismissDialog(dialog)
            }
        } else {
            onResult.invoke(false)
        }
    }
}
