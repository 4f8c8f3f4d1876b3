package callback

/**
 * What runs when a segmented control's selector slide ends.
 */
typealias SegmentCallback = () -> Unit
