/*
 * Property reference whose get returns the runtime class of its receiver, throwing
 * NullPointerException through `!!` on a null receiver; JAVA_CLASS holds one shared instance
 * declared on UiEncoderUtils.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils
import kotlin.jvm.internal.PropertyReference1Impl

class JavaClassPropertyReference(owner:Class<*>, name:String, signature:String, flags:Int) :
        PropertyReference1Impl(owner, name, signature, flags) {
    override fun get(`$this`:Any?):Any? {
        `$this`!!
        return `$this`.javaClass
    }

    companion object {
        @JvmField
        val JAVA_CLASS:JavaClassPropertyReference = JavaClassPropertyReference(UiEncoderUtils::class.java, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1)
    }
}
