package viewbindings

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R

/** The paywall screen (R.layout.activity_payment): the plan page's WebView (R.id.webView_contribute) in the root. */
class PaymentScreenBinding private constructor(val root: ConstraintLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater): PaymentScreenBinding =
            PaymentScreenBinding(inflater.inflate(R.layout.activity_payment, null, false) as ConstraintLayout)
    }
}
