/*
 * Success state wrapping a user info map, with a tagged toString.
 */
package app.widget4

data class TestSuccess(
    val userInfo: Map<*,*>
) : BaseState() {
    override fun toString(): String = "success_test(userInfo=$userInfo)"
}
