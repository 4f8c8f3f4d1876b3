package widgetactions

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import app.widget4.AppState
import app.widget4.FirestoreRepository

/**
 * The confirm button of the name dialog: the typed name becomes the user's name (prefs
 * "user_name" and the user record on the server), then [complete] runs. An empty name changes
 * nothing; a name equal to [currentName] is not stored again.
 */
class RenameClickListener(
    private val editText: EditText,
    private val context: Context,
    private val currentName: String?,
    private val complete: () -> Unit,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val name = editText.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) return
        if (name != currentName) {
            AppState.currentUser.setGroupName(name)
            context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).edit().putString("user_name", name).apply()
            FirestoreRepository.saveUserData(mapOf("groupName" to name))
        }
        complete()
    }
}
