/*
 * Runs a DatabaseSourceHandler with limit 2 and no success listener on the IO dispatcher.
 */
package app.widget4

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshJob(){
    withContext(Dispatchers.IO){
        DatabaseSourceHandler(limit = 2, successListener = null).start()
    }

}
