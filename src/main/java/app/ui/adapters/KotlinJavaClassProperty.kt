/*
 * A property reference to javaClass, owned by UiEncoderUtils; get returns the receiver's runtime
 * class and throws on a null receiver.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils
import kotlin.jvm.internal.PropertyReference1Impl

internal object KotlinJavaClassProperty : PropertyReference1Impl(
    UiEncoderUtils::class.java,
    "javaClass",
    "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;",
    1
) {
    override fun get(receiver: Any?): Any = receiver!!.javaClass
}
