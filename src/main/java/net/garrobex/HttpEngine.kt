package net.garrobex

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope

/**
 * An HTTP client engine: the coroutine scope its requests run in, closed once when the client is.
 */
interface HttpEngine : CoroutineScope, Closeable
