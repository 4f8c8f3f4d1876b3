package Se

import L7.e_2

/** Holder of the log relay instance the editor coroutines fetch before logging. */
object a_2 {
    @JvmField val a: e_2 = e_2()
}
