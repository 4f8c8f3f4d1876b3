/*
 * Keeps one shared instance naming getJavaClass on UiEncoderUtils, and its get returns the runtime
 * class of the object passed in.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils
import kotlin.jvm.internal.G_2

class JavaClassProperty(owner: Class<*>, name: String, signature: String, flags: Int) :
    G_2(owner, name, signature, flags) {
    companion object {
        val instance: JavaClassProperty = JavaClassProperty(
            UiEncoderUtils::class.java, "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1
        )
    }

    public override fun get(obj: Any?): Any {
        // The !! makes a null argument throw NullPointerException.
        return obj!!.javaClass
    }
}
