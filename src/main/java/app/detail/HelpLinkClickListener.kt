/*
 * Opens one of several help pages through NavigationHelper.openUrl when the view is clicked, with
 * kind choosing the page. Kinds 0 and 1 ask the current language object for the address. Kinds 2,
 * 3 and any other value build a fixed help path, using the bare path for English and adding the
 * language's urlPath() segment otherwise.
 */
package app.detail

import android.view.View
import app.widget4.Language
import app.widget4.NavigationHelper
import com.sytenia.MyApp

/**
 * The fragment is used only for its context, and requireContext() throws if the fragment is not
 * attached when the click arrives.
 */
class HelpLinkClickListener(
        private val fragment: TemplatePreviewDialog,
        private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // helpUrl() needs no context, unlike guideUrl() on the next branch.
                val url = MyApp.language.helpUrl()
                NavigationHelper.openUrl(fragment.requireContext(), url)
            }

            1 -> {
                val helpUrl = MyApp.language.guideUrl(fragment.requireContext())
                NavigationHelper.openUrl(fragment.requireContext(), helpUrl)
            }

            2 -> {
                // Set widget via template help
                val lang = MyApp.language
                // String.format swaps %s for urlPath(), so a language whose urlPath() is "fr" gets
                // /fr/help/... where English gets /help/....
                val helpSetUrl = when (lang) {
                    Language.en -> "https://widget-club.com/help/set-widget-via-template-android"
                    else ->
                        String.format("https://widget-club.com/%s/help/set-widget-via-template-android", lang.urlPath())
                }
                NavigationHelper.openUrl(fragment.requireContext(), helpSetUrl)
            }

            3 -> {
                // Wallpaper help
                val lang = MyApp.language
                val homescreenUrl = when (lang) {
                    Language.en -> "https://widget-club.com/help/how-to-set-wallpaper-android"
                    else ->
                        String.format("https://widget-club.com/%s/help/how-to-set-wallpaper-android", lang.urlPath())
                }
                NavigationHelper.openUrl(fragment.requireContext(), homescreenUrl)
            }

            else -> {
                // This branch takes 4 and every other unmatched kind, negative values included.
                val lang = MyApp.language
                // App icons via template help
                val ownUrlHelp = when (lang) {
                    Language.en -> "https://widget-club.com/help/how-to-change-the-app-icons-via-template-android"
                    else -> String.format("https://widget-club.com/%s/help/how-to-change-the-app-icons-via-template-android", lang.urlPath())
                }
                NavigationHelper.openUrl(fragment.requireContext(), ownUrlHelp)
            }
        }
    }
}
