package app.tracking

/**
 * Where the formatted saved-state text is written.
 */
interface LogSink
