/*
 * Pairs a factory with a HashMap cache of ApiService instances keyed by string.
 */
package functions.internal

import java.util.HashMap

class FunctionsRegistry(functionsFactory: FunctionsFactory) {
    val factory: FunctionsFactory = functionsFactory
    val instances: HashMap<String, ApiService> = HashMap()
}
