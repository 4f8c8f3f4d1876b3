// Stand-in for Firebase In-App Messaging's Text model, which the registry does not serve.
package inappmessage

class TextModel(val text: String?, val hexColor: String?)
