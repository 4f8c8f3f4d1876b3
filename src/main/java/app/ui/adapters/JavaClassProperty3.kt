/*
 * A property object whose get returns the receiver's runtime Java class, throwing
 * NullPointerException when the receiver is null.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils
import kotlin.jvm.internal.G_2

internal object JavaClassProperty3 : G_2(
    UiEncoderUtils::class.java, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1
) {
    override fun get(receiver: Any?): Any {
        return receiver!!.javaClass
    }
}
