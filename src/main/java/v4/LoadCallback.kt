package v4

/** The view side a loaded bitmap is handed to. */
interface LoadCallback
