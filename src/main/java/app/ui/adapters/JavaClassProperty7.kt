/*
 * A property reference named javaClass, owned by UiEncoderUtils, whose get returns an object's
 * runtime class and throws on null.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils
import kotlin.jvm.internal.PropertyReference1Impl

object JavaClassProperty7 : PropertyReference1Impl(UiEncoderUtils::class.java, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1) {
    public override fun get(obj: Any?): Any? = obj!!.javaClass
}
