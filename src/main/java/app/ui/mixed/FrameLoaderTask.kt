package app.ui.mixed

/** A deferred piece of work that a click runs (DataBindingBase kinds 3 and 28). */
typealias FrameLoaderTask = () -> Unit
