// Stand-in for Firebase In-App Messaging's MessagesProto.Action, which the registry does not serve.
package messageproto

class ActionSpec(private val actionUrl: String = "") {
    fun getActionUrl(): String = actionUrl
}
