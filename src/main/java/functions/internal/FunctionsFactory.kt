package functions.internal

/**
 * Makes the ApiService that FunctionsRegistry keeps for a region.
 */
class FunctionsFactory {
    fun create(): ApiService = ApiService()
}
