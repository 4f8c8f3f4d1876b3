// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.ui.adapters

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment as DetailSheet
import androidx.lifecycle.ViewModelProvider as ModelProvider
import androidx.lifecycle.ViewModelStoreOwner as DetailPage
import com.sytenia.model.BaseDetailViewModel

import app.widget4.XiaomiCompat

/**
 * Dispatches on kind, and each kind casts target to one fixed type. A mismatched target throws
 * ClassCastException.
 */
class DispatchAction(val target: Any?, val kind: Int) : () -> Any? {
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                XiaomiCompat.openXiaomiPermissionSettings(target as AppCompatActivity)
                // Returns Unit so every branch yields a value.
                return Unit
            }
            4 -> {
                val page = target as DetailPage
                // Kinds 4 and 5 both return a BaseDetailViewModel, obtained through the page or
                // the sheet.
                return ModelProvider(page).get(BaseDetailViewModel::class.java) as BaseDetailViewModel
            }
            5 -> {
                val sheet = target as DetailSheet
                return ModelProvider(sheet).get(BaseDetailViewModel::class.java) as BaseDetailViewModel
            }
            else -> throw IllegalArgumentException("DispatchAction kind $kind")
        }
    }
}
