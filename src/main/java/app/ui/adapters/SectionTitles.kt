package app.ui.adapters

import app.ui.WidgetUtils
import com.sytenia.R

/** The home screen's tab titles, in the order of BrowseFragment's sections 1 to 6. */
object SectionTitles {
    fun getItems(): List<String> = listOf(
        WidgetUtils.getAppString(R.string.home),
        WidgetUtils.getAppString(R.string.home_tab_templates),
        WidgetUtils.getAppString(R.string.home_tab_widgets),
        WidgetUtils.getAppString(R.string.iconsets),
        WidgetUtils.getAppString(R.string.home_tab_wallpapers),
        WidgetUtils.getAppString(R.string.home_tab_live_photos),
    )
}
