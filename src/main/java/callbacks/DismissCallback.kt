package callbacks

import app.dialog2.DialogAction

/** A dialog button that only closes its dialog (kind 2: the live-photo screen's "not now"). */
class DismissCallback(private val kind: Int) : (DialogAction) -> Any? {
    override fun invoke(action: DialogAction): Any? = Unit
}
