/*
 * The same javaClass property reference; WeatherAdapter compares row view classes against this
 * object.
 */
package app.ui.adapters

import kotlin.jvm.internal.PropertyReference1Impl

object JavaClassProperty8 : PropertyReference1Impl(
	app.widget.ui.UiEncoderUtils::class.java,
	"javaClass",
	"getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;",
	1
) {
	override fun get(receiver: Any?): Any? = receiver!!.javaClass
}
