// Stand-in for Firebase In-App Messaging's Button model, which the registry does not serve.
package inappmessage

class ButtonTextModel(val text: TextModel, val buttonHexColor: String?)
