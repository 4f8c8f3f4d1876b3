package app.widget4

/** The state a load reports to its caller: NormalState, or one of the success states. */
abstract class BaseState
