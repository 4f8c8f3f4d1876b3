/*
 * Carries an optional details payload beside the message; both constructors accept a code but
 * neither stores it.
 */
package functions.internal

import com.google.firebase.FirebaseException as BaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code as DialogTheme

class FunctionsException : BaseFunctionsException {
    val details: Any?

    constructor(message: String, code: DialogTheme, details: Any?) : super(message) {
        this.details = details
    }

    /**
     * cause must be non-null or !! throws NullPointerException; details is always null here.
     */
    constructor(message: String, code: DialogTheme, cause: Exception?) : super(message, cause!!) {
        this.details = null
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
