package app.json

/** A toggle: whether it is [active] and whether it is [held]. */
class ToggleState {
    @JvmField var active = false
    @JvmField var held = false
}
