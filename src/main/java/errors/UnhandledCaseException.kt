package errors

/** Thrown when a value reaches a branch that no case handles; caseId names the place. */
class UnhandledCaseException(val caseId: Int, val flag: Boolean) :
    IllegalStateException("Unhandled case $caseId")
