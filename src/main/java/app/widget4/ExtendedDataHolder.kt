/*
 * Keeps one process-wide HashMap from name to ExtendedData. The short put, get and remove forward
 * to putExtra, getExtra and removeExtra.
 */
package app.widget4

import logging.LoggerHolder

/** Global registry of [ExtendedData] by name. */
object ExtendedDataHolder {

    /**
     * Nullable keys and values are allowed in the map type, but every method here takes a non-null
     * name.
     */
    val extras: HashMap<String?, ExtendedData?> = HashMap()

    // The holder is one shared object; callers reach it under these names too.
    @get:JvmName("instanceValue")
    val instance: ExtendedDataHolder get() = this
    fun getInstance(): ExtendedDataHolder = this
    fun put(name: String, any: ExtendedData) = putExtra(name, any)
    fun get(name: String): ExtendedData? = getExtra(name)
    fun remove(name: String) = removeExtra(name)

    fun getExtra(name: String): ExtendedData? {
        return extras.get(name)
    }

    fun hasExtra(name: String): Boolean {
        return extras.containsKey(name)
    }

    /**
     * A put under an existing name replaces the earlier entry.
     */
    fun putExtra(name: String, any: ExtendedData) {
        LoggerHolder.logger.forth()
        extras.put(name, any)
    }

    /**
     * Removing a name that is absent does nothing, and any exception is only logged.
     */
    fun removeExtra(name: String) {
        try {
            if (hasExtra(name)) {
                extras.remove(name)
                LoggerHolder.logger.forth()
            }
        } catch (e: Exception) {
            LoggerHolder.logger.empty()
        }
    }
}
