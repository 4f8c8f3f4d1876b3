package listeners

/**
 * Kind 11: a new alpha value of a ControlView's slider becomes the control's alpha.
 */
class SliderValueListener(private val target: Any, private val kind: Int) : (Int) -> Unit {
    override fun invoke(value: Int) {
        when (kind) {
            11 -> (target as net.jaltavia.color.chooser.ControlView).setAlpha(value)
        }
    }
}
