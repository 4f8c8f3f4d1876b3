// Stand-in for Firebase In-App Messaging's Action model, which the registry does not serve.
package inappmessage

class ButtonModel(val actionUrl: String?, val button: ButtonTextModel?)
