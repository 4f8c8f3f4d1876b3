package app.utils

/** What a tap on a material colour row does: the tapped colour becomes the selected one. */
class MaterialColorAction : (Int) -> Unit {

    var selectedColor: Int? = null
        private set

    override fun invoke(color: Int) {
        selectedColor = color
    }

    companion object {
        @JvmField
        val instance = MaterialColorAction()
    }
}
