package listeners

import app.strings.JsonWrapper
import app.widget4.AdCatalog
import callbacks.ResultCallback
import com.sytenia.entity.ADEntity
import logging.Logger

/**
 * The ads list request's success listener: the body (a JSON array of ads) fills [catalog], and
 * [completion] gets at most five of them in random order.
 */
class ResponseRelay(
    private val kind: Int,
    private val catalog: AdCatalog,
    private val completion: ResultCallback,
) : o4.k {
    override fun a(response: Any?) {
        Logger.debug("[request $kind] ads list received")
        val items = try {
            JsonWrapper((response as String).toByteArray()).asList().orEmpty().map { ADEntity(it) }
        } catch (e: Exception) {
            emptyList()
        }
        catalog.ads.clear()
        catalog.ads.addAll(items)
        completion.invoke(catalog.ads.shuffled().take(5))
    }
}
