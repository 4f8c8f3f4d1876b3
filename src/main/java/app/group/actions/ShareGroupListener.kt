/*
 * Click listener for the group creation screen. Mode 0 closes it. Any other mode builds an
 * invitation text from the group title and a link to the group page, then shares it as plain text
 * through the system chooser.
 */
package app.group.actions

import android.content.Context
import android.content.Intent
import app.ui.WidgetUtils
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ui.group.CreateGroupActivity

class ShareGroupListener(
    private val activity: CreateGroupActivity, private val mode: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                // Japanese users get the ja path. The group's docId fills the %s in either case.
                val url = if (MyApp.isJapanese) {
                    "https://homescreen.example/ja/g/%s".format(activity.group.docId)
                } else {
                    "https://homescreen.example/g/%s".format(activity.group.docId)
                }
                val pattern = WidgetUtils.getAppString(R.string.info_share_group)
                // The pattern's placeholders are filled in order: the landing link, the group
                // title, then the group page link.
                val message = pattern.format("https://go.homescreen.example/group", activity.group.title, url)
                // The chooser is started from MyApp.mainActivity, not this activity, and the !!
                // throws if it is null.
                val context: Context = MyApp.mainActivity!!
                // Share the invitation text through the system chooser
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.putExtra("android.intent.extra.TEXT", message)
                intent.type = "text/plain"
                context.startActivity(Intent.createChooser(intent, null))
            }
        }
    }
}
