/*
 * Turns onboarding dialog button clicks into actions chosen by the kind constant given at
 * construction; every kind dismisses the owning fragment, and INTRO and NEXT may also run the
 * owner's callback or open the Xiaomi permission settings.
 */
package app.dialogs

import android.view.View
import app.widget4.XiaomiCompat

class DialogClickListener(
    private val owner: OnboardingDialogFragment,
    private val kind: Int
) : View.OnClickListener {


    override fun onClick(view: View?) {
        // DO_IT_LATER and any unknown kind fall to the else branch and only dismiss, just like
        // PRIVACY.
        when (kind) {
            INTRO -> {
                // Context + callbackを確保
                val ctx = owner.requireContext()
                val cb  = owner.callback
                // まずダイアログを閉じる
                owner.dismiss()
                // コールバックで動作切替（null の場合は設定画面を開く）
                if (cb != null) cb.invoke() else XiaomiCompat.openXiaomiPermissionSettings(ctx)
            }
            PRIVACY -> {
                owner.dismiss()
            }
            NEXT -> {
                XiaomiCompat.oemBrands
                val ctx = owner.requireContext()
                XiaomiCompat.openXiaomiPermissionSettings(ctx)
                owner.dismiss()
            }
            else -> {
                owner.dismiss()
            }
        }
    }

    companion object {
        const val INTRO = 0
        const val PRIVACY = 1
        const val NEXT = 2
        const val DO_IT_LATER = 3
    }
}
