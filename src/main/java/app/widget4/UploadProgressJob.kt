/*
 * Sets the converter's progress to 100, then passes a GifSuccess holding the result Uri to its
 * handler on the UI thread.
 */
package app.widget4

import app.widget.WidgetStyle
import android.net.Uri
import app.startup.ActionHandler
import com.applovin.sdk.AppLovinSdkUtils
import gif.GifConverter

fun uploadProgressJob(converter: GifConverter, uri: Uri?){
    converter.onProgressUpdate(100)
    val resultUri = uri!!
    val style = converter.style as InviteInfo
    val handler = converter.handler as ActionHandler
    AppLovinSdkUtils.runOnUiThread { handler.invoke(GifSuccess(resultUri)) }
}
