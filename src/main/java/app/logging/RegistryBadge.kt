package app.logging

import logging.LogRelay

/** Log relay of the pop-up shop screen; its entry point writes at debug level. */
object RegistryBadge : LogRelay("RegistryBadge") {
    @JvmStatic fun passRegistryTokenStart(vararg args: Any?) = debug(*args)
}
