package app.reminder

import java.io.Serializable

/**
 * One row of the "Reminder" table of RemindMeDB. An id of 0 marks a reminder not saved yet;
 * dateTime, createdTime and modifiedTime are epoch milliseconds.
 */
class Reminder : Serializable {
    var id: Long = 0
    var title: String = ""
    var description: String = ""
    var dateTime: Long = 0
    var done: Boolean = false
    var createdTime: Long = 0
    var modifiedTime: Long = 0
}
