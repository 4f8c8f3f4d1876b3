/*
 * Holds the host view, the autofill tree and the system AutofillManager, and on construction marks
 * the view important for autofill; construction throws IllegalStateException if no AutofillManager
 * is returned.
 */
package autofill

import android.view.View
import android.view.autofill.AutofillManager
import android.view.View as HostView
import androidx.compose.ui.autofill.AutofillTree

class AutofillAdapter(
    val view: HostView,
    val autofillTree: AutofillTree
) : AutofillSupport {

    val autofillManager: AutofillManager = view.context.run {
        getSystemService(AutofillManager::class.java)
            ?: error("Autofill service could not be located.")
    }

    init {
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
    }

}
