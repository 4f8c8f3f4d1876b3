package app.action

import app.widget4.Language
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity

/**
 * No-argument block chosen by [kind]: 19 gives WalkthroughCustomizeSnapActivity's slide videos
 * (raw resources, one a slide) in the app's language, English when there are none in it.
 */
class ActionDispatcher(val target: Any, val kind: Int) : () -> List<Int> {
    override fun invoke(): List<Int> {
        when (kind) {
            19 -> {
                target as WalkthroughCustomizeSnapActivity
                return when (MyApp.language) {
                    Language.ja -> listOf(R.raw.walkthrough_ja_1, R.raw.walkthrough_ja_2, R.raw.walkthrough_ja_3, R.raw.walkthrough_ja_4)
                    Language.zh -> listOf(R.raw.walkthrough_zh_1, R.raw.walkthrough_zh_2, R.raw.walkthrough_zh_3, R.raw.walkthrough_zh_4)
                    else -> listOf(R.raw.walkthrough_en_1, R.raw.walkthrough_en_2, R.raw.walkthrough_en_3, R.raw.walkthrough_en_4)
                }
            }
            else -> throw IllegalStateException("ActionDispatcher kind $kind has no handler")
        }
    }
}
