package clicks

import android.app.Activity
import android.view.View

/**
 * A click listener whose [kind] selects what the click does to [target].
 * Kind 4: the main screen's action button; opens the payment screen.
 * Kind 22: the close button of a widget configure screen; the widget is not placed.
 * (Kind 20, the photo editor's text-layer close button, belongs to that editor's part.)
 */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // The main screen's action button, shown to users without VIP: opens the payment screen.
            4 -> app.widget4.NavigationHelper.openPayment(target as Activity)
            22 -> {
                val activity = target as Activity
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
    }
}
