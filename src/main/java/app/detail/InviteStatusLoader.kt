/*
 * Marks the fragment pro when a setting keyed by invite kind and code exists, shows the icon
 * subtitle, then refreshes the button text.
 */
package app.detail

import com.sytenia.R
import app.ui.WidgetUtils
import app.widget4.InviteKind
import app.widget4.LocalStore

/** 招待状態を読み込み、ボタン表示を更新する。 */
internal suspend fun InviteDialogFragment.loadInviteStatus() {
    isPro = LocalStore.hasSetting("invite_${inviteKind.rawValue}_$inviteCode")
    if (inviteKind == InviteKind.icon) {
        binding!!.subtitleText.text = WidgetUtils.getAppString(R.string.suggest_icon_subtitle)
    }
    updateButtonText()
}
