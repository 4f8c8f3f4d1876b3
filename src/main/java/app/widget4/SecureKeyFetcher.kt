/*
 * Makes sure a secure key is available before the caller goes on. If the stored expiry time is
 * still in the future, the completion fires at once with true. Otherwise the getSecureKey callable
 * is invoked with the user id, and the completion receives whether that call succeeded.
 */
package app.widget4

import com.sytenia.MyApp
import app.widget.util2.ResponseUtils
import logging.LoggerHolder
import java.util.Date

abstract class SecureKeyFetcher {

    companion object {

        val apiService = ResponseUtils.defaultFunctions

        fun ensureSecureKey(completion: (Boolean) -> Unit) {
            val context = android.support.v4.media.session.b_2.appContext()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
            var expiredDate: Date? = null
            if (sharedPreferences != null) {
                val storedTime = sharedPreferences.getLong("expiredSecureKey", Long.MIN_VALUE)
                // Long.MIN_VALUE marks a missing value
                val time: Long? = if (storedTime == Long.MIN_VALUE) null else storedTime
                if (time != null) {
                    expiredDate = Date(time)
                }
            }
            expiredDate?.let {
                // compareTo below zero means now is before the expiry. For example, now at 1000 ms
                // and expiry at 2000 ms gives a negative result, so the key still counts as valid.
                if (Date().compareTo(it) < 0) {
                    // the secure key hasn't expired yet
                    LoggerHolder.logger.debug()
                    completion.invoke(true)
                    return
                }
            }

            // we need to fetch the secure key
            val clientData = hashMapOf("uid" to MyApp.userId)
            apiService.getCallable("getSecureKey").call(clientData).addOnCompleteListener { task ->
                completion(task.isSuccessful)
            }
        }

    }

}
