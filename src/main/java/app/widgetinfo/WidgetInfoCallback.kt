package app.widgetinfo

/** A one-value callback that FunctionWrapper (kind 11) feeds an observed value to. */
fun interface WidgetInfoCallback : (Any?) -> Any? {
    override fun invoke(value: Any?): Any?
}
