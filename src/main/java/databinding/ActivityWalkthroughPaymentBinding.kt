package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sytenia.R

/** The onboarding paywall page (R.layout.activity_walkthrough_payment): a WebView (R.id.webView) in a frame. */
class ActivityWalkthroughPaymentBinding private constructor(val root: FrameLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityWalkthroughPaymentBinding =
            ActivityWalkthroughPaymentBinding(inflater.inflate(R.layout.activity_walkthrough_payment, null, false) as FrameLayout)
    }
}
