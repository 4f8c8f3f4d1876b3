package shared

/** Where the handling of an opened link stands. */
sealed class LinkState

/** No link is being handled. */
object LinkIdle : LinkState()

/** A link is being resolved. */
object LinkLoading : LinkState()

/** The link could not be resolved. */
object LinkFailed : LinkState()

/** The link was not meant for this app. */
object LinkIgnored : LinkState()

/** The link opens the record [recordId]. */
class RecordLink(val recordId: String) : LinkState()

/** The link opens the page [url]. */
class UrlLink(val url: String) : LinkState()

/** The link carries a test record ("uid", "recordId"). */
class TestRecordLink(val records: Map<String, String>) : LinkState()
