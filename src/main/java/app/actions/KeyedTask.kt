/*
 * Binds a nullable key to one of three callback behaviours picked by kind: opening a record link,
 * adding a Content-Encoding header, or checking app_history for the key.
 */
package app.actions

import app.dialog2.DialogAction
import app.widget4.NavigationHelper
import com.sytenia.model.DynamicHandleType

class KeyedTask(
    private val key: String?,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                value as DialogAction
                // Kinds 0 and 1 need a non-null key; a null key throws here.
                NavigationHelper.handleDynamicLinkWithoutOption(DynamicHandleType.record, key!!)
            }
            1 -> {
                val builder = value as io.ktor.http.HeadersBuilder
                builder.append("Content-Encoding", key!!)
            }
            else -> {
                val db = value as androidx.sqlite.SQLiteConnection
                // EXISTS yields 0 or 1, which becomes false or true; a null key is bound as NULL,
                // which matches no row. The statement is closed in finally even when binding or
                // stepping throws.
                val sql = "SELECT EXISTS(SELECT 1 FROM app_history WHERE key = ?)"
                val statement =
                    db.prepare(sql)
                try {
                    if (key == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, key)
                    }
                    if (statement.step()) {
                        return if (statement.isNull(0)) null else statement.getLong(0).toInt() != 0
                    }
                    return null
                } finally {
                    statement.close()
                }
            }
        }
        return Unit
    }
}
