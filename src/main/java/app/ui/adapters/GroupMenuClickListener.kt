/*
 * Handles taps on a group detail screen's menu, choosing one of five behaviours from the action
 * code fixed at construction. Every branch casts the host's context to GroupDetailActivity, and
 * all branches except upgrade cast its extra to GroupListEntity, so the adapter must be built with
 * those types. Share builds a group link from docId and opens a text chooser. The two add branches
 * write the group image and a design into the shared WidgetStore, then call checkWidgetSetup. Edit
 * and upgrade hand off to helpers.
 */
package app.ui.adapters

import android.content.Intent
import android.view.View
import app.actions.Flags
import app.widget.util3.WidgetHelper as WidgetSetup
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.WidgetDesigns
import com.sytenia.ui.group.GroupDetailActivity

class GroupMenuClickListener(
    val host: RowAdapter,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any code outside 0 to 3, negative ones included, falls to the upgrade path.
        when (action) {
            0 -> handleShare()
            1 -> handleAdd()
            2 -> handleGridAdd()
            3 -> handleEdit()
            else -> handleUpgrade()
        }
    }

    private fun handleShare() {
        val isJapaneseApp = MyApp.isJapanese
        // The Japanese-locale link only adds a language segment before the docId; both variants
        // use the same id.
        val baseUrl = if (isJapaneseApp) "https://app.example/ja/g/${(host.extra as GroupListEntity).docId}" else "https://app.example/g/${(host.extra as GroupListEntity).docId}"
        // The template is filled with three arguments in this order: a fixed landing link, the
        // group title, then the per-group link.
        val postMessage = WidgetUtils.getAppString(R.string.share_template_text).format("https://go.app.example/group", (host.extra as GroupListEntity).title, baseUrl)

        val activity = host.context as GroupDetailActivity
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, postMessage)
        intent.type = "text/plain"
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun handleAdd() {
        val activity = host.context as GroupDetailActivity
        val kroup = host.extra as GroupListEntity
        val groupImage = WidgetUtils.loadGroupImage(activity, kroup)

        // All these WidgetStore fields are written before checkWidgetSetup is called, so anything
        // it reads from the store sees this group's design.
        WidgetStore.widgetBitmap = groupImage
        WidgetStore.design = WidgetDesigns(
            style = WidgetStyle.small_group,
            widgetKey = "",
            widgetData = groupImage,
            widgetImageUrl = null,
            widgetGroupId = kroup.docId
        )
        WidgetStore.defaultType = WidgetSize.small
        WidgetStore.label = ""
        WidgetStore.dataLoaded = false
        val flag = Flags.enabled
        WidgetSetup.checkWidgetSetup(activity)
    }

    /**
     * Same steps as handleAdd, but with the large_group style and the large size.
     */
    private fun handleGridAdd() {
        val activity = host.context as GroupDetailActivity
        val groupObj = host.extra as GroupListEntity
        val groupImage = WidgetUtils.loadGroupImage(activity, groupObj)

        WidgetStore.widgetBitmap = groupImage
        WidgetStore.design = WidgetDesigns(
            style = WidgetStyle.large_group,
            widgetKey = "",
            widgetData = groupImage,
            widgetImageUrl = null,
            widgetGroupId = groupObj.docId
        )
        WidgetStore.defaultType = WidgetSize.large
        WidgetStore.label = ""
        WidgetStore.dataLoaded = false
        val flag = Flags.enabled
        WidgetSetup.checkWidgetSetup(activity)
    }

    private fun handleEdit() {
        val activity = host.context as GroupDetailActivity
        val grpObj = host.extra as GroupListEntity
        WidgetHelper.startEditImage(activity, grpObj)
    }

    private fun handleUpgrade() {
        val activity = host.context as GroupDetailActivity
        NavigationHelper.openPayment(activity)
    }
}
