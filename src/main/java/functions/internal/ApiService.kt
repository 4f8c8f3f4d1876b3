package functions.internal

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableReference

/**
 * The app's entry to its callable functions: each name gives a reference whose call(data) runs
 * that function.
 */
class ApiService {
    private val functions: FirebaseFunctions = FirebaseFunctions.getInstance()

    fun function(name: String): HttpsCallableReference = functions.getHttpsCallable(name)

    fun getCallable(name: String): HttpsCallableReference = functions.getHttpsCallable(name)

    fun callable(name: String): HttpsCallableReference = functions.getHttpsCallable(name)
}
