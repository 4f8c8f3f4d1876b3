// Stand-in for Firebase In-App Messaging's MessagesProto.Text, which the registry does not serve.
package messageproto

class TextSpec(private val text: String = "", private val hexColor: String = "") {
    fun getText(): String = text
    fun getHexColor(): String = hexColor
}
