/*
 * A Kotlin property reference for javaClass, declared on UiEncoderUtils. get returns the
 * receiver's runtime class and throws NullPointerException on a null receiver. INSTANCE is the
 * shared reference.
 */
package app.ui.adapters

import app.widget.ui.UiEncoderUtils as JavaClassMapping
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to the javaClass extension property
class JavaClassProperty5(
  owner: Class<*>, name: String, signature: String, flags: Int
) : PropertyReference1Impl(owner, name, signature, flags) {

  override fun get(receiver: Any?): Any? = receiver!!.javaClass

  companion object {
    @JvmField
    val INSTANCE = JavaClassProperty5(
      JavaClassMapping::class.java, "javaClass",
      "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1
    )
  }
}
