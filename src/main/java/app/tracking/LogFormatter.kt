package app.tracking

/**
 * Turns a saved-state bundle into the text that is logged for it.
 */
interface LogFormatter
