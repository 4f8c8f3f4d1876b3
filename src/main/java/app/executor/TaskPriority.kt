package app.executor

/** The quality level of a trim export; TrimExportTask picks the bitrate per second from it. */
enum class TaskPriority {
    HIGH,
    NORMAL,
    MEDIUM,
    LOW
}
