package listeners

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** Kind 19: the consent information update failed; the error is logged and nothing else changes. */
class ConsentErrorListener(private val kind: Int) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        L7.e_2.info(formError.errorCode, formError.message)
    }
}
