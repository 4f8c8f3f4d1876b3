package app.ui.adapters

// 任意のオブジェクトから javaClass を取り出す関数
object JavaClassProperty2 {
    /**
     * Gives the runtime class of the argument, not its declared type.
     */
    val instance: (Any) -> Class<*> = { it.javaClass }
}
