/*
 * Object whose get returns the receiver's Java class; a null receiver throws NullPointerException.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils as JavaClassMapping

import kotlin.jvm.internal.G_2

object ObjectClassPropertyRef3 : G_2(JavaClassMapping::class.java, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1) {
    override operator fun get(receiver: Any?): Any? {
        return receiver!!.javaClass
    }
}
