package actions

import app.detail.handlers.DetailRecordCallback
import app.ui.WidgetUtils
import app.widget4.UrlHandler
import com.sytenia.R
import com.sytenia.ui.detail.DetailActivity

/**
 * Posted by DetailActivity.onCountryChanged once the located country is known: kind 0 (the
 * template's country list holds it) runs the set condition again, kind 1 tells the user the item
 * is not available in that country.
 */
class DetailRunnable(private val activity: DetailActivity, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> DetailActivity.fetchTemplate(activity, DetailRecordCallback(activity, 9))
            else -> UrlHandler.showAlert(activity, WidgetUtils.getAppString(R.string.unsupported_feature))
        }
    }
}
