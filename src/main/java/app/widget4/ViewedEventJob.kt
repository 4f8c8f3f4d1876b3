/*
 * Inserts a "viewed" event for the content id into the local store, logging rather than rethrowing
 * any failure.
 */
package app.widget4

import app.bridge2.EventRecord
import logging.LoggerHolder

suspend fun viewedEventJob(content_id: String){
    try {
        val event = EventRecord(content_id, "viewed")
        LocalStore.dao.insert(event)
        LoggerHolder.logger.debug()
    }catch (e: Exception){
        LoggerHolder.logger.error()
    }
}
