// Stand-in for Firebase In-App Messaging's MessagesProto.Button, which the registry does not serve.
package messageproto

class ButtonSpec(private val text: TextSpec? = null, private val buttonHexColor: String = "") {
    fun hasText(): Boolean = text != null
    fun getText(): TextSpec = text ?: TextSpec()
    fun getButtonHexColor(): String = buttonHexColor

    companion object {
        private val defaultInstance = ButtonSpec()

        @JvmStatic
        fun getDefaultInstance(): ButtonSpec = defaultInstance
    }
}
