package app.callbacks2

/** A LiveData mapping function (the login page's view model passes kind 20): a value as its text. */
class Transform(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value.toString()
}
