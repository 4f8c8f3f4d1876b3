/*
 * Routes a positive-button or list-item click from one of several dialogs to the matching screen
 * action, chosen by the integer passed at construction. The untyped target and extra slots are
 * cast differently in each branch, so every caller must pair the kind with the right objects: an
 * EditText plus its owning screen for text prompts, or the music app list plus its activity for
 * the chooser. The text branches read the field only at click time and pass it to a fragment, a
 * shared store or a callback. The chooser launches the app or opens its store page and then closes
 * its activity.
 */
package app.group.actions

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v4.media.session.b_2 as MediaSessionUtils
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.alert.AlertDialogBuilder
import app.detail.handlers.DetailActionHandler2
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import logging.Logger
import app.startup.ActionEvent
import app.ui.WidgetUtils
import app.widget.dialog.RecordDateDialogFragment
import app.widget4.NavigationHelper as BrowserLauncher
import app.widget4.WidgetStore
import com.mbridge.msdk.video.signal.communication.b_2 as BroadcastHelper
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.model.DynamicHandleType
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.create.IconPickerFragment
import com.sytenia.ui.group.GroupFragment
import com.sytenia.widget.music.MusicControlFallbackActivity
import music.MusicAppEntry

/**
 * Click listener shared by several input and chooser dialogs; [kind] selects the action.
 */
class DialogClickListener(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?,
) : DialogInterface.OnClickListener {
    /**
     * For the music chooser, i is the index of the tapped list item; the text branches ignore it.
     */
    override fun onClick(di: DialogInterface?, i: Int) {
        when (kind) {
            1 -> {
                val editText = target as EditText
                val dialogFragment = extra as RecordDateDialogFragment
                val text = editText.text.toString()
                // The typed text goes into both the bound content view and the fragment's text
                // field with no emptiness check, so an empty entry clears both; binding must still
                // be set when the button is pressed or the !! throws.
                dialogFragment.binding!!.contentText.setText(text)
                dialogFragment.text = text
            }

            2 -> {
                // The list order must match the dialog's items, because the tapped index is used
                // directly to pick the entry.
                val musicApps = target as ArrayList<MusicAppEntry>
                val activity = extra as MusicControlFallbackActivity
                val appEntry = musicApps[i]
                if (appEntry.installed) {
                    // An installed app is launched by package name; a false result means it did
                    // not start, and a short toast is shown instead.
                    if (!activity.launchMusicApp(appEntry.packageName)) {
                        Toast.makeText(activity, 2132018298, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A missing app gets its store details page, tried first as a market URI and,
                    // if that cannot be started, as the store's web page for the same package.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${appEntry.packageName}")
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    if (!activity.tryStartActivity(intent)) {
                        val webIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${appEntry.packageName}")
                        ).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.tryStartActivity(webIntent)
                    }
                }
                // The activity closes after every choice, whether or not the launch or the store
                // page succeeded.
                activity.finish()
            }

            3 -> {
                val editText = target as EditText
                val dialogFragment = extra as EditWidgetActivity
                val text = editText.text.toString()
                if (text.isNotEmpty()) {
                    // A non-empty title is saved in the shared WidgetStore, then a local broadcast
                    // named reloadEditWidget tells listeners to reload, and the activity's adapter
                    // is refreshed. Empty text changes nothing.
                    WidgetStore.titleText = text
                    BroadcastHelper.sendBroadcast(
                        "reloadEditWidget",
                        LocalBroadcastManager.getInstance(MediaSessionUtils.appContext())
                    )
                    dialogFragment.adapter.notifyDataSetChanged()
                }
            }

            4 -> {
                val editText = target as EditText
                val dialogListener = extra as IconPickerFragment
                val text = editText.text.toString()
                // Only non-empty text that URLUtil accepts as a URL is passed on. The picker
                // callback is optional, so nothing happens when onItemPicked is null.
                if (text.isNotEmpty() && URLUtil.isValidUrl(text)) {
                    "[open url handle] handleRecordSignIn: $text"
                    Logger.debug()
                    // The typed URL is wrapped in a link entity with a fixed icon image and a
                    // localized label, then handed to the picker's callback.
                    dialogListener.onItemPicked?.invoke(GooglePlayItemEntity("link", "https://s-app.tilehub.example/f/appleicons%2Fovelink.png?alt=media&token=YOUR_STORAGE_TOKEN", text, WidgetUtils.getAppString(2132018083)))
                }
            }

            0 -> {
                val editText = target as EditText
                val fragment = extra as GroupFragment
                val text = editText.text.toString()
                // The c query parameter carries the group code that is forwarded below.
                val url = Uri.parse(text)
                val c = url.getQueryParameter("c").toString()

                // An error dialog is shown unless c is non-empty and the text starts with the
                // group link prefix, either as written or with its host replaced by the second
                // link host. For example, a link of the first form ending in ?c=abc gives c = abc
                // and takes the else branch.
                if (c.isEmpty() || !(text.startsWith("https://go.tilehub.example/group/?c=")
                            || text.startsWith("https://go.tilehub.example/group/?c=".replace("https://go.tilehub.example", "https://links.tilehub.example")))
                ) {
                    AlertDialogBuilder(
                        WidgetUtils.getAppString(2132017525),
                        WidgetUtils.getAppString(2132017524),
                        DialogStyle.DIALOG,
                        true
                    ).also {
                        // The dialog's only button raises ActionEvent(14) when pressed.
                        it.addAction(
                            DialogAction(
                                WidgetUtils.getAppString(2132018077),
                                ButtonStyle.DEFAULT,
                                ActionEvent(14)
                            )
                        )
                    }.show(
                        fragment.requireActivity() as AppCompatActivity
                    )
                } else {
                    // The group code goes to the navigation helper as a group-type dynamic link.
                    BrowserLauncher.handleDynamicLinkWithoutOption(DynamicHandleType.group, c)
                }
            }

            else -> {
                // Any other kind treats extra as a callback that receives the typed text, and
                // skips it when the text is empty.
                val editText = target as EditText
                val editCallback = extra as DetailActionHandler2
                val content = editText.text.toString()
                if (content.isNotEmpty()) {
                    editCallback.invoke(content)
                }
            }
        }
    }
}
