package flip

/** Builds the views of a flip widget when invoked; the result is what the builder returns. */
interface FlipViewsBuilder : () -> Any?
