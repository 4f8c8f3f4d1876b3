package com.sytenia.ui.group

import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.startup.ActionEvent
import app.startup.openPendingGroup
import app.ui.WidgetUtils
import app.widget4.NavigationHelper
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.model.DynamicHandleType

/**
 * Join a group by its invite link: a link of the group form with a non-empty "c" code is handed
 * to the dynamic-link handling (which fetches the group and adds the user); any other text shows
 * the invalid-link alert.
 */
class JoinGroupActivity : BaseActivityForEdgeToEdge() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.px_activity_join_group)
        val linkInput = findViewById<EditText>(R.id.px_join_group_link)
        findViewById<Button>(R.id.px_join_group_button).setOnClickListener {
            val text = linkInput.text.toString()
            val code = Uri.parse(text).getQueryParameter("c").orEmpty()
            val prefix = "https://go.tilehub.example/group/?c="
            if (code.isEmpty() || !(text.startsWith(prefix)
                        || text.startsWith(prefix.replace("https://go.tilehub.example", "https://links.tilehub.example")))
            ) {
                AlertDialogBuilder(
                    WidgetUtils.getAppString(2132017525),
                    WidgetUtils.getAppString(2132017524),
                    DialogStyle.DIALOG,
                    true
                ).also {
                    it.addAction(DialogAction(WidgetUtils.getAppString(2132018077), ButtonStyle.DEFAULT, ActionEvent(14)))
                }.show(this)
            } else {
                NavigationHelper.handleDynamicLinkWithoutOption(DynamicHandleType.group, code)
                // The main screen is paused under this one and misses the "readGroup" broadcast, so
                // the pending group is opened on it here, as its receiver would.
                MyApp.mainActivity?.openPendingGroup()
                finish()
            }
        }
    }
}
