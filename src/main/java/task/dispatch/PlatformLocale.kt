package task.dispatch

import java.util.Locale

/** The platform's locale that an AppLocale wraps. */
class PlatformLocale(val javaLocale: Locale)
