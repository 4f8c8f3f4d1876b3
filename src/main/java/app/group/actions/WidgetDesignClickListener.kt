/*
 * Click listener that prepares a group widget in the shared WidgetStore and then runs the widget
 * setup check. Mode 0 sets up a small group widget and any other mode a large one. Both load the
 * group image and store it as the design's data, clear the label and reset the dataLoaded flag.
 * checkWidgetSetup is called last, after every store field is set.
 */
package app.group.actions

import app.widget4.WidgetSize
import app.widget4.WidgetStore
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget.util3.WidgetHelper as WidgetSetupHelper
import com.sytenia.entity.WidgetDesigns
import com.sytenia.ui.group.EditGroupActivity

class WidgetDesignClickListener(
    private val activity: EditGroupActivity,
    private val secondActivity: EditGroupActivity, private val mode: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (mode) {
            0 -> {
                // The group comes from secondActivity, but activity is passed to the loader; both
                // are EditGroupActivity.
                WidgetStore.widgetBitmap = WidgetUtils.loadGroupImage(activity, secondActivity.group)
                // widgetKey is empty and widgetImageUrl is null, so the group is identified only
                // through widgetGroupId.
                WidgetStore.design = WidgetDesigns(
                    style = WidgetStyle.small_group,
                    widgetKey = "",
                    widgetData = WidgetStore.widgetBitmap,
                    widgetImageUrl = null,
                    widgetGroupId = secondActivity.group.docId
                )
                WidgetStore.defaultType = WidgetSize.small
                WidgetStore.label = ""
                WidgetStore.dataLoaded = false
                WidgetSetupHelper.checkWidgetSetup(activity)
            }
            else -> {
                WidgetStore.widgetBitmap = WidgetUtils.loadGroupImage(activity, secondActivity.group)
                WidgetStore.design = WidgetDesigns(
                    style = WidgetStyle.large_group,
                    widgetKey = "",
                    widgetData = WidgetStore.widgetBitmap,
                    widgetImageUrl = null,
                    widgetGroupId = secondActivity.group.docId
                )
                WidgetStore.defaultType = WidgetSize.large
                WidgetStore.label = ""
                WidgetStore.dataLoaded = false
                WidgetSetupHelper.checkWidgetSetup(activity)
            }
        }
    }
}
